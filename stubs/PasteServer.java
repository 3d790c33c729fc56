/*
 * Stand-in for a paste server (PrivateBin's JSON API), which can't be had here. It listens on
 * loopback only, on the port given (0 takes a free one, 8080 when none is given), and prints the
 * port. POST stores the JSON body under a new random id; GET ?pasteid=ID answers the stored paste
 * with status 0 and its id, or status 1 for an unknown id. Run: java stubs/PasteServer.java 8080
 */
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PasteServer {
    public static void main(String[] args) throws Exception {
        Map<String, String> pastes = new ConcurrentHashMap<>();
        SecureRandom random = new SecureRandom();
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String answer;
            if ("POST".equals(exchange.getRequestMethod())) {
                String id = random(random, 8), token = random(random, 32);
                // Any body is stored as given, with no validation, unlike PrivateBin, which
                // rejects malformed paste data.
                pastes.put(id, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                answer = "{\"status\":0,\"id\":\"" + id + "\",\"url\":\"/?" + id + "\",\"deletetoken\":\"" + token + "\"}";
            } else {
                String query = exchange.getRequestURI().getQuery();
                String id = query != null && query.startsWith("pasteid=") ? query.substring(8) : "";
                String paste = pastes.get(id);
                // Pastes here never expire or get deleted, even burn-after-reading ones, unlike
                // PrivateBin.
                answer = paste == null || !paste.startsWith("{")
                        ? "{\"status\":1,\"message\":\"Paste does not exist, has expired or has been deleted.\"}"
                        : "{\"status\":0,\"id\":\"" + id + "\"," + paste.substring(1);
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println(server.getAddress().getPort());
    }

    private static String random(SecureRandom random, int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }
}
