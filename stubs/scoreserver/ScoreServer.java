// Stand-in for the game's score server (a game's server is not rebuilt). It answers the two
// requests the game sends: a score submission, which it stores, and a game's best scores as
// "rank.name,score" records joined by "~~". It starts from the entries in scores.txt beside it.
// The game reaches it through the JVM's http.proxyHost/http.proxyPort (README).
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScoreServer {
    /** One stored score: game, name, score. */
    private final List<String[]> entries = new ArrayList<String[]>();
    private final HttpServer server;

    /** Listens on this machine's loopback address; port 0 takes a free one. */
    public ScoreServer(int port) throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ScoreServer.class.getResourceAsStream("scores.txt"), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (!line.isBlank()) {
                    entries.add(line.split(",", 3));
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/score/scoresubmission.asp", this::submit);
        server.createContext("/score/globalhighscore1.asp", this::top);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void submit(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange);
        synchronized (entries) {
            entries.add(new String[] { q.get("game"), q.get("name"), String.valueOf(Integer.parseInt(q.get("score"))) });
        }
        answer(exchange, "OK");
    }

    private void top(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange);
        List<String[]> best = new ArrayList<String[]>();
        synchronized (entries) {
            for (String[] e : entries) {
                if (e[0].equals(q.get("game"))) {
                    best.add(e);
                }
            }
        }
        best.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < best.size() && i < Integer.parseInt(q.get("top")); i++) {
            sb.append(i == 0 ? "" : "~~").append(i + 1).append('.').append(best.get(i)[1]).append(',').append(best.get(i)[2]);
        }
        answer(exchange, sb.toString());
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> q = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the stand-in until stopped: {@code java -cp target/classes scoreserver.ScoreServer 8321}. */
    public static void main(String[] args) throws IOException {
        ScoreServer s = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8321);
        System.out.println("Score stand-in listening on 127.0.0.1:" + s.getPort());
    }
}
