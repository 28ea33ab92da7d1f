package localserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app's own backends (hot words, top sites ...), which sit at fixed 203.0.113.x
 * addresses and cannot be reached: a small HTTP server on this machine that answers each path
 * with the file of that path under its data folder, query ignored. In text files "${server}"
 * becomes this server's own address. Point the app at it with the setting "pref_server_address".
 *
 * <p>java -cp target/classes localserver.LocalServer [port] [data folder]
 */
public class LocalServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/localserver/data");
        start(port, data);
        System.out.println("Serving " + data.getAbsolutePath() + " at http://127.0.0.1:" + port);
    }

    /** Starts serving dataDir on port (0 picks a free one). */
    public static HttpServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            File file = new File(dataDir, exchange.getRequestURI().getPath()).getCanonicalFile();
            byte[] body;
            int status = 200;
            if (file.isFile() && file.getPath().startsWith(dataDir.getCanonicalPath())) {
                body = Files.readAllBytes(file.toPath());
                if (!file.getName().endsWith(".png")) {
                    String self = "http://" + exchange.getRequestHeaders().getFirst("Host");
                    body = new String(body, StandardCharsets.UTF_8).replace("${server}", self)
                            .getBytes(StandardCharsets.UTF_8);
                }
            } else {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
