package localserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import core.feedback.crypto.CipherUtil;

/**
 * Stand-in for the app's own backends (hot words, top sites ...), which sit at fixed 203.0.113.x
 * addresses and cannot be reached: a small HTTP server on this machine that answers each path
 * with the file of that path under its data folder, query ignored. In text files "${server}"
 * becomes this server's own address. The feedback paths are answered as the feedback server
 * would (see feedback), and theme votes are kept (see upvote). Point the app at it with the setting
 * "pref_server_address".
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
                if (!file.getName().endsWith(".png") && !file.getName().endsWith(".zip")) {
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
        server.createContext("/upvote/", exchange -> {
            // a theme's like (vote=1) or unlike (vote=-1): kept one query a line in upvote/votes.txt
            File votes = new File(dataDir, "upvote/votes.txt");
            votes.getParentFile().mkdirs();
            Files.write(votes.toPath(), (exchange.getRequestURI().getRawQuery() + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            byte[] body = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/web_feedback_wallpaper/feedback/", exchange -> {
            byte[] body;
            try {
                body = feedback(dataDir, exchange.getRequestURI().getPath(), new String(
                        exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                body = null;
            }
            exchange.sendResponseHeaders(body == null ? 400 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    /**
     * The feedback server: requests are encrypted JSON (core.feedback.crypto.CipherUtil).
     * feedback_new.php keeps a user's message, one JSON line each, in feedback/messages/[uid].txt;
     * reply_new.php answers with the support team's replies newer than the request's "time",
     * taken from feedback/replies/[uid].json (a JSON array that the team writes), encrypted and
     * Base64-encoded.
     */
    private static byte[] feedback(File dataDir, String path, String body) throws Exception {
        String request = CipherUtil.decrypt(CipherUtil.fromHex(body.trim()));
        String uid = field(request, "uid").replaceAll("\\W", "");
        File folder = new File(dataDir, "web_feedback_wallpaper/feedback");
        if (path.endsWith("feedback_new.php")) {
            File messages = new File(folder, "messages/" + uid + ".txt");
            messages.getParentFile().mkdirs();
            Files.write(messages.toPath(), (request + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            return "ok".getBytes(StandardCharsets.UTF_8);
        }
        long since = Long.parseLong(field(request, "time"));
        File replies = new File(folder, "replies/" + uid + ".json");
        StringBuilder newer = new StringBuilder("[");
        if (replies.isFile()) {
            Matcher reply = Pattern.compile("\\{[^}]*\\}").matcher(
                    new String(Files.readAllBytes(replies.toPath()), StandardCharsets.UTF_8));
            while (reply.find()) {
                if (Long.parseLong(field(reply.group(), "time")) > since) {
                    newer.append(newer.length() > 1 ? "," : "").append(reply.group());
                }
            }
        }
        String sealed = CipherUtil.encrypt(newer.append("]").toString());
        return Base64.getEncoder().encode(CipherUtil.fromHex(sealed));
    }

    /** A string or number field of a flat JSON object. */
    private static String field(String json, String name) {
        Matcher value = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        return value.find() ? value.group(1) : "";
    }
}
