/*
 * Calls FetchData's weather and push-registration requests against the servers StandIns provides,
 * and against unreachable addresses set through system properties. Each request gets a new
 * FetchData whose listener appends to answers either the response object or "error: " plus the
 * message. answer() waits for an entry and removes the oldest, so each call pairs with one
 * request, in order.
 */
package com.melberio.giddylizer.network;

import com.melberio.giddylizer.TestSupport;
import com.melberio.giddylizer.model.WeatherInsideModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Weather and push registration, on the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class FetchDataTest {

    private final List<Object> answers = new ArrayList<>();

    private FetchData fetchData() {
        return new FetchData().setOnResponseListener(new FetchData.OnResponseListener() {
            @Override
            public void onResponse(Object response) {
                answers.add(response);
            }

            @Override
            public void onErrorResponse(String message) {
                answers.add("error: " + message);
            }
        });
    }

    private Object answer() throws Exception {
        // Waits through TestSupport.idleUntil until a callback has arrived, and each call takes
        // exactly one answer.
        TestSupport.idleUntil(() -> !answers.isEmpty());
        return answers.remove(0);
    }

    @Test
    public void weatherIsThatOfTheNearestPlace() throws Exception {
        fetchData().getWeather(51.4, -0.3);
        WeatherInsideModel.Data.CurrentCondition now = ((WeatherInsideModel) answer()).data.current_condition.get(0);
        assertEquals("9", now.temp_C);
        assertEquals("48", now.temp_F);
        assertEquals(1, now.weatherDesc.size());
    }

    @Test
    public void weatherErrorsGiveTheirMessages() throws Exception {
        // A latitude of 200 is outside the -90 to 90 range, and the answer is the server-error
        // message, not the connection one.
        fetchData().getWeather(200, 0);
        assertEquals("error: Can't fetch data from server.", answer());

        // The URL is a format string with %s for latitude, then longitude. The .invalid domain
        // never resolves, so the request fails before reaching any server. The property is
        // JVM-wide and is not cleared here.
        System.setProperty("giddylizer.weather_url", "http://weather.invalid/api?latitude=%s&longitude=%s");
        fetchData().getWeather(1, 1);
        assertEquals("error: Can't connect to internet.", answer());

        int closed;
        // Binding port 0 picks a free port, and try-with-resources closes it, so nothing listens
        // there and the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("giddylizer.weather_url", "http://localhost:" + closed + "/api?latitude=%s&longitude=%s");
        fetchData().getWeather(1, 1);
        String message = (String) answer();
        assertTrue(message, message.startsWith("error: java.net.ConnectException"));
    }

    @Test
    public void pushRegistrationNeedsEveryField() throws Exception {
        fetchData().registerPush("device-1", "push-address-1");
        assertEquals("Register success", answer());
        assertEquals("push-address-1", StandIns.push.registrations().get("device-1"));

        // A null push address gets the server-error answer, and nothing is stored under device-2.
        fetchData().registerPush("device-2", null);
        assertEquals("error: Can't fetch data from server.", answer());
        assertTrue(!StandIns.push.registrations().containsKey("device-2"));

        // An error body without the response object, here the Instagram stand-in's.
        System.setProperty("giddylizer.push_url", StandIns.instagram.endpoint() + "/media/m0/likes");
        fetchData().registerPush("device-3", "push-address-3");
        assertEquals("error: Can't fetch data from server.", answer());
    }
}
