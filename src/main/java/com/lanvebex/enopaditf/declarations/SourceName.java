package com.lanvebex.enopaditf.declarations;

/**
 * Values for the identification of sources implemented by ENOPAD.
 */
public enum SourceName {
    /**
     * ServiceDispatcher and SourceLocator take these values to choose a source.
     */
    ENOPAD_3DSPACE,
    ENOPAD_3DSEARCH,
    ENOPAD_FETCH_V2,
    ENOPAD_UNKNOWN
}
