package com.lanvebex.enopaditf.adapters;

import java.util.logging.Logger;

/**
 * Adapter of the NetworkConnection interface
 * 
 */
public class NetworkConnectionAdapter {

	/**
	 * Logger object
	 */
    private final Logger _log = Logger.getLogger("com.lanvebex.enopad.services");

    /**
     * Default constructor
     */
    public NetworkConnectionAdapter() {
        // Only traces entry and exit under the runtime class name, so subclasses are logged under
        // their own name.
        _log.entering(this.getClass().getName(), "Ctor");
        _log.exiting(this.getClass().getName(), "Ctor");
    }
}
