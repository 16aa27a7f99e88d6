// Stands in for the maker's promotion service (the app-link server), which is not rebuilt.
// It serves the files beside it in stubs/server/; a url path names a file under that folder, and a
// path ending in / names that folder's index.json:
//   /app_link/tools_splash_second/  ->  app_link/tools_splash_second/index.json  (what the splash asks)
//   /icons/photo_editor.png         ->  icons/photo_editor.png
//   /privacy_policy.html            ->  privacy_policy.html
// The content type comes from the extension (.json, .png, .html); any other file, a missing one
// or a path leading out of the folder answers 404.
// The app-link answer is in the format AppLinkLoader reads:
//   {"ac_link": "...", "privacy_link": "...", "data": [{"name": "...", "icon": "...", "link": "..."}, ...]}
// and its addresses point at http://127.0.0.1:18089, the app_link_server setting in res/values/strings.xml.
//
// Start from the repository's root (JDK 11 or newer, no build step):  java stubs/server/AppLinkServer.java
// It listens on 127.0.0.1:18089.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

public class AppLinkServer {

    private static final int PORT = 18089;

    private static final Map<String, String> TYPES = Map.of(
            "json", "application/json; charset=utf-8",
            "png", "image/png",
            "html", "text/html; charset=utf-8");

    public static void main(String[] args) throws IOException {
        Path root = Paths.get("stubs", "server").toRealPath();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", exchange -> {
            try {
                Path file = find(root, exchange);
                if (file == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", "Not found\n".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, TYPES.get(extension(file)), Files.readAllBytes(file));
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("App-link stand-in on http://127.0.0.1:" + PORT + "/ serving " + root);
    }

    /** The file that the request names under root, or null when there is none to serve. */
    private static Path find(Path root, HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/")) {
            path += "index.json";
        }
        Path file = root.resolve(path.substring(1)).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file) || !TYPES.containsKey(extension(file))) {
            return null;
        }
        return file;
    }

    private static String extension(Path file) {
        String name = file.getFileName().toString();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
