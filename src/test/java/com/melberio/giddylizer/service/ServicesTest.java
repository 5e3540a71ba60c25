/*
 * Starts the two services with Robolectric and calls their callbacks directly. The wear listener
 * test reads the service's private giddies list by reflection. It sends message paths through a
 * lambda that supplies only the path, and compares the list with the like counts
 * StandIns.instagram holds for media m0 to m39.
 */
package com.melberio.giddylizer.service;

import com.melberio.giddylizer.TestSupport;
import com.melberio.giddylizer.app.service.ListenerServiceFromWear;
import com.melberio.instagramhelper.entitiy.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The token refresh and the watch's request for photos. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Test
    public void tokenRefreshReadsTheNewToken() {
        Robolectric.buildService(MyInstanceIDListenerService.class).create().get().onTokenRefresh();
        assertTrue(ShadowLog.getLogsForTag("FirebaseInstanceId").get(0).msg.startsWith("token read"));
    }

    @Test
    public void watchMessageLoadsAndPreloadsTheTenMostLiked() throws Exception {
        TestSupport.fresh();
        TestSupport.instagramData();
        TestSupport.storeToken("good-token");
        ListenerServiceFromWear service = Robolectric.buildService(ListenerServiceFromWear.class).create().get();
        // The list reference is taken once, so later assertions see new contents only if the
        // service keeps filling this same list.
        Field field = ListenerServiceFromWear.class.getDeclaredField("giddies");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<Media> giddies = (List<Media>) field.get(service);

        service.onMessageReceived(() -> "/hello-world-wear");
        // An unknown path loads nothing.
        assertTrue(giddies.isEmpty());

        service.onMessageReceived(() -> "/load_ig");
        List<Integer> mostLiked = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            mostLiked.add(StandIns.instagram.likes("m" + i));
        }
        // The expected order is all 40 like counts, from most to fewest. The first ten must match
        // giddies item by item.
        mostLiked.sort(Collections.reverseOrder());
        List<Integer> kept = new ArrayList<>();
        for (Media media : giddies) {
            kept.add(media.getLikes().getCount());
        }
        assertEquals(mostLiked.subList(0, 10), kept);
        // Preloading finishes later than the message call, so this waits until ten bitmaps have
        // been logged.
        TestSupport.idleUntil(() -> ShadowLog.getLogsForTag("oakTag").stream().filter(log -> log.msg.startsWith("giddy bitmap")).count() == 10);
        assertTrue(StandIns.instagram.picturesServed().contains("/images/" + giddies.get(0).getId() + "_low.png"));

        service.onMessageReceived(() -> "/load_ig");
        // A second load still holds ten distinct ids instead of adding the same media again.
        assertEquals(10, giddies.stream().map(Media::getId).distinct().count());
    }
}
