package com.lanvebex.enopaditf.adapters;

import java.util.logging.Logger;

/**
 *  Adapter of the ServiceDispatcher interface
 *  
 */
public abstract class ServiceDispatcherAdapter {

	/**
	 * Logger object
	 */
	private final Logger _log = Logger.getLogger("com.lanvebex.enopad.services");

	/**
	 * Default constructor
	 */
	public ServiceDispatcherAdapter() {
        _log.entering(this.getClass().getName(), "Ctor");
        _log.exiting(this.getClass().getName(), "Ctor");
	}
    
	/**
	 * Dispatch the service request to the right ENOPAD service
	 * 
	 * @param serviceRequest the service to be invoked
	 */
	public String DispatchService(String serviceRequest) {
		 // This base method dispatches nothing. A subclass that does not override it returns an
		 // empty string for every request.
		 _log.entering(this.getClass().getName(), "DispatchService");
		_log.exiting(this.getClass().getName(), "DispatchService");
		return "";
		
	}
	
	
}
