/*
 * Stand-in for the product registration (licence) server, reached by the setting
 * `registry.server.url` (RegistryService register / re-register).
 *
 * It refuses every registration: any request, whatever its method, path or body, gets
 * HTTP 403 with the JSON body {"status":false,"message":"registration refused"}.
 * Each request is logged on stdout (method, path, body) so a test can see what was sent.
 *
 * Start: java stubs/RegistrationServer.java <port>      (binds 127.0.0.1:<port>)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class RegistrationServer {

    private static final byte[] REFUSAL =
            "{\"status\":false,\"message\":\"registration refused\"}".getBytes(StandardCharsets.UTF_8);

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: java stubs/RegistrationServer.java <port>");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", RegistrationServer::refuse);
        server.start();
        System.out.println("REGISTRATION STUB READY http://127.0.0.1:" + port);
    }

    private static void refuse(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(403, REFUSAL.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(REFUSAL);
        }
    }
}
