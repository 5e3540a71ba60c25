/*
 * Stand-in for the weather server FetchData.getWeather asks (not to be had here): answers the
 * weather of the nearest place it knows to the latitude and longitude asked about, as JSON wrapped
 * in the string field "Data", as FetchData reads it. A location off the globe gets a Data that is
 * only a message.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Map;

public class WeatherServer {

    /** name, latitude, longitude, temperature in Celsius, description */
    private static final Object[][] PLACES = {
            {"Bangkok", 13.75, 100.50, 33, "Sunny"},
            {"London", 51.51, -0.13, 9, "Light rain"},
            {"Oslo", 59.91, 10.75, -4, "Snow"},
            {"Sydney", -33.87, 151.21, 22, "Partly cloudy"},
            {"New York", 40.71, -74.01, 15, "Overcast"},
    };

    private final HttpServer server;

    public WeatherServer() throws IOException {
        server = Http.start(exchange -> {
            Map<String, String> params = Http.params(exchange);
            JsonObject wrapper = new JsonObject();
            wrapper.addProperty("Data", weather(params.get("latitude"), params.get("longitude")));
            Http.json(exchange, wrapper.toString());
        });
    }

    /** The URL to set as giddylizer.weather_url: the given one's path and query, on this server. */
    public String url() {
        return Http.base(server) + "/api/Weather/Get?latitude=%s&longitude=%s&os=3&appId=5&version=1.0";
    }

    public void stop() {
        server.stop(0);
    }

    static String weather(String latitude, String longitude) {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(latitude);
            lng = Double.parseDouble(longitude);
        } catch (RuntimeException e) {
            return "Invalid location";
        }
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            return "Invalid location";
        }
        Object[] nearest = PLACES[0];
        for (Object[] place : PLACES) {
            if (distance(place, lat, lng) < distance(nearest, lat, lng)) {
                nearest = place;
            }
        }
        int celsius = (Integer) nearest[3];
        JsonObject description = new JsonObject();
        description.addProperty("value", (String) nearest[4]);
        JsonArray descriptions = new JsonArray();
        descriptions.add(description);
        JsonObject condition = new JsonObject();
        condition.addProperty("temp_C", String.valueOf(celsius));
        condition.addProperty("temp_F", String.valueOf(Math.round(celsius * 9 / 5.0 + 32)));
        condition.add("weatherDesc", descriptions);
        JsonArray conditions = new JsonArray();
        conditions.add(condition);
        JsonObject data = new JsonObject();
        data.add("current_condition", conditions);
        JsonObject root = new JsonObject();
        root.add("data", data);
        return root.toString();
    }

    private static double distance(Object[] place, double lat, double lng) {
        double dLng = Math.abs(lng - (Double) place[2]);
        return Math.hypot(lat - (Double) place[1], Math.min(dLng, 360 - dLng));
    }
}
