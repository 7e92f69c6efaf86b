package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server, which can't be had here. It serves the paths of the strings loginURL
 * (/login) and codesURL (/codes) on this machine for the accounts given as name:password:user_id.
 * Run: java stubs/server/backend/BackendServer.java 8080 anna:secret:17
 */
public class BackendServer {

    private final Map<String, String[]> accounts = new HashMap<>();
    /** Every code recorded, as "user_id code". */
    public final List<String> recorded = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public BackendServer(int port, String... accounts) throws IOException {
        for (String account : accounts) {
            String[] parts = account.split(":", 3);
            this.accounts.put(parts[0], new String[] {parts[1], parts[2]});
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/login", exchange -> answer(exchange, login(exchange)));
        server.createContext("/codes", exchange -> answer(exchange, codes(exchange)));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The user id of the account that the Basic Authorization header names with its password, else null. */
    private String userId(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) return null;
        String[] credentials;
        try {
            credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        } catch (IllegalArgumentException e) {
            return null;
        }
        String[] account = accounts.get(credentials[0]);
        return account != null && credentials.length == 2 && account[0].equals(credentials[1]) ? account[1] : null;
    }

    private String login(HttpExchange exchange) {
        String id = userId(exchange);
        return id == null ? "{\"data\":{\"status\":\"0\"}}" : "{\"data\":{\"status\":\"1\",\"user_id\":\"" + id + "\"}}";
    }

    private String codes(HttpExchange exchange) throws IOException {
        String id = userId(exchange);
        if (id == null) return "{\"statusCode\":401}";
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : body.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2) form.put(decode(pair[0]), decode(pair[1]));
        }
        if (!id.equals(form.get("machine_id[0]"))) return "{\"statusCode\":403}";
        for (int i = 0; form.containsKey("qrcode[" + i + "]"); i++) {
            String code = form.get("qrcode[" + i + "]");
            recorded.add(id + " " + code);
            System.out.println("user " + id + ": code " + code);
        }
        return "{\"statusCode\":200}";
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        String[] accounts = java.util.Arrays.copyOfRange(args, 1, args.length);
        new BackendServer(Integer.parseInt(args[0]), accounts);
        System.out.println("Server on http://localhost:" + args[0] + "/ with " + accounts.length + " account(s)");
    }
}
