/*
 * Tests FastCharger as the loading screen opens it. open() first sends a sticky
 * ACTION_BATTERY_CHANGED, so the battery state exists before setup, and later broadcasts take
 * effect once the main looper idles. The tests cover the time and date text, the level percentage
 * and the full-charge views; the share, feedback and rate intents; closing on unplug or pause; the
 * settings count; and device-name formatting. click() reads the activity's queue of started
 * intents, and each read removes one entry.
 */
package com.galraria.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

/** The charging screen as the loading screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class FastChargerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a battery intent with level, scale and status extras. The level is read against the
     * scale, so for example 45 of 50 means 90 percent.
     */
    private static Intent battery(int level, int scale, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    /**
     * The sticky intent stays with the system and is delivered to receivers registered later, so
     * the activity sees this state as soon as it registers during setup.
     */
    private ActivityController<FastCharger> open(int level, int status) {
        app.sendStickyBroadcast(battery(level, 100, status));
        return Robolectric.buildActivity(FastCharger.class).setup();
    }

    /**
     * The click runs synchronously, so any activity it starts is already queued. The result is
     * null when nothing was started.
     */
    private Intent click(FastCharger charger, int id) {
        charger.findViewById(id).performClick();
        return shadowOf(charger).getNextStartedActivity();
    }

    /**
     * Formats the current time in the default locale, in the same way the screen's text is
     * compared.
     */
    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    @Test
    public void batteryBroadcastSetsLevelAndFullChargeShowsCards() {
        // The minute is read both before and after opening. If a minute boundary passes during
        // setup, one of the two readings still matches.
        String minuteBefore = now("HH:mm");
        FastCharger charger = open(40, BatteryManager.BATTERY_STATUS_CHARGING).get();
        String time = ((TextView) charger.findViewById(R.id.time)).getText().toString();
        assertTrue(time, time.equals(minuteBefore) || time.equals(now("HH:mm")));
        assertEquals(now("dd-MMM-yyyy"), ((TextView) charger.findViewById(R.id.date)).getText().toString());

        // 45 of scale 50 must show 90 (45 * 100 / 50). This proves the level is scaled and not
        // shown raw.
        app.sendBroadcast(battery(45, 50, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1, not 0: an earlier '%' entry comes before this broadcast's entry.
        assertEquals("90", ShadowLog.getLogsForTag("%").get(1).msg);
        // WaveProgressView.setCurrent copies its text into the content description, so this reads
        // the percentage the view draws.
        assertEquals("90%", charger.findViewById(R.id.waveProgressbar).getContentDescription());
        assertEquals(View.VISIBLE, charger.findViewById(R.id.beforeFullCharge).getVisibility());
        assertEquals(View.GONE, charger.findViewById(R.id.afterFullCharge).getVisibility());

        // Full status swaps the before-charge and after-charge views and shows the rate card.
        app.sendBroadcast(battery(100, 100, BatteryManager.BATTERY_STATUS_FULL));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, charger.findViewById(R.id.beforeFullCharge).getVisibility());
        assertEquals(View.VISIBLE, charger.findViewById(R.id.afterFullCharge).getVisibility());
        assertEquals(View.VISIBLE, charger.findViewById(R.id.CardViewRate).getVisibility());
    }

    @Test
    public void shareAndFeedbackOpenChoosersWithTheirTexts() {
        // Opened at full charge, the state in which the previous test finds the after-full views
        // shown.
        FastCharger charger = open(100, BatteryManager.BATTERY_STATUS_FULL).get();

        Intent chooser = click(charger, R.id.CardViewShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Fast Charger", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // Only the start and end are pinned, so the host part of the store link may vary.
        assertTrue(text, text.startsWith("Check out Fast Charger,")
                && text.endsWith("/store/apps/details?id=com.galraria.photoeditor"));

        chooser = click(charger, R.id.btn_feedbak);
        assertEquals("Send Email", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Fast Charger1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is checked by containment for three device lines, so the wording around them
        // may change.
        assertTrue(body, body.contains("Device :" + FastCharger.getDeviceName())
                && body.contains("SystemVersion:" + Build.VERSION.SDK_INT)
                && body.contains("Display Height  :" + charger.getResources().getDisplayMetrics().heightPixels + "px"));
    }

    @Test
    public void rateOpensStoreAppOrFallsBackToWebPage() {
        FastCharger charger = open(100, BatteryManager.BATTERY_STATUS_FULL).get();
        // With activity checking on, startActivity throws ActivityNotFoundException for an intent
        // that no activity resolves. This is how the store intent fails while no handler exists.
        shadowOf(app).checkActivities(true);
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.galraria.photoeditor");
        Uri market = Uri.parse("market://details?id=com.galraria.photoeditor");
        // Only the web URI resolves, so the rate button must fall back to it.
        addHandler(web);
        assertEquals(web, click(charger, R.id.btn_ratenow).getData());
        addHandler(market);
        // Once the store scheme resolves too, it is preferred over the web page.
        assertEquals(market, click(charger, R.id.btn_ratenow).getData());
    }

    /**
     * Registers a resolver entry for exactly ACTION_VIEW on this URI. The names come from the
     * scheme, so http gives handler.http and handler.http.Main.
     */
    private void addHandler(Uri uri) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "handler." + uri.getScheme();
        handler.activityInfo.name = handler.activityInfo.packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, uri), handler);
    }

    @Test
    public void unpluggingOrLeavingClosesTheScreen() {
        FastCharger charger = open(50, BatteryManager.BATTERY_STATUS_CHARGING).get();
        // The receiver is kept so that it can be looked for among the registered receivers after
        // unplugging.
        BroadcastReceiver receiver = charger.batteryReceiver;
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(charger.isFinishing());
        // No remaining registration may be this same object, so the screen unregisters it as it
        // closes.
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(registered.broadcastReceiver == receiver);
        }

        // A fresh screen that is only paused must finish as well, which covers leaving the screen
        // by any route.
        ActivityController<FastCharger> left = open(50, BatteryManager.BATTERY_STATUS_CHARGING);
        left.pause();
        assertTrue(left.get().isFinishing());
    }

    @Test
    public void countEnabledSettingsCountsGpsOnAndAirplaneModeOff() {
        FastCharger charger = open(50, BatteryManager.BATTERY_STATUS_CHARGING).get();
        // Robolectric's ConnectivityManager can't tell whether mobile data is on.
        assertNull(charger.isMobileDataEnabled());
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

        // GPS on and airplane mode off each add one, giving 2.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Settings.System.putInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
        charger.countEnabledSettings();
        assertEquals(2, (int) charger.settingsCount);

        // Flipping both settings removes both points, giving 0.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Settings.System.putInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
        charger.countEnabledSettings();
        assertEquals(0, (int) charger.settingsCount);
    }

    @Test
    public void deviceNameJoinsManufacturerAndModel() {
        // A model that already starts with the manufacturer is not prefixed again, and its words
        // are capitalised; in 2go the first letter after the digit is raised too.
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("samsung galaxy x 2go");
        assertEquals("Samsung Galaxy X 2Go", FastCharger.getDeviceName());
        // Here the model lacks the manufacturer, so the capitalised manufacturer is prepended.
        ShadowBuild.setManufacturer("google");
        ShadowBuild.setModel("Pixel 7");
        assertEquals("Google Pixel 7", FastCharger.getDeviceName());
    }
}
