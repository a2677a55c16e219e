package com.lanvebex.enopaditf.common;

import com.lanvebex.enopaditf.adapters.NetworkConnectionAdapter;
import com.lanvebex.enopaditf.interfaces.NetworkConnection;

import jakarta.json.Json;
import jakarta.json.JsonException;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * Concrete class for http / https connection
 * 
 * 
 */
public class NetworkHttpConnection extends NetworkConnectionAdapter implements NetworkConnection {

    /**
     * Logger object
     */
    private final Logger _log = Logger.getLogger("com.lanvebex.enopad.services");

    /**
     * Name of the class
     */
    private static final String CLASS_NAME = NetworkHttpConnection.class.getName();

    /**
     * HTTP method
     */
    private HttpMethod _method;

    /**
     * HTTP Methods supported by this concrete implementation */
    public enum HttpMethod {
        POST,
        GET
    };

    /**
     * Cookie manager object, shared by all instances
     */
    private static CookieManager _cookMngr = new CookieManager();

    /**
     * HTTP URL connection object
     */
    private HttpURLConnection _conn = null;

    /**
     * Session for HTTP request
     */
    private String _sessionid = null;

    /**
     * @return the session id
     */
    @Override
    public String getSession() {
        return _sessionid;
    }

    /**
     * Session cookies returned by the server, by name
     */
    private Map<String, String> _sessionMap = null;

    /**
     * Name of the header carrying cookies
     */
    private static final String SET_COOKIE = "Set-Cookie";

    /**
     * Delimiter between the parts of a cookie header value
     */
    private static final String COOKIE_VALUE_DELIMITER = ";";

    /**
     * Separator between a cookie name and its value
     */
    private static final char NAME_VALUE_SEPARATOR = '=';

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, String> getSessionMap() {
        return _sessionMap;
    }

    /**
     * Default constructor
     * 
     * @param method Method to connect to get the response from a web service.
     */
    public NetworkHttpConnection(HttpMethod method) {
        // The method is fixed for the instance's life. Every request sent through this object uses
        // it.
        this._method = method;
        // The shared cookie manager is installed as the process-wide default, so every instance
        // sends and stores the same cookies.
        CookieHandler.setDefault(_cookMngr);
    }

    /**
     * Get a response from a REST web service
     * 
     * @param restUrl URL of the REST web service
     * @param req Request object to send to the REST server
     * @return The response of the REST web server
     * @throws ENOPADException
     */
    @Override
    public InputStream sendRequest(String restUrl, JsonObject req, Map<String, String> header) throws ENOPADException {
        _log.entering(CLASS_NAME, "sendRequest");
        _log.fine("URI : " + restUrl);

        InputStream resp = null;

        try {
            // A null method makes the switch throw NullPointerException. Only POST and GET exist,
            // so the empty default is never reached.
            switch (_method) {
                case POST:
                    doPostConnect(restUrl, req, header);
                    break;
                case GET:
                    doGetConnect(restUrl, header);
                    break;
                default:
            }
        } catch (ENOPADException enopadEx) {
            _log.severe("ERROR - Error has occurred while connecting : " + enopadEx.getMessage());
            // Rethrows the original exception, so a bad request keeps its type and JSON error
            // response.
            throw enopadEx;
        }

        try {
            // _conn is the connection just opened by doPostConnect or doGetConnect. Reaching this
            // line means its status was 200.
            resp = _conn.getInputStream();
        } catch (IOException e) {
            _log.severe("ERROR - I/O error has occurred while opening the connection : " + e.getMessage());
            throw new ENOPADException("I/O error has occurred while opening the connection : " + e.getMessage());
        }

        _log.exiting(CLASS_NAME, "sendRequest");

        // The caller reads the stream. close() disconnects the connection it comes from.
        return resp;
    }

