/*
 * A plain stand-in for the platform that the library talks to: the app registry at MYAPPS_URL and the
 * web services of its sources. It is not the platform; it only lets the example run. JDK only.
 * Run: java stubs/PlatformStandIn.java 8080
 *
 *   GET  /myapps             the JSON object that the source locator reads, each source on this server
 *   POST /<source>/<service> echoes the source, the service, the ticket and the JSON body;
 *                            400 with a JSON error for an empty body or {}
 *
 * A request that carries no session cookie gets a new one in a Set-Cookie header.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PlatformStandIn {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String base = "http://127.0.0.1:" + port;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (exchange.getRequestHeaders().getFirst("Cookie") == null)
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + UUID.randomUUID() + "; Path=/");

            if ("GET".equals(exchange.getRequestMethod()) && path.length == 2 && "myapps".equals(path[1])) {
                answer(exchange, 200, "{\"ENOPAD_3DSPACE\":" + quote(base + "/3dspace")
                        + ",\"ENOPAD_3DSEARCH\":" + quote(base + "/3dsearch")
                        + ",\"ENOPAD_FETCH_V2\":" + quote(base + "/fetchv2") + "}");
            } else if ("POST".equals(exchange.getRequestMethod()) && path.length == 3) {
                if (!body.startsWith("{") || body.replaceAll("\\s", "").equals("{}"))
                    answer(exchange, 400, "{\"error\":\"the request is empty\"}");
                else
                    answer(exchange, 200, "{\"source\":" + quote(path[1]) + ",\"service\":" + quote(path[2])
                            + ",\"ticket\":" + quote(ticket(exchange.getRequestURI().getQuery())) + ",\"request\":" + body + "}");
            } else {
                answer(exchange, 404, "{\"error\":\"no such resource\"}");
            }
        });
        server.start();
        System.out.println("Platform stand-in on " + base + "/myapps");
    }

    /** The value of the ticket query parameter, or "" when there is none. */
    private static String ticket(String query) {
        for (String parameter : query == null ? new String[0] : query.split("&"))
            if (parameter.startsWith("ticket="))
                return parameter.substring("ticket=".length());
        return "";
    }

    /** A JSON string holding the text. */
    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
