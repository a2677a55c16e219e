/*
 * Locates the 3DSPACE source of a platform and POSTs a JSON document to its expand service.
 * Run (see README): java -cp <class path> example/Example.java <MYAPPS_URL> '<JSON document>'
 */
import com.lanvebex.enopaditf.common.ENOPADException;
import com.lanvebex.enopaditf.declarations.ProtocolName;
import com.lanvebex.enopaditf.declarations.SourceName;
import com.lanvebex.enopaditf.factories.ENOPADFactory;
import com.lanvebex.enopaditf.factories.NetworkConnectionFactory;
import com.lanvebex.enopaditf.interfaces.Context;
import com.lanvebex.enopaditf.interfaces.NetworkConnection;
import com.lanvebex.enopaditf.interfaces.SourceLocator;

import jakarta.json.Json;
import jakarta.json.JsonObject;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds a Context from the command line, asks the factory for a source locator, and POSTs the
 * JSON document to the located 3DSPACE expand service, printing either the JSON answer and the
 * session or the failure details.
 */
public class Example {

    /** A calling program's Context: a map, and a ticket for every URL. */
    static class MapContext implements Context {
        /**
         * Backs put and get; the only keys set here are MYAPPS_URL and odt_mode, which the
         * SourceLocator constructor reads.
         */
        private final Map<String, Object> _values = new HashMap<String, Object>();

        public Object put(String key, Object value) {
            return _values.put(key, value);
        }

        public Object get(String key) {
            return _values.get(key);
        }

        /**
         * SourceLocator.addTicket appends this value as the ticket query parameter, so every
         * service URI built here ends in ticket=example-ticket.
         */
        public String getTicket(String targetURL) {
            return "example-ticket";
        }
    }

    public static void main(String[] args) {
        Context context = new MapContext();
        context.put("MYAPPS_URL", args[0]);
        // Must be present and Boolean because the locator casts and unboxes it; false makes it GET
        // MYAPPS_URL instead of using the ODT environment variables.
        context.put("odt_mode", false);
        // args[1] must parse as a JSON object, since readObject throws for anything else.
        JsonObject document = Json.createReader(new StringReader(args[1])).readObject();

        SourceLocator locator = ENOPADFactory.CreateSourceLocator(context);
        // Null means no locator could be made, for example when MYAPPS_URL cannot be reached.
        if (locator == null) {
            System.out.println("No source locator for " + args[0]);
            return;
        }
        // Gives the located 3DSPACE URL plus "/expand" and "?ticket=example-ticket" ("&" if that
        // URL already has a query), or null when the registry lists no 3DSPACE.
        String uri = locator.getServiceURI(context, SourceName.ENOPAD_3DSPACE, "expand");
        System.out.println("Service URI: " + uri);

        NetworkConnection connection = NetworkConnectionFactory.Create(ProtocolName.ENOPAD_HTTP_POST);
        try {
            JsonObject answer = connection.getJsonResponse(uri, document, Map.of("X-Requested-By", "example"));
            System.out.println("Answer: " + answer);
            // getSession gives the cookies the server set during the call as name=value text, for
            // example sid=abc.
            System.out.println("Session: " + connection.getSession());
        } catch (ENOPADException e) {
            // getErrorResponse is the parsed JSON body of the error reply when the server sent
            // one.
            System.out.println("Failed: " + e.getMessage() + ", type " + e.getErrorType() + ", body " + e.getErrorResponse());
        }
    }
}
