// Stand-in for the news web service (v1) that the app reads, which no machine here reaches. It
// serves the sources and articles of a data file on localhost, and one placeholder image.
// Start: mvn -q compile exec:java -Dexec.args="[port] [data file]"   (default 8080, news-data.json)
package newsapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsApiStub {

    private final JsonArray sources;
    private final Path image;

    NewsApiStub(Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile)) {
            sources = new Gson().fromJson(reader, JsonObject.class).getAsJsonArray("sources");
        }
        image = dataFile.resolveSibling("placeholder.png");
    }

    /** Starts the stand-in on 127.0.0.1; port 0 takes a free one, which the server's address tells. */
    public static HttpServer start(int port, String dataFile) throws IOException {
        NewsApiStub stub = new NewsApiStub(Paths.get(dataFile));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", stub::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/newsapi/news-data.json");
        System.out.println("News service stand-in: http://127.0.0.1:" + server.getAddress().getPort() + "/v1/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        // The real news service has no such path; here the image is read from the file kept beside
        // the data file.
        if (path.equals("/placeholder.png")) {
            send(exchange, 200, "image/png", Files.readAllBytes(image));
        } else if (path.equals("/v1/sources")) {
            sources(exchange, query);
        } else if (path.equals("/v1/articles")) {
            articles(exchange, query);
        } else {
            error(exchange, 404, "notFound", "No such endpoint: " + path);
        }
    }

    /** All sources, or those whose category, country and language equal the ones asked. */
    private void sources(HttpExchange exchange, Map<String, String> query) throws IOException {
        JsonArray found = new JsonArray();
        for (JsonElement element : sources) {
            JsonObject source = element.getAsJsonObject();
            boolean matches = true;
            for (String key : new String[]{"category", "country", "language"}) {
                if (query.containsKey(key) && !query.get(key).equals(source.get(key).getAsString())) {
                    matches = false;
                }
            }
            if (matches) {
                JsonObject copy = source.deepCopy();
                copy.remove("articles");
                found.add(copy);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "ok");
        answer.add("sources", found);
        send(exchange, 200, answer);
    }

    /** A source's articles: latest puts the newest first, top keeps the data file's order. */
    private void articles(HttpExchange exchange, Map<String, String> query) throws IOException {
        if (!query.containsKey("apiKey")) {
            error(exchange, 401, "apiKeyMissing", "Your API key is missing.");
            return;
        }
        JsonObject source = null;
        for (JsonElement element : sources) {
            if (element.getAsJsonObject().get("id").getAsString().equals(query.get("source"))) {
                source = element.getAsJsonObject();
            }
        }
        if (source == null) {
            error(exchange, 400, "sourceDoesntExist", "The news source you've entered doesn't exist.");
            return;
        }
        JsonArray sortBys = source.getAsJsonArray("sortBysAvailable");
        String sortBy = query.containsKey("sortBy") ? query.get("sortBy") : "top";
        if (!sortBys.contains(new Gson().toJsonTree(sortBy))) {
            error(exchange, 400, "sourceUnavailableSortedBy",
                    "The news source you've selected isn't available sorted by " + sortBy + ".");
            return;
        }
        List<JsonObject> articles = new ArrayList<>();
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        for (JsonElement element : source.getAsJsonArray("articles")) {
            JsonObject article = element.getAsJsonObject().deepCopy();
            JsonElement image = article.get("urlToImage");
            // The real service gives absolute image links; a data-file path that begins with / is
            // made absolute with this server's Host header, so the app fetches the image from
            // here.
            if (image != null && image.getAsString().startsWith("/")) {
                article.addProperty("urlToImage", host + image.getAsString());
            }
            articles.add(article);
        }
        if (sortBy.equals("latest")) {
            articles.sort(Comparator.comparing((JsonObject a) -> a.get("publishedAt").getAsString()).reversed());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "ok");
        answer.addProperty("source", source.get("id").getAsString());
        answer.addProperty("sortBy", sortBy);
        answer.add("articles", new Gson().toJsonTree(articles));
        send(exchange, 200, answer);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "error");
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        send(exchange, status, answer);
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
