// Stand-in for the log server, which can't be had here: an HTTP server on this machine's loopback
// that takes the batches the logger posts, keeps the logs of its own project and answers each log.
package logserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogServer {

    public static final int UNKNOWN_PROJECT = 404;

    private final String projectName;
    private final List<JSONObject> logs = new CopyOnWriteArrayList<>();
    private int port; // 0 for a free one
    private HttpServer server;

    public LogServer(String projectName, int port) {
        this.projectName = projectName;
        this.port = port;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v2/log", this::answer);
        server.start();
        port = server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public String getUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port;
    }

    public List<JSONObject> getLogs() {
        return logs;
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, Object> answer = new HashMap<>();
        int status = 200;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer.put("items", accept(new JSONObject(body).getJSONArray("logs")));
            answer.put("isSuccess", true);
        } catch (JSONException e) {
            status = 400;
            answer.put("isSuccess", false);
            answer.put("errorCode", status);
            answer.put("errorMessage", e.getMessage());
        }

        byte[] bytes = new JSONObject(answer).toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private List<Map<String, Object>> accept(JSONArray batch) throws JSONException {
        List<Map<String, Object>> items = new ArrayList<>();
        List<JSONObject> accepted = new ArrayList<>();
        for (int i = 0; i < batch.length(); i++) {
            JSONObject log = batch.getJSONObject(i);
            String project = log.optString("projectName");
            Map<String, Object> item = new HashMap<>();
            item.put("transactionID", log.getString("transactionID"));
            item.put("isSuccess", projectName.equals(project));
            if (projectName.equals(project)) {
                accepted.add(log);
            } else {
                item.put("errorCode", UNKNOWN_PROJECT);
                item.put("errorMessage", "Unknown project: " + project + ".");
            }
            items.add(item);
        }
        logs.addAll(accepted);
        return items;
    }
}
