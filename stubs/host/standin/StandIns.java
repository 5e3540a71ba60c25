/*
 * Starts the stand-in servers on this machine, once a process, and points the app's settings at
 * them: instagram.endpoint, giddylizer.weather_url and giddylizer.push_url. The Instagram stand-in
 * takes the app's client id; its tokens and media are for the caller to give.
 */
package standin;

import java.io.IOException;

public final class StandIns {

    public static InstagramApiServer instagram;
    public static WeatherServer weather;
    public static PushServer push;

    private StandIns() {
    }

    public static synchronized void start(String instagramClientId) throws IOException {
        if (instagram == null) {
            instagram = new InstagramApiServer(instagramClientId);
            weather = new WeatherServer();
            push = new PushServer();
        }
        System.setProperty("instagram.endpoint", instagram.endpoint());
        System.setProperty("giddylizer.weather_url", weather.url());
        System.setProperty("giddylizer.push_url", push.url());
    }
}
