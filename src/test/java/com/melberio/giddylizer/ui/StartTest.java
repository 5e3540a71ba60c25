/*
 * Robolectric tests of what happens when the app is launched through SplashScreenActivity: the
 * tutorial on a fresh start, the dialogs shown on later starts, the title fade and its clicks, the
 * weekly reminder alarm, and the notification that AlarmReceiver posts. Each call to start()
 * builds a new activity instance, so several calls in one test act as separate launches. Between
 * those launches the test expects the app to remember the start count and whether the tutorial was
 * finished. Dialog and started-intent checks read Robolectric shadows, and the main looper is
 * idled so that posted work runs before each check.
 */
package com.melberio.giddylizer.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.melberio.giddylizer.R;
import com.melberio.giddylizer.TestSupport;
import com.melberio.giddylizer.service.AlarmReceiver;
import com.melberio.giddylizer.ui.tutorial.TutorialActivity;
import com.melberio.giddylizer.util.NotificationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the tutorial and the reminder. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The Robolectric application for this test; it supplies string resources and the alarm and
     * notification system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test. The first-start and start-count assertions depend on each test
        // beginning from the state that TestSupport.fresh() sets up.
        TestSupport.fresh();
    }

    private ActivityController<SplashScreenActivity> start() {
        // setup() drives the activity through create, start, postCreate, resume and visible, so
        // anything the splash does at launch has already happened when this returns.
        return Robolectric.buildActivity(SplashScreenActivity.class).setup();
    }

    @Test
    public void firstStartOpensTutorialUntilItIsFinished() {
        SplashScreenActivity splash = start().get();
        // getNextStartedActivity removes and returns the oldest recorded start, so a fresh first
        // launch is expected to have started the tutorial first.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());

        // The tutorial is built from the intent the splash sent, so it receives the same component
        // and extras.
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, next).setup().get();
        // Before each of the three clicks the tutorial must still be running, and after the third
        // click it must be finishing, so the finish happens exactly on the third page's Next.
        for (int page = 0; page < 3; page++) {
            assertFalse(tutorial.isFinishing());
            tutorial.findViewById(R.id.next_btn).performClick();
        }
        assertTrue(tutorial.isFinishing());

        // A second launch after the finished tutorial must start nothing, which shows that
        // finishing the tutorial was recorded.
        assertNull(shadowOf(start().get()).getNextStartedActivity());
    }

    /** Taps OK on the latest dialog; the address that opened. */
    private static String okOpens(Activity activity) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's posted work run on the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getDataString gives the intent's data URI, which is the store page that OK opened.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void promotionShowsOnceAndRatingOnTheThirdStart() {
        String promotion = app.getString(R.string.news_new_game_detail);
        String rating = app.getString(R.string.rate_app_message);
        // Both arrays are sized 5 so that the start count (1 to 4) can be used as the index; index
        // 0 always stays 0.
        int[] promotionsSeen = new int[5];
        int[] ratingsSeen = new int[5];
        for (int count = 1; count <= 4; count++) {
            // Clears the dialogs recorded by earlier starts, so the messages and the latest dialog
            // come only from this launch.
            ShadowDialog.reset();
            SplashScreenActivity splash = start().get();
            List<String> messages = TestSupport.dialogMessages();
            if (count == 1) {
                // Only on the first launch is OK on the latest dialog expected to open the store
                // page for another app id.
                assertEquals("https://play.google.com/store/apps/details?id=com.melberio.chayen", okOpens(splash));
            }
            promotionsSeen[count] = messages.contains(promotion) ? 1 : 0;
            ratingsSeen[count] = messages.contains(rating) ? 1 : 0;
        }
        // The expected values mean the promotion appears on start 1 only. On start 3,
        // ratingsSeen[3] becomes 1, which gives "[0, 0, 0, 1, 0]".
        assertEquals("[0, 1, 0, 0, 0]", java.util.Arrays.toString(promotionsSeen));
        assertEquals("[0, 0, 0, 1, 0]", java.util.Arrays.toString(ratingsSeen));
    }

    @Test
    public void titleAnimatesAndOpensAddPhoto() {
        SplashScreenActivity splash = start().get();
        View title = splash.findViewById(R.id.title);
        // idleFor advances the main looper's clock and runs the tasks that fall due. The title
        // must be fully transparent at 400 ms and fully opaque 3 s after that, within a tolerance
        // of 0.001.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0f, title.getAlpha(), 0.001);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1f, title.getAlpha(), 0.001);

        // Drops the intent started at launch (the tutorial, on a fresh start), so the loop below
        // sees only what the clicks started.
        shadowOf(splash).clearNextStartedActivities();
        // Both the title and the image button must start AddPhotoActivity for a result, using
        // AddPhotoActivity.REQUEST_CODE.
        for (int id : new int[] {R.id.title, R.id.image_btn}) {
            splash.findViewById(id).performClick();
            ShadowActivity.IntentForResult started = shadowOf(splash).getNextStartedActivityForResult();
            assertEquals(AddPhotoActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(AddPhotoActivity.REQUEST_CODE, started.requestCode);
        }
    }

    @Test
    public void startSetsTheReminderAWeekAheadAndUpdateIntentShowsDialog() {
        // The time is read before launch, so the expected trigger is before + 604,800,000 ms (7
        // days). The 60,000 ms tolerance covers the time the launch takes.
        long before = System.currentTimeMillis();
        ActivityController<SplashScreenActivity> splash = start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(before + 7 * 24 * 3600 * 1000L, alarm.triggerAtTime, 60_000);
        // The alarm's PendingIntent must wrap an intent aimed at AlarmReceiver.
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // newIntent delivers the intent to the already running activity with DATA set to UPDATE.
        // The update dialog must then appear, and its OK must open this app's own store page.
        splash.newIntent(new Intent(app, SplashScreenActivity.class).putExtra("DATA", NotificationProvider.Type.UPDATE));
        assertTrue(TestSupport.dialogMessages().contains(app.getString(R.string.news_update_app_detail)));
        assertEquals("https://play.google.com/store/apps/details?id=com.melberio.giddylizer", okOpens(splash.get()));
    }

    @Test
    public void reminderNotificationOpensSplash() {
        // onReceive is called directly rather than through a broadcast. Exactly one notification
        // is expected, and its content intent must reopen the splash with DATA set to ALARM.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(NotificationProvider.Type.ALARM, opens.getSerializableExtra("DATA"));
    }
}
