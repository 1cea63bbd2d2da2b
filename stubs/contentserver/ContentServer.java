// Stand-in for the content website that Fun.checkForDailyUpdate asks for version_check.json:
// a plain HTTP server that serves the files of a folder, on this machine only. The app's URL is
// routed to it by the JVM's proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT).
// Start: java stubs/contentserver/ContentServer.java PORT [FOLDER, default stubs/content]
package contentserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ContentServer {

    /**
     * Serves the folder's files by their path; port 0 takes a free port.
     */
    public static HttpServer start(int port, Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            // Through a proxy the request names the whole URL; only its path picks the file.
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1));
            if (Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/content");
        HttpServer server = start(Integer.parseInt(args[0]), folder);
        System.out.println("Serving " + folder + " on 127.0.0.1:" + server.getAddress().getPort());
    }
}
