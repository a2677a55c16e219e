package com.lanvebex.enopaditf.interfaces;

/**
 * An interface for information transmission between ENOPAD components.
 */
public interface Context {
    /**
     * Stores a value within the context.
     *
     * @param key   name to identify the object.
     * @param value object to be stored.
     * @return object stored.
     */
    Object put(String key, Object value);

    /**
     * Retrieves a value from the context.
     *
     * @param key name to identify the object.
     * @return object stored.
     */
    Object get(String key);

    /**
     * Retrieves a ticket for the given target URL.
     *
     * @param targetURL for the service request
     * @return ticket for the request
     */
    String getTicket(String targetURL);
}
