// Stand-in for the public exchange-rate server, which these machines can't reach. It answers
// GET /v4/latest/{BASE} with {"base": BASE, "rates": {CODE: units of CODE per one BASE, ...}},
// and an unknown base with 404 and a JSON error. Run: java stubs/exchangerate/RatesServer.java <port>
package exchangerate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

public class RatesServer {
    /** Units of each currency per one USD: sample figures, not market rates. */
    private static final Map<String, Double> PER_USD = new LinkedHashMap<>();
    static {
        PER_USD.put("USD", 1.0);
        PER_USD.put("INR", 83.25);
        PER_USD.put("AED", 3.6725);
        PER_USD.put("EUR", 0.92);
        PER_USD.put("PHP", 56.5);
    }

    /** Starts the server on 127.0.0.1 at the port, 0 for a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v4/latest/", RatesServer::answer);
        server.start();
        return server;
    }

    static void answer(HttpExchange exchange) throws IOException {
        String base = exchange.getRequestURI().getPath().substring("/v4/latest/".length());
        Double basePerUsd = PER_USD.get(base);
        int status = 200;
        StringBuilder json = new StringBuilder();
        if (basePerUsd == null) {
            status = 404;
            json.append("{\"error\": \"unknown base ").append(base.replace("\"", "")).append("\"}");
        } else {
            StringJoiner rates = new StringJoiner(", ", "{", "}");
            for (Map.Entry<String, Double> rate : PER_USD.entrySet()) {
                rates.add("\"" + rate.getKey() + "\": " + rate.getValue() / basePerUsd);
            }
            json.append("{\"base\": \"").append(base).append("\", \"rates\": ").append(rates).append("}");
        }
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Rates at http://127.0.0.1:" + server.getAddress().getPort() + "/v4/latest/");
    }
}
