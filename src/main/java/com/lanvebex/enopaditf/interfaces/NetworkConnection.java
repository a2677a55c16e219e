package com.lanvebex.enopaditf.interfaces;

import com.lanvebex.enopaditf.common.ENOPADException;

import jakarta.json.JsonObject;

import java.io.InputStream;
import java.util.Map;

/**
 * An interface for network connections objects.
 */
public interface NetworkConnection {
    /**
     * Obtain a json response from an http Get or Post request
     * @param uri URI to be invoked
     * @param requestString Json format request for the http Get or Post operation
     * @return Json format response.
     * @throws ENOPADException
     */
    JsonObject getJsonResponse(String uri, JsonObject requestString) throws ENOPADException;

    /**
     * Obtain the input stream response from an http Get or Post request.
     * @param uri URI to be invoked
     * @param request Json format request for the http Get or Post operation
     * @return Input stream.
     * @throws ENOPADException
     */
    InputStream sendRequest(String uri, JsonObject request) throws ENOPADException;

    /**
     * Obtain the input stream response from an http Get or Post request.
     * @param uri URI to be invoked
     * @param request Json format request for the http Get or Post operation
     * @param pHeaders custom headers to be defined in the request.
     * @return Input stream.
     * @throws ENOPADException
     */
     InputStream sendRequest(String uri, JsonObject request, Map<String, String> pHeaders) throws ENOPADException;

    /**
     * Obtain the session cookie information.
     * @return http session cookie.
     */
    String getSession();

    /**
     * Closes the network connection.
     * @throws ENOPADException
     */
    void close() throws ENOPADException;

    /**
     * Obtain the session headers information.
     * @return http session headers.
     */
    Map<String, String> getSessionMap();

    /**
     * Unlike the other request methods, this one declares no ENOPADException, so callers get no
     * checked exception on failure. The getJsonResponse overloads take the same URI and JSON
     * request, declare ENOPADException, and one of them also takes custom headers.
     */
    @Deprecated
    JsonObject SendRequest(String url, JsonObject request);

    /**
     * Obtain a json response from an http Get or Post request
     * @param uri URI to be invoked
     * @param request Json format request for the http Get or Post operation
     * @param pHeaders custom headers to be defined in the request
     * @return Json format response
     * @throws ENOPADException
     */
    JsonObject getJsonResponse(String uri, JsonObject request, Map<String, String> pHeaders) throws ENOPADException;
}
