/*
 * Runs the launch path and the charger watch under Robolectric. launch() builds MainActivity,
 * takes the service intent it queued and runs My_Service_Lock through create and a first start
 * command. The other tests send system broadcasts and move the main looper's fake clock with
 * passTime to see which activities start. All tests read one application-wide queue of started
 * activities: each getNextStartedActivity call removes an entry, so assertNull after an assertion
 * proves nothing else was queued.
 */
package com.galraria.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.galraria.photoeditor.Image_filter.MainActivity;

import java.time.Duration;

import lal.adhish.gifprogressbar.GifView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher, the service, its receivers and the loading screen. */
@RunWith(RobolectricTestRunner.class)
public class ChargerWatchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Follows what the launcher does: the activity must already be finishing after setup, and the
     * only service it queued must be My_Service_Lock. startCommand(0, 1) passes flags 0 and start
     * id 1 to onStartCommand.
     */
    private My_Service_Lock launch() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(main.get().isFinishing());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(My_Service_Lock.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(My_Service_Lock.class, started).create().startCommand(0, 1).get();
    }

    /**
     * Runs only the main-looper tasks that come due within this span of fake time, so a delayed
     * post fires once its full delay has passed.
     */
    private static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Removes the next queued activity start. FLAG_ACTIVITY_NEW_TASK is required here because
     * Android needs that flag to start an activity from a service or receiver context.
     */
    private void assertLoadingScreenOpened() {
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), opened.getComponent().getClassName());
        assertNotEquals(0, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void launcherStartsServiceWithForegroundNotification() {
        My_Service_Lock service = launch();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("you in safe.", shadowOf(notification).getContentText());
        assertEquals("my_channel", notification.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH,
                app.getSystemService(NotificationManager.class).getNotificationChannel("my_channel").getImportance());
        // The content intent can hold a stack of intents, and the last one is the activity the tap
        // shows, here the launcher again.
        Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), tap[tap.length - 1].getComponent().getClassName());
    }

    @Test
    public void chargerPluggedOpensLoadingScreenOnceAfterDelayUntilServiceStops() {
        My_Service_Lock service = launch();
        // A second start with start id 2, as when the notification's tap starts the service again.
        // The single loading screen asserted below shows this repeat start does not double the
        // reaction.
        service.onStartCommand(null, 0, 2);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // 699 ms is one millisecond short of the delay; the next passTime(1) makes the start due
        // at exactly 700 ms.
        passTime(699);
        assertNull(shadowOf(app).getNextStartedActivity());
        passTime(1);
        assertLoadingScreenOpened();
        assertNull(shadowOf(app).getNextStartedActivity());

        // After onDestroy, a plug-in followed by a full second must start nothing, so the
        // service's reaction ends with its destruction.
        service.onDestroy();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        passTime(1000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unlockOpensLoadingScreenOnlyWhilePlugged() {
        launch();
        // The sticky battery intent holds the plugged state the app can read back. EXTRA_PLUGGED 0
        // means battery power, so an unlock must open nothing.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        passTime(1000);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Any nonzero plugged source counts; USB stands for AC and wireless alike.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        passTime(1000);
        assertLoadingScreenOpened();
    }

    @Test
    public void loadingScreenOpensChargingScreenWhenNoAdLoads() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        GifView gif = loading.findViewById(R.id.progressBar);
        // The test accepts any of three GIFs, so the choice may differ between runs.
        int shown = shadowOf(gif.getDrawable()).getCreatedFromResId();
        assertTrue(shown == R.drawable.gif1 || shown == R.drawable.gif3 || shown == R.drawable.gif8);
        // A zero-length idle runs tasks that are already due. This includes the no-fill answer
        // that InterstitialAd.loadAd posts to the main looper, after which the screen must finish
        // and open FastCharger.
        passTime(0);
        assertTrue(loading.isFinishing());
        assertEquals(FastCharger.class.getName(),
                shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }
}
