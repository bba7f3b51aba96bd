/*
 * Full-screen charging screen: it shows the time and date, draws the battery percentage as a wave
 * from battery broadcasts, and when the battery reports full it swaps to a second layout where
 * rate and share cards slide in. One receiver handles both battery-change and power-disconnect
 * broadcasts. Unplugging unregisters it and closes the screen, and onDestroy unregisters it only
 * if that has not happened. onCreate must bind views before the receiver and click listeners are
 * set up, since both use the bound fields. The activity finishes whenever it pauses or stops, so
 * every showing needs a new launch.
 */
package com.galraria.photoeditor;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fanrunqi.waveprogress.WaveProgressView;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FastCharger extends AppCompatActivity implements View.OnClickListener{

    Button feedbackButton,rateNowButton;
    RelativeLayout beforeFullChargeLayout, afterFullChargeLayout , rateNowLayout,shareNowLayout;
    CardView rateCard, shareCard;
    Animation rotateAnimation;
    WaveProgressView waveProgressView;
    BroadcastReceiver batteryReceiver;
    /**
     * Shared by the share and feedback branches of onClick, each of which overwrites it with a new
     * Intent before use.
     */
    Intent intent;
    /**
     * Number of conditions found by the last countEnabledSettings call; it is reset to 0 at the
     * start of each call, so it ranges from 0 to 3.
     */
    Integer settingsCount = 0;
    private ContentResolver contentResolver;
    private Window window;

    // AdColony app id, zone id and log tag
    private final String appId = "YOUR_ADCOLONY_APP_ID", zoneId = "YOUR_ADCOLONY_ZONE_ID", tag = "AdColonyDemo";


    /**
     * Upper-cases the first letter at the start of the string or after whitespace and copies every
     * other character unchanged; null or empty input is returned as is. A non-letter does not
     * clear the pending flag, so the next letter is still capitalized: "4g lte" becomes "4G Lte",
     * because '4' is copied, 'g' becomes 'G', the space re-arms the flag and 'l' becomes 'L'.
     */
    private static String capitalizeWords(String str){
        if(TextUtils.isEmpty(str))
            return str;

        char[] charArray = str.toCharArray();
        String returnValue = "";
        boolean foundSpace = true;
        for(char c : charArray){
            if(foundSpace && Character.isLetter(c)){
                returnValue += Character.toUpperCase(c);
                foundSpace = false;
            }else{
                if(Character.isWhitespace(c))
                    foundSpace = true;
                returnValue += c;
            }
        }
        return returnValue;
    }

    /**
     * Reads the airplane-mode setting with 0 as the default when it is absent, so any non-zero
     * stored value counts as on.
     */
    private static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Builds the device label used in the feedback email. When the model already begins with the
     * manufacturer string, only the model is used so the maker does not appear twice. Otherwise
     * the capitalized manufacturer is joined to the unchanged model, so manufacturer "maker" with
     * model "x1" gives "Maker x1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    /*
    * We are  using this function to bind  onclick listener
    * */
    private void setClickListeners() {
        // Add OnClickListner Here
        shareCard.setOnClickListener(this);
        // onClick dispatches on the ids of exactly these three views, so a view added here needs a
        // matching case there.
        feedbackButton.setOnClickListener(this);
        rateNowButton.setOnClickListener(this);
    }

    /*
     * We bind views here which defined in fast_charger.xml
     * */
    private void bindViews() {
        //layout1 views
        waveProgressView = findViewById(R.id.waveProgressbar);
        beforeFullChargeLayout = findViewById(R.id.beforeFullCharge);
        //layout2 views
        afterFullChargeLayout = findViewById(R.id.afterFullCharge);
        rateCard = findViewById(R.id.CardViewRate);
        shareCard = findViewById(R.id.CardViewShare);
        rateNowLayout = findViewById(R.id.ratenow);
        shareNowLayout = findViewById(R.id.sharenow);
        feedbackButton = findViewById(R.id.btn_feedbak);
        rateNowButton = findViewById(R.id.btn_ratenow);
    }

    // Sets a white background and no elevation on the rate and share cards
    private void setCardColors() {
        // Colors are read through the application context's resources, and an elevation of 0
        // removes the card shadow.
        rateCard.setCardBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
        shareCard.setCardBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
        rateCard.setCardElevation(0);
        shareCard.setCardElevation(0);
    }

    /*
     * here we register receivers for get battery status after charging i.e. full
     * registerReceivers Function have 2 steps
     * 1: Creating new BroadcastReceiver
     * 2: Register BroadcastReceiver to Main Screen
     * */
    private void registerBatteryReceiver() {
        // One receiver object serves both filters registered below, so onReceive branches on the
        // action.
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() == Intent.ACTION_BATTERY_CHANGED) {
                    int level = -1;
                    int percentage = -1;
                    int scale = -1;
                    int status = -1;

                    level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                    status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

                    // Percentage is computed only when both extras are present and scale is
                    // positive, which avoids dividing by zero. Level 45 with scale 100 gives 45,
                    // and level 3 with scale 5 gives 60. Otherwise it stays -1, and that value is
                    // what reaches the wave.
                    if (level >= 0 && scale > 0) {
                        percentage = (level * 100) / scale;
                        Log.e("%",""+percentage);
                    }

                    // The wave is set up again on every broadcast with a fixed maximum of 100, so
                    // the current value reads as a percentage.
                    waveProgressView.setMaxProgress(100);
                    waveProgressView.setCurrent(percentage, String.valueOf(percentage)+"%");
                    waveProgressView.setWave(8, 130);
                    waveProgressView.setText("#4D000000", 70);
                    waveProgressView.setWaveColor("#00FAFA");
                    waveProgressView.setmWaveSpeed(15);

                    // The full layout is shown on each broadcast that reports full status, not
                    // only the first, and each call starts the card animations again.
                    if (status == BatteryManager.BATTERY_STATUS_FULL) {
                        showFullChargeView();
                    }

                }if(intent.getAction() == Intent.ACTION_POWER_DISCONNECTED)
                {
                    // Unregistering here and nulling the field tells onDestroy not to unregister a
                    // second time; the screen then closes once the charger is removed.
                    context.unregisterReceiver(this);
                    batteryReceiver = null;
                   finish();
                }
            }
        };

        IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        IntentFilter batteryDisconnect = new IntentFilter(Intent.ACTION_POWER_DISCONNECTED);
        // ACTION_BATTERY_CHANGED is sticky, so the current state is delivered right after
        // registration and the wave gets a value without waiting for a change.
        registerReceiver(batteryReceiver, batteryLevelFilter);
        registerReceiver(batteryReceiver, batteryDisconnect);

    }

    /*
     * when charging will be completed our logic show second layout
     * and that's why we have set  visibiliy of afterFullCharge Layout as Visible
     * and visibility of beforeFullChargeLayout as GONE
     * */
    private void showFullChargeView() {
        // Swapping the two layouts' visibility moves from the charging wave to the post-charge
        // cards without changing activities.
        beforeFullChargeLayout.setVisibility(View.GONE);
        afterFullChargeLayout.setVisibility(View.VISIBLE);

        // Two separate Animation instances are loaded because each card runs its own slide-in.
        Animation rating = AnimationUtils.loadAnimation(this, R.anim.slide_in);
        final Animation sharing = AnimationUtils.loadAnimation(this, R.anim.slide_in);
        rateCard.setVisibility(View.VISIBLE);
        rateCard.startAnimation(rating);
        // The share card is started only from the end callback of the rate animation, so the two
        // cards slide in one after the other rather than together.
        rating.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                shareCard.setVisibility(View.VISIBLE);
                shareCard.startAnimation(sharing);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    /*
     * Here this function use for count of settings enabled and disabled in device
     * */
    public void countEnabledSettings(){
        // Counts up to three conditions: mobile data reported on, GPS provider enabled, and
        // airplane mode off. For example, data on, GPS off and airplane off gives 2.
        settingsCount = 0;
        // Boolean.TRUE.equals treats the null that isMobileDataEnabled returns on failure as
        // disabled, without unboxing it.
        if (Boolean.TRUE.equals(isMobileDataEnabled())){
            settingsCount++;
        }

        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            settingsCount++;
        }

        // Only the off state is counted, which is why the first branch is empty.
        if (isAirplaneModeOn(getApplicationContext())) {
        }else{
            settingsCount++;
        }
    }

    /*
     * Here this function use for verfiy that device mobiledata is enabled or disabled
     * */
    public Boolean isMobileDataEnabled(){
        // Mobile-data state is read by reflection on the ConnectivityManager's own class, calling
        // its getMobileDataEnabled method after forcing it accessible. Any failure, such as the
        // method being absent, is logged and yields null rather than false, so callers must handle
        // three outcomes.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        Class c;
        Method m;
        try {
            c = Class.forName(cm.getClass().getName());
            m = c.getDeclaredMethod("getMobileDataEnabled");
            m.setAccessible(true);
            return (Boolean) m.invoke(cm);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /*
     * we set on click listener with all views which declared in fast_charger.xml
     * */
    @Override
    public void onClick(View v) {
        Intent activityIntent;
        // Dispatches on the three ids wired in setClickListeners; any other id matches no case and
        // does nothing.
        switch (v.getId()) {
            case R.id.CardViewShare:
                // Shares a plain-text message with the app name and a store link built from the
                // package name, through a chooser titled with the app name.
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(
                        Intent.EXTRA_TEXT,
                        "Check out "
                                + getResources().getString(R.string.app_name)
                                + ", the free app for save your battery with Battery saver. "
                                + "https://play.google.com/store/apps/details?id="
                                + getPackageName());
                activityIntent = Intent.createChooser(intent, "Share "
                        + getResources().getString(R.string.app_name));
                startActivity(activityIntent);
                break;
            case R.id.btn_feedbak:
                // The feedback email puts the screen size in pixels from the default display, the
                // device label and the SDK level into the body, and the installed version name
                // into the subject.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;
                PackageManager manager = getApplicationContext().getPackageManager();
                PackageInfo info = null;
                try {
                    info = manager.getPackageInfo(
                            getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String version = info.versionName;
                // this is how you fetch the package version
                intent = new Intent(android.content.Intent.ACTION_SEND);
                // message/rfc822 is the usual MIME type for email, so the chooser offers mail
                // apps.
                intent.setType("message/rfc822");
                intent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[]{
                                "EMAIL"
                        });
                // The version name is appended directly after the app name with no separator.
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        getResources().getString(R.string.app_name) +version);
                intent.putExtra(android.content.Intent.EXTRA_TEXT,
                        "\n Device :" + getDeviceName() +"\n SystemVersion:"
                                +Build.VERSION.SDK_INT
                                + "\n Display Height  :"
                                +height+"px\n" + " Display Width  :"+width+"px"+"\n\n" +" " +
                                "Please write your problem to us we will try our best to solve it .."+"\n");
                activityIntent = Intent.createChooser(intent, "Send Email");
                startActivity(activityIntent);
                break;
            case R.id.btn_ratenow:
                // Tries the market: scheme first; if no installed app handles it, the
                // ActivityNotFoundException leads to the web store URL instead.
                try {
                    activityIntent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + getPackageName()));
                    startActivity(activityIntent);
                } catch (ActivityNotFoundException e) {
                    activityIntent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + getPackageName()));
                    startActivity(activityIntent);
                }
                break;

        }
    }

    /*
     * onCreate is first fuction of any Anndrid Application which called when starts
     * here we initialize all necessary functions which class need to perform ...like register receivers
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fullscreen uses the window flag before Jelly Bean and the system UI flag from Jelly Bean
        // on; onStart and onResume make the same choice.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN);


        // The layout must be set before bindViews, because findViewById finds nothing until the
        // content view exists.
        setContentView(R.layout.fast_charger);

        contentResolver = getContentResolver();
        window = getWindow();
        bindViews();
        // Registration comes after bindViews because the battery callback writes to
        // waveProgressView.
        registerBatteryReceiver();
        setClickListeners();
        countEnabledSettings();
        setCardColors();

        // Time and date are read once here and nothing in this class updates them while the screen
        // stays open. HH:mm is a 24-hour clock, so a quarter past two in the afternoon reads
        // 14:15.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        String currentTime = timeFormat.format(cal.getTime());

        Date currentDate = Calendar.getInstance().getTime();
        //Here we can change  date formate according to our wish
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        String date = dateFormat.format(currentDate);

        //Here we set system  time in clock of app
        TextView timeView = findViewById(R.id.time);
        TextView dateView = findViewById(R.id.date);
        timeView.setText(currentTime);
        dateView.setText(date);

        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_clockwise);

        contentResolver = getContentResolver();
        window = getWindow();

    }



    @Override
    protected void onDestroy() {
        finish();
        // Unregistered here unless unplugging already did it.
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause and on stop closes the screen as soon as anything covers it,
        // including the share, email and store screens launched from onClick.
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Fullscreen is applied again before each resume and start so that it holds whenever the
        // activity returns to the front.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
        super.onResume();
    }

    @Override
    protected void onStart() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }
}
