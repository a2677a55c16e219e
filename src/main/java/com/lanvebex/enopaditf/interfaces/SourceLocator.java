package com.lanvebex.enopaditf.interfaces;

import com.lanvebex.enopaditf.declarations.SourceName;

/**
 * SourceLocator provides the abstraction required for the identification of where a given type of data source is physically located.
 */
public interface SourceLocator {
    /**
     * Retrieves the physical location of a source.
     *
     * @param _sourceName type of source for which the information is being searched.
     * @return the physical address of the type of source.
     */
    String getSourceURI(SourceName _sourceName);

    /**
     * Retrieves the physical location of a source, using the given ticket.
     *
     * @param _contextObject  contains the context in which the operation must execute.<br>
     *                        See {@link Context}.
     * @param _sourceName     type of source for which the information is being searched.
     * @param _passTokenString ticket string.
     * @return String with custom URI built from _sourceName and _passTokenString.
     */
    String getSourceURIWithTicket(Context _contextObject, SourceName _sourceName, String _passTokenString);

    /**
     * Adds ticket information to the URI.
     *
     * @param _contextObject     context in which the operation must execute.
     * @param _physicalURISource source URI.
     * @return String with custom URI.
     */
    String addTicket(Context _contextObject, String _physicalURISource);

    /**
     * Retrieves the URI for a service available within a source.
     *
     * @param _contextObject    contains the context in which the operation must execute.
     * @param _sourceName       type of source for which the information is being searched.
     * @param _serviceNameNodot Source service
     * @return String with service URI.
     */
    String getServiceURI(Context _contextObject, SourceName _sourceName, String _serviceNameNodot);
}
