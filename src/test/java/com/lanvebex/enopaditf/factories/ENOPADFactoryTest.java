/*
 * Checks that ENOPADFactory creates plug-ins registered in the test ENOPADResources.properties and
 * returns null for names it cannot use. The nested classes are the plug-in classes it
 * instantiates. Each either extends the matching adapter and implements the interface, or lacks
 * one of the two. The last part loads ENOPADDictionary in a separate class loader that finds no
 * resources, to show that the dictionary is empty without the properties file.
 */
package com.lanvebex.enopaditf.factories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvebex.enopaditf.adapters.ServiceDispatcherAdapter;
import com.lanvebex.enopaditf.adapters.ServiceOnSourceAbstractorAdapter;
import com.lanvebex.enopaditf.adapters.SourceAbstractorAdapter;
import com.lanvebex.enopaditf.common.ENOPADDictionary;
import com.lanvebex.enopaditf.declarations.SourceName;
import com.lanvebex.enopaditf.interfaces.Context;
import com.lanvebex.enopaditf.interfaces.ServiceDispatcher;
import com.lanvebex.enopaditf.interfaces.ServiceOnSourceAbstractor;
import com.lanvebex.enopaditf.interfaces.SourceAbstractor;

import jakarta.json.Json;
import jakarta.json.JsonObject;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

/**
 * Plug-ins created from the test ENOPADResources.properties.
 */
public class ENOPADFactoryTest {

    public static class TestSource extends SourceAbstractorAdapter implements SourceAbstractor {
        public JsonObject expand(Context context, JsonObject request) {
            return request;
        }

        public JsonObject fetch(Context context, JsonObject request) {
            return request;
        }
    }

    public static class SourceWithoutAdapter implements SourceAbstractor {
        public JsonObject expand(Context context, JsonObject request) {
            return request;
        }

        public JsonObject fetch(Context context, JsonObject request) {
            return request;
        }
    }

    public static class TestServiceOnSource extends ServiceOnSourceAbstractorAdapter implements ServiceOnSourceAbstractor {
        public TestServiceOnSource(String sourceName) {
            super(sourceName);
        }

        public JsonObject execute(Context context, JsonObject request) {
            // _sourceName is set by the adapter's constructor, so the answer shows which name the
            // factory passed in; for "src.svc" the test expects "src".
            return Json.createObjectBuilder().add("source", _sourceName).build();
        }
    }

    public static class TestDispatcher extends ServiceDispatcherAdapter implements ServiceDispatcher {
        public JsonObject DispatchService(Context context, SourceName sourceName, JsonObject request) {
            // Echoes the source name, so the test can tell that this dispatcher's method actually
            // ran.
            return Json.createObjectBuilder().add("source", sourceName.name()).build();
        }
    }

    public static class DispatcherWithoutInterface extends ServiceDispatcherAdapter {
    }

    @Test
    public void createsRegisteredPlugins() throws Exception {
        assertTrue(ENOPADFactory.CreateSourceAbstractor("src") instanceof TestSource);
        assertEquals("ENOPAD_3DSPACE",
                ENOPADFactory.CreateServiceDispatcher("dispatch").DispatchService(null, SourceName.ENOPAD_3DSPACE, null).getString("source"));
        assertEquals("src", ENOPADFactory.CreateServiceOnSourceAbstractor("src.svc").execute(null, null).getString("source"));
    }

    @Test
    public void rejectsUnknownOrNonCompliantPlugins() throws Exception {
        // Unregistered names and classes that fail a check give null rather than an exception.
        assertNull(ENOPADFactory.CreateSourceAbstractor("unknown"));
        assertNull(ENOPADFactory.CreateSourceAbstractor("noadapter"));
        assertNull(ENOPADFactory.CreateServiceDispatcher("nointerface"));
        assertNull(ENOPADFactory.CreateServiceOnSourceAbstractor("a.b.svc"));

        // Without ENOPADResources.properties on the class path, the dictionary is empty.
        URL classes = ENOPADDictionary.class.getProtectionDomain().getCodeSource().getLocation();
        // The parent is the platform loader, so ENOPADDictionary is loaded again from its own code
        // location instead of being shared with the test's loader. findResource returning null
        // hides every resource, ENOPADResources.properties included.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { classes }, ClassLoader.getPlatformClassLoader()) {
            @Override
            public URL findResource(String name) {
                return null;
            }
        }) {
            // Reflection is needed because the class loaded here is a different runtime class from
            // the imported ENOPADDictionary.
            Object dictionary = loader.loadClass(ENOPADDictionary.class.getName()).getConstructor().newInstance();
            assertNull(dictionary.getClass().getMethod("getSourceClass", String.class).invoke(dictionary, "src"));
        }
    }
}
