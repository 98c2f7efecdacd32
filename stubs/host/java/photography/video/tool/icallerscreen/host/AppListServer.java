package photography.video.tool.icallerscreen.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app-list server behind Globals.strURL (the maker's server, not to be had here).
 * It answers GET &lt;list&gt;/&lt;app id&gt; on a loopback port from a data file that keeps the apps per
 * list and app id: status, privacy_link, ac_link and data[] of application_name,
 * application_link and icon_link, or status false for a list it has none for. Icon links in the
 * data file are relative to the server; it serves every icon as the app's launcher picture.
 */
public class AppListServer {

    /** The system property that tells the start and the tests where the server answers. */
    public static final String URL_PROPERTY = "applist.url";

    private static HttpServer server;

    /**
     * Starts the server once, on a free loopback port, and sets the property to its address.
     */
    public static synchronized String start(final File dataFile, final File icon) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    String path = exchange.getRequestURI().getPath().substring(1);
                    try {
                        if (path.startsWith("icon/")) {
                            reply(exchange, "image/png", Files.readAllBytes(icon.toPath()));
                        } else {
                            reply(exchange, "application/json", answer(dataFile, path).toString().getBytes(StandardCharsets.UTF_8));
                        }
                    } catch (Exception e) {
                        exchange.sendResponseHeaders(500, -1);
                        exchange.close();
                    }
                }
            });
            server.start();
            System.setProperty(URL_PROPERTY, "http://" + server.getAddress().getHostString() + ":"
                    + server.getAddress().getPort() + "/");
        }
        return System.getProperty(URL_PROPERTY);
    }

    private static JSONObject answer(File dataFile, String path) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        JSONArray apps = data.getJSONObject("lists").optJSONArray(path);
        JSONObject response = new JSONObject();
        response.put("status", apps != null);
        if (apps != null) {
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                app.put("icon_link", System.getProperty(URL_PROPERTY) + app.getString("icon_link"));
            }
            response.put("privacy_link", data.getString("privacy_link"));
            response.put("ac_link", data.getString("ac_link"));
            response.put("data", apps);
        }
        return response;
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
