/*
 * Background service that turns charger and unlock events into the loading and charging screens.
 * On Android O and later it creates a notification channel and runs in the foreground with a
 * notification that opens MainActivity; earlier versions skip that step. The first start command
 * registers two receivers: one for power connection, and one for device unlock that acts only
 * while a charger is plugged in. Either receiver schedules LoadingActivity to open lockDelay ms
 * later through the handler, and onDestroy unregisters both.
 */
package com.galraria.photoeditor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.galraria.photoeditor.Image_filter.MainActivity;

public class My_Service_Lock extends Service {
    Context context;
    private Handler handler;
    /**
     * Milliseconds between the triggering broadcast and the launch of LoadingActivity.
     */
    private int lockDelay = 700;
    String channelId = "my_channel";
    CharSequence channelName = "my_channel";
    String channelDescription = "This is my channel";
    int importance = NotificationManager.IMPORTANCE_HIGH;
    private PowerConnectedReceiver powerConnectedReceiver;
    private UserPresentReceiver userPresentReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        context = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager)  context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel mChannel = null;
            try {
                // If building the channel with the configured importance throws, a
                // minimum-importance channel with the same id is built instead.
                mChannel = new NotificationChannel(
                        channelId,
                        channelName,
                        importance);
            } catch (Exception e) {
                mChannel = new NotificationChannel(
                        channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_MIN);
            }

// Configure the notification channel.
            mChannel.setDescription(channelDescription);
            mChannel.enableLights(true);
// Sets the notification light color for notifications posted to this
// channel, if the device supports this feature.
            mChannel.setLightColor(Color.RED);

            try {
                // If registering the channel throws, registration is retried once with minimum
                // importance.
                mNotificationManager.createNotificationChannel(mChannel);
            } catch (Exception e) {
                mChannel = new NotificationChannel(
                        channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_MIN);
                mNotificationManager.createNotificationChannel(mChannel);
            }
            mNotificationManager.createNotificationChannel(mChannel);


            Intent resultIntent = new Intent(context, MainActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(resultIntent);
            // The TaskStackBuilder adds MainActivity's parent stack, so opening it from the
            // notification gives a normal back stack. FLAG_UPDATE_CURRENT keeps any existing
            // PendingIntent with request code 0 and replaces its extras.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new Notification.Builder(context)
                    .setContentText("you in safe.")
                    .setSmallIcon(R.drawable.ic_stat_protect)
                    .setContentIntent(resultPendingIntent)
                    .setChannelId(channelId)
                    .build();

            // Notification id 50 ties the service to this notification; startForeground is called
            // only inside the O-and-later branch.
            startForeground(50, notification);
        }

        }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers are created together in onStartCommand, so a non-null
        // powerConnectedReceiver means both are registered.
        if (powerConnectedReceiver != null) {
            context.unregisterReceiver(powerConnectedReceiver);
            context.unregisterReceiver(userPresentReceiver);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Every start command reaches here, but the receivers are created and registered only on
        // the first one, and onDestroy unregisters them.
        handler = new Handler();
        // A new Handler replaces the previous one on each start command. Because onStartCommand
        // runs on the main thread, it posts to the main looper.
        if (powerConnectedReceiver == null) {
            powerConnectedReceiver = new PowerConnectedReceiver();
            IntentFilter powerConnectedFilter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
            context.registerReceiver(powerConnectedReceiver, powerConnectedFilter);


            userPresentReceiver = new UserPresentReceiver();
            IntentFilter userPresentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(userPresentReceiver, userPresentFilter);
        }




        // Sticky: if the system kills the service, it is recreated and onStartCommand runs again
        // with a null intent, and the new instance registers its receivers.
        return Service.START_STICKY;
    }

    // Opens the loading screen lockDelay ms after the charger or the unlock was seen.
    private void openLoadingScreen() {
        // The delay runs on the handler from the latest start command. FLAG_ACTIVITY_NEW_TASK is
        // required because the launch comes from a service context rather than an activity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent loadingIntent = new Intent(context, LoadingActivity.class);
                loadingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(loadingIntent);
            }
        }, lockDelay);
    }

    public class PowerConnectedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every power-connected broadcast schedules the loading screen, with no check on
            // battery level.
            openLoadingScreen();
        }
    }

    public class UserPresentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky battery broadcast tells whether the charger is plugged.
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // EXTRA_PLUGGED is 0 on battery and non-zero when a charger is attached, so unlocking
            // while charging opens the screen again. A null sticky result skips the launch.
            if (battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0) {
                openLoadingScreen();
            }
        }
    }




}