    /**
     * Get a response from a REST web service
     * 
     * @param restUrl URL of the REST web service
     * @param req Request object to send to the REST server
     * @return The response of the REST web server
     * @throws ENOPADException
     */
    @Override
    public InputStream sendRequest(String restUrl, JsonObject req) throws ENOPADException {
        _log.entering(CLASS_NAME, "sendRequest");
        _log.fine("URI : " + restUrl);

        InputStream resp = null;

        try {
            switch (_method) {
                case POST:
                    doPostConnect(restUrl, req, null);
                    break;
                case GET:
                    doGetConnect(restUrl, null);
                    break;
                default:
            }
        } catch (ENOPADException enopadEx) {
            _log.severe("ERROR - Error has occurred while connecting : " + enopadEx.getMessage());
            // Rethrows the original exception, so a bad request keeps its type and JSON error
            // response.
            throw enopadEx;
        }

        try {
            resp = _conn.getInputStream();
        } catch (IOException e) {
            _log.severe("ERROR - I/O error has occurred while opening the connection : " + e.getMessage());
            throw new ENOPADException("I/O error has occurred while opening the connection : " + e.getMessage());
        }

        _log.exiting(CLASS_NAME, "sendRequest");

        return resp;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JsonObject getJsonResponse(String restUrl, JsonObject req) throws ENOPADException {
        _log.entering(CLASS_NAME, "getJsonResponse");

        JsonObject resp = null;

        // The whole body is parsed into one JSON object before the connection is disconnected. A
        // body that is not a JSON object fails in readObject, and the connection is still
        // disconnected.
        try (JsonReader jsonReader = Json.createReader(sendRequest(restUrl, req))) {
            resp = jsonReader.readObject();
        } finally {
            close();
        }

        _log.exiting(CLASS_NAME, "getJsonResponse");

        return resp;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JsonObject getJsonResponse(String restUrl, JsonObject req, Map<String, String> header) throws ENOPADException {
        _log.entering(CLASS_NAME, "getJsonResponse");

        JsonObject resp = null;

        try (JsonReader jsonReader = Json.createReader(sendRequest(restUrl, req, header))) {
            resp = jsonReader.readObject();
        } finally {
            close();
        }

        _log.exiting(CLASS_NAME, "getJsonResponse");

        return resp;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public JsonObject SendRequest(String restUrl, JsonObject req) 
    {
        _log.entering (CLASS_NAME, "SendRequest");
    
        JsonObject resp = null;

        try 
        {
            // Any ENOPADException is logged and turned into a null result instead of being thrown.
            resp = getJsonResponse(restUrl, req);
        } 
        catch (ENOPADException e) 
        {
          _log.log (Level.SEVERE, "ERROR - Error has occurred while sending the request", e);
        }
           
        _log.exiting (CLASS_NAME, "SendRequest");

        return resp;
    }

    /**
     * Set the HTTP connection object and send a get request to the REST server
     * 
     * @param restUrl URL of the REST web service
     * @throws ENOPADException
     */
    private void doGetConnect(String restUrl, Map<String, String> header) throws ENOPADException {
        _log.entering(CLASS_NAME, "doGetConnect");
        // SocketTimeoutException and MalformedURLException are subclasses of IOException, so their
        // catch blocks must stay before the IOException one.
        try {
            _conn = (HttpURLConnection) new URL(restUrl).openConnection();

            _conn.setRequestMethod("GET");

            _conn.setRequestProperty("Accept", "application/json");
            // The second Accept value is added, not substituted, so both types are offered. A
            // caller header named Accept replaces both.
            _conn.addRequestProperty("Accept", "application/ds-json");

            // Allow User to set the personalize header!
            if (null != header) {
                Iterator<Entry<String, String>> itr = header.entrySet().iterator();
                while (itr.hasNext()) {
                    Entry<String, String> entry = itr.next();
                    String strkey = entry.getKey();
                    String strvalue = entry.getValue();
                    // setRequestProperty replaces any earlier value of the same name, so caller
                    // headers take precedence over the defaults set above.
                    _conn.setRequestProperty(strkey, strvalue);
                    _log.fine("Set request property - " + strkey);
                }
            }

            // getResponseCode sends the request and waits for the status. All headers must be set
            // before it, because they cannot change once connected.
            checkStatus(_conn.getResponseCode());
        } catch (MalformedURLException e) {
            _log.log(Level.SEVERE, "ERROR - Malformed URL", e);
            throw new ENOPADException("Malformed URL");
        } catch (SocketTimeoutException e) {
            _log.log(Level.SEVERE, "ERROR - Socket timeout", e);
            throw new ENOPADException("Socket timeout");
        } catch (IOException e) {
            _log.log(Level.SEVERE, "ERROR - I/O error has occurred while opening the connection", e);
            throw new ENOPADException("I/O error has occurred while opening the connection");
        }
        _log.exiting(CLASS_NAME, "doGetConnect");
    }

    /**
     * Set the HTTP connection object and send a post request to the REST server
     * 
     * @param restUrl URL of the REST web service
     * @param req Request to send to the REST web service
     * @throws ENOPADException
     */
    private void doPostConnect(String restUrl, JsonObject req, Map<String, String> header) throws ENOPADException {

        _log.entering(CLASS_NAME, "doPostConnect");

        try {
            _log.fine("#url : " + restUrl);

            _conn = (HttpURLConnection) new URL(restUrl).openConnection();

            _conn.setRequestMethod("POST");

            _conn.setRequestProperty("Content-Type", "application/json");
            _conn.setRequestProperty("Accept", "application/json");

            // Allow User to set the personalize header!
            if (null != header) {
                Iterator<Entry<String, String>> itr = header.entrySet().iterator();
                while (itr.hasNext()) {
                    Entry<String, String> entry = itr.next();
                    String strkey = entry.getKey();
                    String strvalue = entry.getValue();
                    _conn.setRequestProperty(strkey, strvalue);
                    _log.fine("Set request property - " + strkey);
                }
            }

            _conn.setDoInput(true);
            _conn.setUseCaches(false);
            _conn.setDoOutput(true);

            // Send the JSON body, if any
            if (null != req) {
                // Send the request
                DataOutputStream wr = new DataOutputStream(_conn.getOutputStream());
                wr.write(req.toString().getBytes(StandardCharsets.UTF_8));
                wr.flush();
                wr.close();
            }

            checkStatus(_conn.getResponseCode());
        } catch (MalformedURLException e) {
            _log.log(Level.SEVERE, "ERROR - Malformed URL", e);
            throw new ENOPADException("Malformed URL");
        } catch (SocketTimeoutException e) {
            _log.log(Level.SEVERE, "ERROR - Socket timeout", e);
            throw new ENOPADException("Socket timeout");
        } catch (IOException e) {
            _log.log(Level.SEVERE, "ERROR - I/O error has occurred while opening the connection", e);
            throw new ENOPADException("I/O error has occurred while opening the connection");
        }

        _log.exiting(CLASS_NAME, "doPostConnect");
    }

    /** {@inheritDoc} */
    @Override
    public void close() throws ENOPADException {
        // Does nothing before the first request. Afterwards it disconnects only the latest
        // connection, since each request replaces _conn.
        if (_conn != null) {
            _conn.disconnect();
        }
    }

    /**
     * Check the status of the connection
     * 
     * @param responseCode Connection response code
     */
    private void checkStatus(int responseCode) throws ENOPADException {
        _log.entering(CLASS_NAME, "checkStatus");

        // Cookies are recorded before the status is checked, so they are kept even when the status
        // leads to an exception.
        registerReturnedSession();

        switch (responseCode) {
            // A redirect status that reaches here becomes an exception. The Location header is
            // only logged, not followed.
            case HttpURLConnection.HTTP_MOVED_PERM:
            case HttpURLConnection.HTTP_MOVED_TEMP:
            case HttpURLConnection.HTTP_SEE_OTHER:
                _log.severe(CLASS_NAME + " : redirect " + responseCode);
                String newUrl = _conn.getHeaderField("Location");
                _log.severe(CLASS_NAME + " : newUrl " + newUrl);
                throw new ENOPADException("Http url has moved");

            // Only 200 passes. Other success codes such as 201 or 204 fall to default and throw.
            case HttpURLConnection.HTTP_OK:
                _log.fine(CLASS_NAME + " : connected to the server");
                break;

            case HttpURLConnection.HTTP_BAD_REQUEST:
                _log.warning(CLASS_NAME + " : bad request");
                // Only 400 carries a type and a body. The body is null when the server sends no
                // JSON object. The error stream is null when the response has no body.
                JsonObject errorResponse = null;
                try (JsonReader errorReader = Json.createReader(
                        Objects.requireNonNullElse(_conn.getErrorStream(), InputStream.nullInputStream()))) {
                    errorResponse = errorReader.readObject();
                } catch (JsonException e) {
                    // Not a JSON object: the exception carries no error response.
                }
                throw new ENOPADException("Bad request", ENOPADException.ExceptionType.HTTP_BAD_REQUEST, errorResponse);

            case HttpURLConnection.HTTP_UNAVAILABLE:
                _log.warning(CLASS_NAME + " : server unavailable");
                throw new ENOPADException("Http server unavaillable");

            case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                _log.warning(CLASS_NAME + " : gateway timeout");
                throw new ENOPADException("Http gateway timeout");

            // The 500 body is joined line by line with no separator, so lines "a" and "b" give
            // "ab". No error type is set.
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                StringBuilder outErr = new StringBuilder();
                String inputLine;
                String errmsg = "";
                try (BufferedReader in = new BufferedReader(new InputStreamReader(
                        Objects.requireNonNullElse(_conn.getErrorStream(), InputStream.nullInputStream())))) {
                    while ((inputLine = in.readLine()) != null)
                        outErr.append(inputLine);
                    errmsg = outErr.toString();
                } catch (IOException e1) {
                    errmsg = "Error msg cannot be retrieved.";
                }
                throw new ENOPADException("Internal Server Error due to " + errmsg);

            default:
                _log.severe(CLASS_NAME + " : connection failed with HTTP error code " + responseCode);
                throw new ENOPADException("Http connection failed with error code " + responseCode);
        }
        _log.exiting(CLASS_NAME, "checkStatus");
    }

    /**
     * Register the sessionid returned with the connection response
     */
    private void registerReturnedSession() {
        _log.entering(CLASS_NAME, "registerReturnedSession");
        _log.fine("URL:" + _conn.getURL().toString());

        _log.fine("look first in set-cookie in header ...");
        String headerName = null;
        // Header index 0 holds the status line and has a null key, so the scan starts at 1. It
        // stops at the first null key.
        for (int i = 1; (headerName = _conn.getHeaderFieldKey(i)) != null; i++) {
            _log.fine("headerName: " + headerName);
            // Only the first Set-Cookie header is used, and only its first name=value pair. For
            // "sid=abc; Path=/", sid maps to abc and Path is ignored.
            if (headerName.equalsIgnoreCase(SET_COOKIE)) {
                StringTokenizer st = new StringTokenizer(_conn.getHeaderField(i), COOKIE_VALUE_DELIMITER);

                // the specification dictates that the first name/value pair
                // in the string is the cookie name and value, so let's handle
                // them as a special case:
                if (st.hasMoreTokens()) {
                    // The map is replaced rather than merged, so it holds only this one cookie.
                    _sessionMap = new HashMap<String, String>();
                    String cookie = st.nextToken();
                    // A first token with no '=' makes indexOf return -1, and substring then throws
                    // StringIndexOutOfBoundsException.
                    String cookieName = cookie.substring(0, cookie.indexOf(NAME_VALUE_SEPARATOR));
                    String cookieValue = cookie.substring(cookie.indexOf(NAME_VALUE_SEPARATOR) + 1, cookie.length());

                    _sessionMap.put(cookieName, cookieValue);
                }
                break;
            }
        }

        // The map is kept between requests on this instance. The cookie store is read only when no
        // Set-Cookie pair has been found in this or any earlier response.
        if (null == _sessionMap || _sessionMap.isEmpty()) {
            _log.fine("sessionid not found in header. Look into cookies ...");

            // sessionid not found in header. Look into cookies ...
            try {
                // Takes every cookie in the shared store, for all hosts. When two cookies
                // share a name, the one listed last wins.
                List<HttpCookie> cookieList = _cookMngr.getCookieStore().getCookies();
                _log.fine("cookieList size : " + cookieList.size());
                _sessionMap = new HashMap<String, String>();
                for (HttpCookie cookie : cookieList) {
                    _log.fine("cookie name: " + cookie.getName());
                    _sessionMap.put(cookie.getName(), cookie.getValue());

                }
            } catch (Exception e) {
                _log.fine("Exception while reading cookies ...");
                e.printStackTrace();
            }

            _log.fine("sessionMap : " + (null == _sessionMap ? null : _sessionMap.keySet()));
            _log.exiting(CLASS_NAME, "registerReturnedSession");
        }

        // The session cookies as one Cookie header value, e.g. "sid=abc; lang=en".
        if (null != _sessionMap)
            _sessionid = _sessionMap.entrySet().stream().map(e -> e.getKey() + NAME_VALUE_SEPARATOR + e.getValue())
                    .collect(Collectors.joining(COOKIE_VALUE_DELIMITER + " "));
    }
}
