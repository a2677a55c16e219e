/*
 * Static factory methods that hand out ENOPAD objects. Three of them fetch an object by name from
 * one shared static dictionary and cast it to the requested interface. CreateSourceLocator instead
 * builds or reuses a SourceLocator for the context's base URL. It uses the context's session
 * manager, when present, as a cache keyed by that URL.
 */
package com.lanvebex.enopaditf.factories;

import com.lanvebex.enopaditf.common.ENOPADDictionary;
import com.lanvebex.enopaditf.interfaces.Context;
import com.lanvebex.enopaditf.interfaces.ServiceDispatcher;
import com.lanvebex.enopaditf.interfaces.ServiceOnSourceAbstractor;
import com.lanvebex.enopaditf.interfaces.SessionManager;
import com.lanvebex.enopaditf.interfaces.SourceAbstractor;
import com.lanvebex.enopaditf.interfaces.SourceLocator;

import java.lang.reflect.Constructor;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manages the creation of all the ENOPAD objects.
 */
public class ENOPADFactory {
    // Logger & Logging constants.
    private static final Logger _log = Logger.getLogger("com.lanvebex.enopad.services");
    /**
     * Class name passed to every entering and exiting log call below.
     */
    private static final String _className = "ENOPADFactory";

    // Dictionary that provides the ENOPAD objects by name.
    private static ENOPADDictionary _enopadDico = new ENOPADDictionary();

    /**
     * Creates an object that implements the SourceAbstractor interface.
     *
     * @return SourceAbstractor object.
     */
    public static SourceAbstractor CreateSourceAbstractor(String sourceName) {
        _log.entering(_className, "CreateSourceAbstractor");

        // A null from the dictionary casts without error and is returned as null. An object of
        // another type throws ClassCastException straight to the caller, since nothing here
        // catches it.
        SourceAbstractor sourceClass = (SourceAbstractor)_enopadDico.getSourceClass(sourceName);

        _log.exiting(_className, "CreateSourceAbstractor");
        return sourceClass;
    }

    /**
     * Creates an object that implements the ServiceOnSourceAbstractor interface.
     *
     * @return ServiceOnSourceAbstractor object.
     */
    public static ServiceOnSourceAbstractor CreateServiceOnSourceAbstractor(String serviceName) {
        _log.entering(_className, "CreateServiceOnSourceAbstractor");
        // Same lookup-and-cast pattern as CreateSourceAbstractor, against the dictionary's
        // service-on-source entries.
        ServiceOnSourceAbstractor serviceOnSourceClass = (ServiceOnSourceAbstractor)_enopadDico.getServiceOnSourceClass(serviceName);

        _log.exiting(_className, "CreateServiceOnSourceAbstractor");
        return serviceOnSourceClass;
    }

    /**
     * Creates an object that implements the ServiceDispatcher interface.
     *
     * @return ServiceDispatcher object.
     */
    public static ServiceDispatcher CreateServiceDispatcher(String serviceName) {
        _log.entering(_className, "CreateServiceDispatcher");
        // Looks up the dispatcher among the dictionary's service entries; a wrong type fails the
        // cast uncaught.
        ServiceDispatcher serviceClass = (ServiceDispatcher) _enopadDico.getServiceClass(serviceName);

        _log.exiting(_className, "CreateServiceDispatcher");
        return serviceClass;
    }
    
    /**
     * Creates an object that implements the SourceLocator interface.
     *
     * @return SourceLocator object.
     */
    public static SourceLocator CreateSourceLocator(Context context) {
        // Stays null if any step below throws, so callers get null rather than an exception.
        SourceLocator locator = null;
        try{
            _log.entering(_className, "CreateSourceLocator");
            
            // This URL becomes the cache key in the session manager.
            String myAppsUrl=(String)context.get("MYAPPS_URL");
            _log.fine("MYAPPS_URL."+myAppsUrl);

            // odt_mode must be present as a Boolean; a missing value fails unboxing and ends in
            // the catch with a null result.
            if( (Boolean)context.get("odt_mode") )
                myAppsUrl ="http://"+System.getenv("ODTEnoviaServer")+"/"+System.getenv("ODTEnoviaRootURI");

            SessionManager manager = (SessionManager)context.get("session_service_manager");
            _log.fine("SessionManager"+manager);
            
            // Without a session manager there is nowhere to cache, so each call builds a new
            // locator.
            if (manager == null) {
    
                // The named class must have a public constructor taking a Context, otherwise
                // reflection throws and the catch returns null.
                Class locatorClass = Class.forName( "com.lanvebex.enopad.commonservices.SourceLocator" );
                Constructor locatorConstructor = locatorClass.getConstructor( Context.class );
                locator = (SourceLocator) locatorConstructor.newInstance( context );
                
            }else{
                
                // The key is the possibly odt-rewritten URL, so one locator is reused per base
                // URL.
                SourceLocator retrievedLocator=manager.retrieveSourceLocatorL(myAppsUrl);
                
                if (retrievedLocator == null){
                    
                    _log.fine("Creating SourceLocator.");
                    
                    Class locatorClass = Class.forName( "com.lanvebex.enopad.commonservices.SourceLocator" );
                    Constructor locatorConstructor = locatorClass.getConstructor( Context.class );
                    locator = (SourceLocator) locatorConstructor.newInstance( context );

                    // Caching the new locator lets later calls with the same URL skip reflection.
                    manager.storeSourceLocator(myAppsUrl, locator);
                }else{
                    
                    locator = retrievedLocator;
                    _log.fine("SourceLocator Retrieved.");
                }
            }
           
        } catch (Exception e) {
            // Reflection, cast and unboxing failures all land here, are logged as SEVERE and are
            // not rethrown.
            _log.log(Level.SEVERE, "ERROR - ", e);
        } finally {
            // Logs the returned locator, which is null after a failure.
            _log.exiting(_className, "CreateSourceLocator", locator);
        }
        
        return locator;        
    }


}
