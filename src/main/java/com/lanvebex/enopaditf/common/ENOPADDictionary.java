package com.lanvebex.enopaditf.common;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class reads a properties file that contains the mapping between 
 * keys and class names for each source and service. 
 * 
 *
 */
public class ENOPADDictionary 
{
	/**
	 * Logger object
	 */
    private final static Logger _log = Logger.getLogger("com.lanvebex.enopad.services");	
	
	/**
	 * Resource property file name
	 */
    private static final String ENOPAD_RESOURCES_PROPERTY_FILENAME = "ENOPADResources.properties";
    
    /**
     * Property for sources
     */
    private static final String ENOPAD_SOURCE = "ENOPAD.source.";
    
    /**
     * Property for services
     */
    private static final String ENOPAD_SERVICE = "ENOPAD.service.";
    
    /**
     * The key separator
     */
    private static final String ENOPAD_KEY_SEPARATOR = ".";
    
    /**
     * Source mapping
     */
    private final Map<String, String> _sourcesMap = new HashMap<String, String>();
    
    /**
     * Services mapping
     */
    private final Map<String, String> _servicesMap = new HashMap<String, String>();
	
	/**
	 * Constructor
	 */
	public ENOPADDictionary() 
	{
        _log.entering(this.getClass().getName(), "Ctor");
		
        Properties sourceProperties = new Properties();
		
       	try (InputStream propertiesStream = (this.getClass().getClassLoader()).getResourceAsStream(ENOPAD_RESOURCES_PROPERTY_FILENAME))
       	{
       		// The file is looked up on the class path of this class's loader. If it is missing or
       		// reading fails, both maps stay empty and every lookup below returns null.
       		if (propertiesStream == null)
       			throw new IOException(ENOPAD_RESOURCES_PROPERTY_FILENAME + " not found on the class path");
       		sourceProperties.load(propertiesStream);
       	} 
       	catch (IOException e) 
       	{
       		_log.info("ERROR - Unable to read sources property file : " + e.getMessage());
       		// Returning here leaves both maps empty, and the exiting trace is not logged.
       		return;
        }
		
	    Iterator<Entry<Object, Object>> itr = sourceProperties.entrySet().iterator();
	    while (itr.hasNext()) 
	    {
	        Entry<Object, Object> entry = itr.next();
	        String strkey = (String) entry.getKey();
	        String strvalue = (String) entry.getValue();
            _log.fine(strkey + " = " + strvalue);

            //Skip null key
            if (strkey == null) continue;
            // Keys are routed by prefix, and the prefix is stripped. For example,
            // "ENOPAD.source.a.b" is stored as "a.b" in the source map and "ENOPAD.service.c" as
            // "c" in the service map. Keys with neither prefix are ignored.
            if (strkey.startsWith(ENOPAD_SOURCE) == true)
			{
    	      _sourcesMap.put(strkey.substring(ENOPAD_SOURCE.length()), strvalue);
          	  _log.fine(strkey.substring(ENOPAD_SOURCE.length()) + " = " + strvalue + " added");
			}
            else if (strkey.startsWith(ENOPAD_SERVICE) == true)
			{
    	      _servicesMap.put(strkey.substring(ENOPAD_SERVICE.length()), strvalue);
          	  _log.fine(strkey.substring(ENOPAD_SERVICE.length()) + " = " + strvalue + " added");				
			}
	      }
          _log.exiting(this.getClass().getName(), "Ctor");

	}
	
