package com.lanvebex.enopaditf.declarations;

/**
 * Values for the identification of protocols supported by ENOPAD.
 */
public enum ProtocolName {
    /**
     * NetworkConnectionFactory.Create builds connections only for the two HTTP values; any other
     * value yields null.
     */
    ENOPAD_HTTP_POST,
    ENOPAD_HTTP_GET,
    ENOPAD_WEBSOCKET,
    ENOPAD_UNKNOWN
}
