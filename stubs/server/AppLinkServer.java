// Stands in for the maker's promotion service (the app-link server), which is not rebuilt.
// It answers any path under /app_link/ with made-up app links in the format AppLinkLoader reads:
//   {"ac_link": "...", "privacy_link": "...", "data": [{"name": "...", "icon": "...", "link": "..."}, ...]}
// Every address points back at this machine; /privacy_policy answers a plain page, other paths 404.
//
// Start (JDK 11 or newer, no build step):  java stubs/server/AppLinkServer.java [port]
// The default port 18089 matches the app_link_server setting in res/values/strings.xml.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AppLinkServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        String base = "http://127.0.0.1:" + port;
        String json = "{\n"
                + "  \"ac_link\": \"" + base + "/more_apps\",\n"
                + "  \"privacy_link\": \"" + base + "/privacy_policy\",\n"
                + "  \"data\": [\n"
                + "    {\"name\": \"Photo Editor\", \"icon\": \"" + base + "/icons/photo_editor.png\", \"link\": \"" + base + "/apps/photo_editor\"},\n"
                + "    {\"name\": \"Video Cutter\", \"icon\": \"" + base + "/icons/video_cutter.png\", \"link\": \"" + base + "/apps/video_cutter\"},\n"
                + "    {\"name\": \"Slideshow Maker\", \"icon\": \"" + base + "/icons/slideshow_maker.png\", \"link\": \"" + base + "/apps/slideshow_maker\"},\n"
                + "    {\"name\": \"Collage Frames\", \"icon\": \"" + base + "/icons/collage_frames.png\", \"link\": \"" + base + "/apps/collage_frames\"}\n"
                + "  ]\n"
                + "}\n";

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().startsWith("/app_link/")) {
                send(exchange, 200, "application/json; charset=utf-8", json);
            } else if (exchange.getRequestURI().getPath().equals("/privacy_policy")) {
                send(exchange, 200, "text/html; charset=utf-8", "<html><body><h1>Privacy Policy</h1></body></html>\n");
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "Not found\n");
            }
        });
        server.start();
        System.out.println("App-link stand-in on " + base + "/app_link/");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
