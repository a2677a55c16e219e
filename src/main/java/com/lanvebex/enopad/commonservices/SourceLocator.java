package com.lanvebex.enopad.commonservices;

import com.lanvebex.enopaditf.common.ENOPADException;
import com.lanvebex.enopaditf.declarations.ProtocolName;
import com.lanvebex.enopaditf.declarations.SourceName;
import com.lanvebex.enopaditf.factories.NetworkConnectionFactory;
import com.lanvebex.enopaditf.interfaces.Context;

import jakarta.json.JsonObject;

import java.util.EnumMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Finds, once, where each source of a platform lives, and builds the URIs of its services.
 * ENOPADFactory.CreateSourceLocator creates it by reflection.
 */
public class SourceLocator implements com.lanvebex.enopaditf.interfaces.SourceLocator {
    // Logger & Logging constants.
    private static final Logger _log = Logger.getLogger("com.lanvebex.enopad.services");
    /**
     * Passed as the source class name to every entering and exiting log call.
     */
    private static final String _className = "SourceLocator";

    /**
     * URL of each located source; a source with no location has no entry.
     */
    private final Map<SourceName, String> _sourceURIs = new EnumMap<SourceName, String>(SourceName.class);

    /**
     * Locates every source: in ODT mode all of them at the ODT server, otherwise where the JSON
     * object answered by a GET of MYAPPS_URL puts them, under their SourceName's name.
     *
     * @param context holds "MYAPPS_URL" and "odt_mode".
     * @throws ENOPADException when the MYAPPS_URL request fails.
     */
    public SourceLocator(Context context) throws ENOPADException {
        _log.entering(_className, "SourceLocator");

        boolean odtMode = (Boolean) context.get("odt_mode");
        String odtURL = "http://" + System.getenv("ODTEnoviaServer") + "/" + System.getenv("ODTEnoviaRootURI");
        JsonObject sources = odtMode ? null
                : NetworkConnectionFactory.Create(ProtocolName.ENOPAD_HTTP_GET).getJsonResponse((String) context.get("MYAPPS_URL"), null);

        for (SourceName sourceName : SourceName.values()) {
            String uri = odtMode ? odtURL : sources.getString(sourceName.name(), null);
            if (sourceName != SourceName.ENOPAD_UNKNOWN && uri != null) {
                _sourceURIs.put(sourceName, uri);
                _log.fine(sourceName + " located at " + uri);
            }
        }

        _log.exiting(_className, "SourceLocator");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSourceURI(SourceName _sourceName) {
        _log.entering(_className, "getSourceURI");
        String uri = _sourceURIs.get(_sourceName);
        _log.exiting(_className, "getSourceURI", uri);
        return uri;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSourceURIWithTicket(Context _contextObject, SourceName _sourceName, String _passTokenString) {
        _log.entering(_className, "getSourceURIWithTicket");
        String uri = getSourceURI(_sourceName);
        if (uri != null)
            uri = appendTicket(uri, _passTokenString);
        _log.exiting(_className, "getSourceURIWithTicket");
        return uri;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String addTicket(Context _contextObject, String _physicalURISource) {
        _log.entering(_className, "addTicket");
        String uri = appendTicket(_physicalURISource, _contextObject.getTicket(_physicalURISource));
        _log.exiting(_className, "addTicket");
        return uri;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getServiceURI(Context _contextObject, SourceName _sourceName, String _serviceNameNodot) {
        _log.entering(_className, "getServiceURI");
        String uri = getSourceURI(_sourceName);
        if (uri != null)
            uri = addTicket(_contextObject, uri + "/" + _serviceNameNodot);
        _log.exiting(_className, "getServiceURI", uri);
        return uri;
    }

    /**
     * Adds the ticket query parameter to a URI, after "?", or after "&" when the URI already has a query.
     *
     * @param uri    URI to add the ticket to.
     * @param ticket ticket string.
     * @return the URI with the ticket.
     */
    private String appendTicket(String uri, String ticket) {
        return uri + (uri.contains("?") ? "&" : "?") + "ticket=" + ticket;
    }
}
