/*
 * Exercises connections from NetworkConnectionFactory against an in-process JDK HttpServer on a
 * free loopback port. Each context models one behaviour. /greet echoes a header and a JSON field.
 * /accept reports the Accept and Cookie headers and sets a sid cookie. The /fail paths answer
 * error statuses with a JSON body, a text body or none. The tests check UTF-8 bodies, custom
 * headers, cookie keeping, and how each failure becomes an ENOPADException or a null result.
 */
package com.lanvebex.enopaditf.factories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanvebex.enopaditf.common.ENOPADException;
import com.lanvebex.enopaditf.declarations.ProtocolName;
import com.lanvebex.enopaditf.interfaces.NetworkConnection;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import jakarta.json.Json;
import jakarta.json.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * JSON over HTTP through NetworkConnectionFactory, against an in-process server.
 */
public class NetworkConnectionFactoryTest {
    private static HttpServer _server;
    private static String _base;

    @BeforeClass
    public static void startServer() throws IOException {
        _server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        _server.createContext("/greet", exchange -> {
            JsonObject request = Json.createReader(exchange.getRequestBody()).readObject();
            // Joins the X-Greeting header and the name field, so the reply shows whether both
            // arrived intact.
            String greeting = exchange.getRequestHeaders().getFirst("X-Greeting") + " " + request.getString("name");
            answer(exchange, 200, Json.createObjectBuilder().add("greeting", greeting).build().toString());
        });
        _server.createContext("/accept", exchange -> {
            exchange.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
            // Joins all Accept values with commas, so separate headers and a single comma list
            // give the same text.
            String accept = String.join(",", exchange.getRequestHeaders().get("Accept"));
            // valueOf turns a missing Cookie header into the text "null" instead of failing the
            // JSON build.
            String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
            answer(exchange, 200, Json.createObjectBuilder().add("accept", accept).add("cookie", cookie).build().toString());
        });
        _server.createContext("/fail/400", exchange -> answer(exchange, 400, "{\"error\":\"empty request\"}"));
        _server.createContext("/fail/400/text", exchange -> answer(exchange, 400, "no JSON"));
        // The trailing slash matches any path below it; the last segment is the status
        // (/fail/empty/400 sends 400), and -1 means no body at all.
        _server.createContext("/fail/empty/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            exchange.sendResponseHeaders(Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)), -1);
            exchange.close();
        });
        // The 500 test expects the message to contain "databasedown", so the newline in this body
        // is dropped on the way to the exception.
        _server.createContext("/fail/500", exchange -> answer(exchange, 500, "database\ndown"));
        _server.createContext("/fail/404", exchange -> answer(exchange, 404, "no such service"));
        _server.start();
        _base = "http://127.0.0.1:" + _server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        _server.stop(0);
    }

    /**
     * The content length is the UTF-8 byte count, not the character count, which matters for
     * non-ASCII text.
     */
    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Test
    public void postSendsUtf8JsonAndCustomHeader() throws ENOPADException {
        NetworkConnection connection = NetworkConnectionFactory.Create(ProtocolName.ENOPAD_HTTP_POST);
        // The non-ASCII name checks that the request body is sent as UTF-8 and read back
        // unchanged.
        JsonObject request = Json.createObjectBuilder().add("name", "café 名").build();

        JsonObject response = connection.getJsonResponse(_base + "/greet", request, Collections.singletonMap("X-Greeting", "Hello"));

        assertEquals("Hello café 名", response.getString("greeting"));
    }

    @Test
    public void getSendsAcceptAndKeepsSession() throws ENOPADException {
        NetworkConnection connection = NetworkConnectionFactory.Create(ProtocolName.ENOPAD_HTTP_GET);

        JsonObject response = connection.getJsonResponse(_base + "/accept", null);

        assertEquals("application/json,application/ds-json", response.getString("accept"));
        // "sid=abc; Path=/" is kept as name and value only; the Path attribute is not part of the
        // session.
        assertEquals(Map.of("sid", "abc"), connection.getSessionMap());
        assertEquals("sid=abc", connection.getSession());

        // A second connection does not take the first one's cookies away.
        NetworkConnectionFactory.Create(ProtocolName.ENOPAD_HTTP_GET);
        assertEquals("sid=abc", connection.getJsonResponse(_base + "/accept", null).getString("cookie"));
    }

    @Test
    public void failuresAreReported() {
        NetworkConnection connection = NetworkConnectionFactory.Create(ProtocolName.ENOPAD_HTTP_POST);
        JsonObject request = Json.createObjectBuilder().add("a", 1).build();
        try {
            connection.getJsonResponse(_base + "/fail/400", request, Collections.emptyMap());
            fail("400 must throw");
        } catch (ENOPADException e) {
            assertEquals(ENOPADException.ExceptionType.HTTP_BAD_REQUEST, e.getErrorType());
            // A JSON error body is parsed and attached to the exception.
            assertEquals("empty request", e.getErrorResponse().getString("error"));
        }
        // A text body and an empty body with status 400 still map to HTTP_BAD_REQUEST.
        for (String path : new String[] { "/fail/400/text", "/fail/empty/400" }) {
            try {
                connection.getJsonResponse(_base + path, request, Collections.emptyMap());
                fail("400 must throw");
            } catch (ENOPADException e) {
                assertEquals(ENOPADException.ExceptionType.HTTP_BAD_REQUEST, e.getErrorType());
            }
        }
        try {
            connection.getJsonResponse(_base + "/fail/500", request);
            fail("500 must throw");
        } catch (ENOPADException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("databasedown"));
        }
        try {
            connection.getJsonResponse(_base + "/fail/404", request);
            fail("404 must throw");
        } catch (ENOPADException e) {
            // For 404 the message is expected to carry the status code.
            assertTrue(e.getMessage(), e.getMessage().contains("404"));
        }
        // SendRequest reports these failures by returning null instead of throwing, with or
        // without a response body.
        assertNull(connection.SendRequest(_base + "/fail/500", request));
        assertNull(connection.SendRequest(_base + "/fail/empty/500", request));
        // The factory gives no connection for ENOPAD_WEBSOCKET.
        assertNull(NetworkConnectionFactory.Create(ProtocolName.ENOPAD_WEBSOCKET));
    }
}
