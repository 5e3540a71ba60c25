/*
 * Stand-in for the Instagram API v1 (not to be had here), as far as the Instagram helper uses it:
 * tag media in pages (/v1/tags/{tag}/media/recent, paged by max_tag_id), like and unlike
 * (/v1/media/{id}/likes, POST and DELETE), and the pictures the media name (/images/...). It
 * serves the media it is given and the likes they get. A request needs a token it knows or its
 * client id (tag media only); else the answer's meta code is 400, as for an expired token. The
 * API's status travels in the meta of an HTTP 200 answer.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class InstagramApiServer {

    private final HttpServer server;
    private final String clientId;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final List<JsonObject> media = new CopyOnWriteArrayList<>();
    private final Map<String, Set<String>> likers = new ConcurrentHashMap<>();
    private final List<String> picturesServed = new CopyOnWriteArrayList<>();

    public InstagramApiServer(String clientId) throws IOException {
        this.clientId = clientId;
        server = Http.start(this::handle);
    }

    /** The URL to set as instagram.endpoint. */
    public String endpoint() {
        return Http.base(server) + "/v1";
    }

    public void addToken(String token) {
        tokens.add(token);
    }

    /** Adds a media item tagged #giddylizer, newest first, with its pictures on this server. */
    public void addMedia(String id, boolean video, int likes) {
        String pictures = Http.base(server) + "/images/" + id;
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("type", video ? "video" : "image");
        item.addProperty("link", "https://instagram.com/p/" + id);
        item.add("tags", new JsonArray());
        item.getAsJsonArray("tags").add("giddylizer");
        JsonObject count = new JsonObject();
        count.addProperty("count", likes);
        item.add("likes", count);
        JsonObject images = new JsonObject();
        images.add("low_resolution", image(pictures + "_low.png", 320));
        images.add("standard_resolution", image(pictures + "_standard.png", 640));
        item.add("images", images);
        JsonObject user = new JsonObject();
        user.addProperty("full_name", "Author of " + id);
        user.addProperty("profile_picture", Http.base(server) + "/images/profile_" + id + ".png");
        item.add("user", user);
        item.add("users_in_photo", new JsonArray());
        media.add(item);
        likers.put(id, ConcurrentHashMap.newKeySet());
    }

    /** The like count the server holds for a media item. */
    public int likes(String id) {
        for (JsonObject item : media) {
            if (item.get("id").getAsString().equals(id)) {
                return item.getAsJsonObject("likes").get("count").getAsInt() + likers.get(id).size();
            }
        }
        return -1;
    }

    /** The paths of the pictures asked for so far. */
    public List<String> picturesServed() {
        return picturesServed;
    }

    public void stop() {
        server.stop(0);
    }

    private static JsonObject image(String url, int size) {
        JsonObject image = new JsonObject();
        image.addProperty("url", url);
        image.addProperty("width", size);
        image.addProperty("height", size);
        return image;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/images/")) {
            picturesServed.add(path);
            Http.reply(exchange, 200, "image/png", picture(path));
            return;
        }
        Map<String, String> params = Http.params(exchange);
        String token = params.get("access_token");
        String[] parts = path.split("/");
        boolean known = token != null && tokens.contains(token);
        if (path.matches("/v1/tags/[^/]+/media/recent") && (known || clientId.equals(params.get("client_id")))) {
            Http.json(exchange, page(parts[3], token, params).toString());
        } else if (path.matches("/v1/media/[^/]+/likes") && known) {
            Set<String> who = likers.get(parts[3]);
            if (who == null) {
                Http.json(exchange, meta(404, "APINotFoundError", "invalid media id").toString());
                return;
            }
            if ("DELETE".equals(exchange.getRequestMethod())) {
                who.remove(token);
            } else {
                who.add(token);
            }
            Http.json(exchange, meta(200, null, null).toString());
        } else {
            Http.json(exchange, meta(400, "OAuthAccessTokenException", "The access_token provided is invalid.").toString());
        }
    }

    /** The media of the tag after max_tag_id, count of them (20 when not given). */
    private JsonObject page(String tag, String token, Map<String, String> params) {
        List<JsonObject> tagged = new ArrayList<>();
        for (JsonObject item : media) {
            if (item.getAsJsonArray("tags").contains(new JsonPrimitive(tag))) {
                tagged.add(item);
            }
        }
        int from = 0;
        for (int i = 0; i < tagged.size(); i++) {
            if (tagged.get(i).get("id").getAsString().equals(params.get("max_tag_id"))) {
                from = i + 1;
            }
        }
        int count = params.containsKey("count") ? Integer.parseInt(params.get("count")) : 20;
        int to = Math.min(tagged.size(), from + count);
        JsonArray data = new JsonArray();
        for (JsonObject item : tagged.subList(from, to)) {
            String id = item.get("id").getAsString();
            JsonObject shown = item.deepCopy();
            shown.getAsJsonObject("likes").addProperty("count", likes(id));
            shown.addProperty("user_has_liked", token != null && likers.get(id).contains(token));
            data.add(shown);
        }
        JsonObject pagination = new JsonObject();
        if (to < tagged.size()) {
            String next = tagged.get(to - 1).get("id").getAsString();
            pagination.addProperty("next_max_tag_id", next);
            pagination.addProperty("next_max_id", next);
        }
        JsonObject answer = meta(200, null, null);
        answer.add("pagination", pagination);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject meta(int code, String type, String message) {
        JsonObject meta = new JsonObject();
        meta.addProperty("code", code);
        if (type != null) {
            meta.addProperty("error_type", type);
            meta.addProperty("error_message", message);
        }
        JsonObject answer = new JsonObject();
        answer.add("meta", meta);
        return answer;
    }

    /** A small picture of one colour, taken from its name. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xFF) / 255f, 0.6f, 0.9f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
