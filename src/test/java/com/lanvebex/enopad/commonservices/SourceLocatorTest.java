/*
 * Checks SourceLocator as created through ENOPADFactory.CreateSourceLocator, against an in-process
 * HTTP server whose /myapps context answers a fixed JSON registry. The server starts once per
 * class and counts hits in _requests. Each test reads the count before and after, which shows
 * whether the registry was fetched. MapContext supplies MYAPPS_URL, odt_mode and a session
 * manager. MapSessionManager keeps locators by MYAPPS_URL, so a second factory call with the same
 * manager is expected to return the same instance.
 */
package com.lanvebex.enopad.commonservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.lanvebex.enopaditf.declarations.SourceName;
import com.lanvebex.enopaditf.factories.ENOPADFactory;
import com.lanvebex.enopaditf.interfaces.Context;
import com.lanvebex.enopaditf.interfaces.SessionManager;
import com.lanvebex.enopaditf.interfaces.SourceLocator;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SourceLocator as ENOPADFactory.CreateSourceLocator creates and keeps it.
 */
public class SourceLocatorTest {
    private static HttpServer _server;
    private static String _base;
    /**
     * Shared by all tests; each compares against its own before value, so test order does not
     * affect the checks.
     */
    private static final AtomicInteger _requests = new AtomicInteger();

    /** A calling program's Context: a map, and a ticket per URL. */
    static class MapContext extends HashMap<String, Object> implements Context {
        /**
         * manager may be null; the tests that pass null do not check that the locator is reused.
         */
        MapContext(String myAppsUrl, boolean odtMode, SessionManager manager) {
            put("MYAPPS_URL", myAppsUrl);
            put("odt_mode", odtMode);
            put("session_service_manager", manager);
        }

        public Object get(String key) {
            return super.get(key);
        }

        /**
         * Fixed ticket, so every service URI built through getServiceURI is expected to end in
         * ticket=T1.
         */
        public String getTicket(String targetURL) {
            return "T1";
        }
    }

    /** A calling program's SessionManager, keeping locators in a map. */
    static class MapSessionManager implements SessionManager {
        final Map<String, SourceLocator> _locators = new HashMap<String, SourceLocator>();

        public void storeServiceSession(String serviceName, Map<String, String> session) {
        }

        public Map<String, String> retrieveServiceSession(String serviceName) {
            return null;
        }

        public void storeSourceLocator(String myAppsUrl, SourceLocator locator) {
            _locators.put(myAppsUrl, locator);
        }

        public SourceLocator retrieveSourceLocatorL(String myAppsUrl) {
            return _locators.get(myAppsUrl);
        }
    }

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 makes the system choose a free port; _base is then built from the port actually
        // bound.
        _server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        _base = "http://127.0.0.1:" + _server.getAddress().getPort();
        _server.createContext("/myapps", exchange -> {
            _requests.incrementAndGet();
            // Lists only 3DSPACE and FETCH_V2. 3DSEARCH therefore stays unlocated, and FETCH_V2's
            // URL already carries a query (?v=2), which tests the "&" form of ticket appending.
            byte[] body = ("{\"ENOPAD_3DSPACE\":\"" + _base + "/3dspace\",\"ENOPAD_FETCH_V2\":\"" + _base + "/fetch?v=2\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        _server.start();
    }

    @AfterClass
    public static void stopServer() {
        _server.stop(0);
    }

    @Test
    public void locatesSourcesOnceFromMyApps() {
        MapSessionManager manager = new MapSessionManager();
        int before = _requests.get();
        SourceLocator locator = ENOPADFactory.CreateSourceLocator(new MapContext(_base + "/myapps", false, manager));

        // The context here only has to supply the ticket: the located URL, then /expand, then
        // ?ticket=T1.
        assertEquals(_base + "/3dspace/expand?ticket=T1", locator.getServiceURI(new MapContext(null, false, null), SourceName.ENOPAD_3DSPACE, "expand"));
        // The URL already holds ?v=2, so the passed T2 is joined with "&"; the context is never
        // used on this path, so null is accepted.
        assertEquals(_base + "/fetch?v=2&ticket=T2", locator.getSourceURIWithTicket(null, SourceName.ENOPAD_FETCH_V2, "T2"));
        // 3DSEARCH has no entry, so getServiceURI returns null before it would call the null
        // context for a ticket.
        assertNull(locator.getServiceURI(null, SourceName.ENOPAD_3DSEARCH, "expand"));
        assertSame(locator, ENOPADFactory.CreateSourceLocator(new MapContext(_base + "/myapps", false, manager)));
        // Exactly one registry GET: the constructor's, and none for the second factory call.
        assertEquals(before + 1, _requests.get());
    }

    @Test
    public void unreachableMyAppsGivesNull() {
        // Nothing listens on port 1, so the constructor's GET fails and the factory answers null.
        assertNull(ENOPADFactory.CreateSourceLocator(new MapContext("http://127.0.0.1:1/myapps", false, null)));
    }

    @Test
    public void odtModeLocatesEverySourceAtOdtServer() {
        int before = _requests.get();
        SourceLocator locator = ENOPADFactory.CreateSourceLocator(new MapContext(_base + "/myapps", true, null));

        for (SourceName sourceName : new SourceName[] {SourceName.ENOPAD_3DSPACE, SourceName.ENOPAD_3DSEARCH, SourceName.ENOPAD_FETCH_V2})
            assertEquals("http://odt-host:8080/enovia", locator.getSourceURI(sourceName));
        // ENOPAD_UNKNOWN is skipped even in ODT mode.
        assertNull(locator.getSourceURI(SourceName.ENOPAD_UNKNOWN));
        // ODT mode never GETs MYAPPS_URL.
        assertEquals(before, _requests.get());
    }
}
