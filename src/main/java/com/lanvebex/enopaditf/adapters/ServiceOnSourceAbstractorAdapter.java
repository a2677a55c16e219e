package com.lanvebex.enopaditf.adapters;

import java.util.logging.Logger;

/**
 * Adapter of the ServiceOnSourceAbstractor interface
 * 
 *
 */
public class ServiceOnSourceAbstractorAdapter {

	/**
	 * Logger object
	 */
	private final Logger _log = Logger.getLogger("com.lanvebex.enopad.services");
	
	/**
	 * The name of the source
	 */
	protected String _sourceName = "";
	
	/**
	 * Default constructor
	 * 
	 * @param sourceName The name of the source
	 */
    public ServiceOnSourceAbstractorAdapter(String sourceName) {
        _log.entering(this.getClass().getName(), "ctor");
        // Stored as given, so a null argument replaces the empty default. ENOPADDictionary passes
        // the key part before the dot to such String constructors.
        _sourceName = sourceName;
        _log.exiting(this.getClass().getName(), "ctor");
    }
}
