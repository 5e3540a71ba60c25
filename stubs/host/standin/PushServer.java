/*
 * Stand-in for the push-registration server FetchData.registerPush posts to (not to be had here):
 * keeps each device's push address and answers statusCode 0, or 1 to a request that lacks a field.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer {

    private final HttpServer server;
    private final Map<String, String> registrations = new ConcurrentHashMap<>();

    public PushServer() throws IOException {
        server = Http.start(exchange -> {
            int status = 1;
            try {
                JsonObject request = JsonParser.parseString(Http.body(exchange)).getAsJsonObject();
                if (request.has("platform") && request.has("pushUri") && request.has("deviceId")) {
                    registrations.put(request.get("deviceId").getAsString(), request.get("pushUri").getAsString());
                    status = 0;
                }
            } catch (RuntimeException e) {
                status = 1;
            }
            Http.json(exchange, "{\"response\":{\"statusCode\":" + status + "}}");
        });
    }

    /** The URL to set as giddylizer.push_url. */
    public String url() {
        return Http.base(server) + "/api/Push/Register";
    }

    /** Push address by device id, as registered. */
    public Map<String, String> registrations() {
        return registrations;
    }

    public void stop() {
        server.stop(0);
    }
}