	/**
	 * Returns the source class from the sourceKey parameter 
	 * 
	 * @param sourceKey The source key
	 * @return The source class
	 */
	public Object getSourceClass(String sourceKey)
	{
        // Creates a new instance on every call. Returns null when the key is unknown, the class
        // cannot be created, or the object fails the type checks.
        _log.entering (this.getClass().getName(), "getSourceClass");
       
        Object sourceObj = null;
        // The loop body runs once. Each break is an early exit that still reaches the exiting
        // trace and the single return.
        do
        {
        	//Sanity check before doing anything
       		if (_sourcesMap.isEmpty() || _sourcesMap.containsKey(sourceKey)==false)
       			break;
       		
       		// A null result from getClass fails the instanceof test below and is reported as not
       		// implementing the interface.
       		sourceObj = getClass(sourceKey, _sourcesMap);
       		
       		//Check if the source is of type SourceAbstractor. Otherwise it is not compliant with ENOPAD specification.
       		if (sourceObj instanceof com.lanvebex.enopaditf.interfaces.SourceAbstractor)
       		{
       			//The source must also extend the SourceAbstractorAdapter class
       			if ((sourceObj instanceof com.lanvebex.enopaditf.adapters.SourceAbstractorAdapter)==false)
       			{
               		_log.warning("Class does not extend SourceAbstractorAdapter class");
               		sourceObj = null;
               		break;
       			}       			
       		}
       		else
       		{
       			//Put source to null in case it is not of type SourceAbstractor
           		_log.warning("Class does not implement SourceAbstractor interface");
           		sourceObj = null;
           		break;
       		}
       		
       		break;
        }while(true);

        _log.exiting (this.getClass().getName(), "getSourceClass");

        return sourceObj;
	}
	
	/**
	 * Returns the service class from the serviceKey parameter 
	 * 
	 * @param serviceKey The service key
	 * @return The service class
	 */
	public Object getServiceClass(String serviceKey)
	{
        // Same rules as getSourceClass, applied to the service map with ServiceDispatcher and
        // ServiceDispatcherAdapter.
        _log.entering (this.getClass().getName(), "getServiceClass");

        Object serviceObj = null;
        do
        {
        	//Sanity check before doing anything
       		if (_servicesMap.isEmpty() || _servicesMap.containsKey(serviceKey)==false)
       			break;
       			
       		serviceObj = getClass(serviceKey, _servicesMap);

       		//Check if service is of type ServiceDispatcher. Otherwise it is not compliant with ENOPAD specification.
       		if (serviceObj instanceof com.lanvebex.enopaditf.interfaces.ServiceDispatcher)
       		{
       			//Warning service is of type ServiceDispatcher but does not extend ServiceDispatcherAdapter class !
       			if ((serviceObj instanceof com.lanvebex.enopaditf.adapters.ServiceDispatcherAdapter)==false)
       			{
               		_log.warning("Class does not extend ServiceDispatcherAdapter class");
               		serviceObj = null;
               		break;
       			}       			
       		}
       		else
       		{
       			//Put service to null in case service is not of type ServiceDispatcher
           		_log.warning("Class does not implement ServiceDispatcher interface");
           		serviceObj = null;
           		break;
       		}
       		
       		break;
        }while(true);
        
        _log.exiting (this.getClass().getName(), "getServiceClass");

           
        return serviceObj;
	}
	
