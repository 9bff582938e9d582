// Stand-in for the album server, which can't be had: serves the files of a folder (stubs/albums)
// over HTTP on 127.0.0.1, at the address that urlXML names.
package syderen.enfants;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AlbumServer {

    private final HttpServer server;

    public AlbumServer(File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18053), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
