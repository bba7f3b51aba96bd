/*
 * Drives the whole app with Robolectric as the device. The launcher activity comes from the
 * package manager, and every later component is loaded by reflection from the class name in the
 * intent that queued it. The service runs, a sticky battery state and a plug-in broadcast follow,
 * and then queued activity starts are opened one by one. After each screen, open() lets a second
 * of fake time pass, so a start that the screen delays is queued before the loop reads again.
 * NATIVE graphics mode makes draw() produce real pixels for the saved pictures.
 */
package com.galraria.photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the app, not a test: `mvn -q test -Dtest=LaunchApp [-Dlevel=57]` does the phone's part with Robolectric as
 * the host. It taps the launcher icon, runs the service that the app asked for, plugs the charger in, lets the
 * app's delays pass and opens each activity that the app starts, printing what each screen shows and saving
 * a picture of it as target/&lt;screen&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    private final Application phone = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowPhone = shadowOf(phone);

    @Test
    public void launch() throws Exception {
        // Resolves the activity that the manifest marks as the launcher.
        open(phone.getPackageManager().getLaunchIntentForPackage(phone.getPackageName()));

        Intent serviceIntent = shadowPhone.getNextStartedService();
        // asSubclass throws ClassCastException if the named class is not a Service.
        Service service = Robolectric.buildService(classOf(serviceIntent).asSubclass(Service.class), serviceIntent)
                .create().startCommand(0, 1).get();
        System.out.println("Service " + service.getClass().getSimpleName() + " runs; its notification: "
                + shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText());

        // Integer.getInteger reads the system property level, defaulting to 57.
        int level = Integer.getInteger("level", 57);
        System.out.println("The charger is plugged in at " + level + "%");
        // Sticky, so screens opened later still read this state when they register. The status
        // becomes FULL at 100 or more.
        phone.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, level >= 100
                        ? BatteryManager.BATTERY_STATUS_FULL : BatteryManager.BATTERY_STATUS_CHARGING));
        phone.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // One second covers the 700 ms delay before the loading screen is started.
        passTime();

        // Each opened screen may queue the next one, and the loop ends once a read finds the queue
        // empty.
        for (Intent next = shadowPhone.getNextStartedActivity(); next != null; next = shadowPhone.getNextStartedActivity()) {
            open(next);
        }
    }

    private void open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(classOf(intent).asSubclass(Activity.class), intent).setup().get();
        String name = activity.getClass().getSimpleName();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + name + ":");
        printTexts(root);
        // Logs under the '%' tag are printed, then cleared, so each screen reports only its own.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("%")) {
            System.out.println("  app log " + item.tag + ": " + item.msg);
        }
        ShadowLog.clear();
        // At least 1 by 1, because createBitmap rejects a zero size, which a view that was never
        // laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the picture lands in target when run
        // from the project root.
        File picture = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + picture);
        passTime();
    }

    /**
     * Walks the view tree depth-first. A hidden view and its whole subtree are skipped; otherwise
     * a non-empty TextView prints its text and any other view prints its content description.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("  shows: " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Uses the explicit component class name, so an intent without a component would fail here.
     */
    private static Class<?> classOf(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName());
    }

    private static void passTime() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