	/**
	 * Returns the service class from the sourceServiceKey parameter 
	 * 
	 * @param sourceServiceKey The service key
	 * @return The source service class
	 */
	public Object getServiceOnSourceClass(String sourceServiceKey)
	{
        // Keys are looked up in the source map, not the service map. Instances are built with a
        // String argument through getClassWithParam.
        _log.entering (this.getClass().getName(), "getServiceOnSourceClass");
        
        Object sourceServiceObj = null;
        do
        {
        	//Sanity check before doing anything
       		if (_sourcesMap.isEmpty() || _sourcesMap.containsKey(sourceServiceKey)==false)
       			break;
       		
    		// Only a key with exactly one dot yields an instance. Any other key gives null and is
    		// then reported as not implementing the interface.
    		sourceServiceObj = getClassWithParam(sourceServiceKey, _sourcesMap);
    		
           //Check if the service is of type ServiceOnSourceAbstractor. Otherwise it is not compliant with ENOPAD specification.
       		if (sourceServiceObj instanceof com.lanvebex.enopaditf.interfaces.ServiceOnSourceAbstractor)
       		{
       			//The service must also extend the ServiceOnSourceAbstractorAdapter class
       			if ((sourceServiceObj instanceof com.lanvebex.enopaditf.adapters.ServiceOnSourceAbstractorAdapter)==false)
       			{
               		_log.warning("Class does not extend ServiceOnSourceAbstractorAdapter class");
               		sourceServiceObj = null;
               		break;
       			}       			
       		}
       		else
       		{
       			//Put service to null in case service is not of type ServiceOnSourceAbstractor
           		_log.warning("Class does not implement ServiceOnSourceAbstractor interface");
           		sourceServiceObj = null;
           		break;
       		}
    		
       		break;
        }while(true);
        
        _log.exiting (this.getClass().getName(), "getServiceOnSourceClass");

	    return sourceServiceObj;
	}

	
	/**
	 * Returns the java class from the key
	 * 
	 * @param key The key of the java class to be returned
	 * @param classNames The mapping between a java class and a key
	 * @return The java class
	 */
	private Object getClass(String key, Map<String, String> classNames)
	{
        _log.entering (this.getClass().getName(), "getClass");
            
	    Object instance = null;
        _log.fine("key: " + key);
    	String className = classNames.get(key);
        _log.fine("class name: " + className);
       
		try 
		{
			// Needs a public no-argument constructor. Exceptions thrown inside that constructor
			// are not among those caught here and reach the caller.
			instance = Class.forName(className).newInstance();
		} 
		catch (ClassNotFoundException e) 
		{
       		_log.log (Level.SEVERE, "ERROR - Unable to find the specified class ", e);
           	instance = null;
		}
		catch (InstantiationException e) 
		{
       		_log.log (Level.SEVERE, "ERROR - Class instanciation failed", e);
           	instance = null;
		}
		catch (IllegalAccessException e) 
		{
       		_log.log (Level.SEVERE, "ERROR - Illegal access", e);
           	instance = null;
		}

		_log.exiting (this.getClass().getName(), "getClass");

	    return instance;
	}

	/**
	 * Returns the java class with attributes from the key
	 * 
	 * @param key The key of the java class to be returned
	 * @param classNames The mapping between a java class and a key
	 * @return The java class
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Object getClassWithParam(String key, Map<String, String> classNames)
	{
        _log.entering (this.getClass().getName(), "getClassWithParam");

	    Object instance = null;
        _log.fine("key: " + key);
    	String className = classNames.get(key);
        _log.fine("class name: " + className);

        
    	// Every reflection failure listed below ends in a null result rather than an exception.
    	try 
		{
    		// Splits on a literal dot; the backslash is needed because split takes a regular
    		// expression. "src.svc" gives two parts and "src" becomes the constructor argument.
    		// "src" alone or "a.b.c" gives no instance.
    		String[] splittedKey = key.split("\\" + ENOPAD_KEY_SEPARATOR);
    		_log.fine("keys length" + splittedKey.length);

    		if (splittedKey.length == 2)
    		{
    		    _log.fine("keys length" + splittedKey.length);
				// The class must have a public constructor taking exactly one String.
				Class param[] = {String.class};
		        Object attribute[] = new Object[1];
		        attribute[0] = splittedKey[0];

		        Constructor ct = Class.forName(className).getConstructor(param);
		        instance = ct.newInstance(attribute);

		        if (null==instance)
		        	_log.fine("NULL POINTER");
		        _log.fine("pointer " + instance);
	    	    _log.fine("pointer class name : " + instance.getClass().getName());
    		}
		} 
		catch (ClassNotFoundException e) 
		{
       		_log.log (Level.SEVERE, "ERROR - Unable to find the specified class ", e);
           	instance = null;
		} 
		catch (IllegalArgumentException e) {
			e.printStackTrace();
           	instance = null;
		} 
		catch (InstantiationException e) 
		{
       		_log.log (Level.SEVERE, "ERROR - Class instanciation failed", e);
           	instance = null;
		}
		catch (IllegalAccessException e) 
		{
       		_log.log (Level.SEVERE, "ERROR - Illegal access", e);
           	instance = null;
		} 
		catch (InvocationTargetException e) 
		{
			e.printStackTrace();
           	instance = null;
		} 
		catch (NoSuchMethodException e) 
		{
			e.printStackTrace();
           	instance = null;
		} 
		catch (SecurityException e) 
		{
			e.printStackTrace();
           	instance = null;
		}

        _log.exiting (this.getClass().getName(), "getClassWithParam");
        
	    return instance;
    	
	}
}
