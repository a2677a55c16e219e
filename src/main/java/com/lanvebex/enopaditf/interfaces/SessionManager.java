package com.lanvebex.enopaditf.interfaces;

import java.util.Map;

/**
 * retrieveSourceLocatorL must return null for an unknown URL. ENOPADFactory treats null as a miss,
 * then builds a new locator and stores it under the same URL.
 */
public interface SessionManager {
    
     /**
     * Store Session broker services.
     * @param serviceName : Service 
     * @param session     : k-v session information
     */
    public void storeServiceSession(String serviceName,Map<String, String> session);
       
    /**
     * Retrieve Session broker service.
     * @param   serviceName : Service 
     * @return  Map<String,String> : k-v session information
     */
    public Map<String, String> retrieveServiceSession(String serviceName);
        
    /**
     * Store session locator
     * @param   myAppsUrl   : base URL used as the key for the SourceLocator.
     * @param   oSourceLocator : The SourceLocator object to be stored.
     */
    public void storeSourceLocator(String myAppsUrl, SourceLocator oSourceLocator);
      
    /**
     * Retrieve the session locator
     * @param   myAppsUrl  base URL, the key to retrieve the SourceLocator.
     * @return  SourceLocator  : The SourceLocator stored for this key.
     */
    public SourceLocator retrieveSourceLocatorL(String myAppsUrl);
    
}
