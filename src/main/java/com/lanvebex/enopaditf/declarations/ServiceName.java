package com.lanvebex.enopaditf.declarations;

/**
 * Values for the identification of services implemented by ENOPAD.
 */
public enum ServiceName {
    /**
     * ENOPADFactory looks services up by a String name, not by these values.
     */
    ENOPAD_EXPAND,
    ENOPAD_FETCH,
    ENOPAD_UNKNOWN
}
