package com.galraria.photoeditor.Image_filter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galraria.photoeditor.My_Service_Lock;

public class MainActivity extends AppCompatActivity {

    /*
     * The launcher, and the screen that the service's notification opens: it starts the protection
     * service and closes. From API 26 the service calls startForeground, so it is started as a
     * foreground service there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent serviceIntent = new Intent(this, My_Service_Lock.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForegroundService(serviceIntent);
        else
            startService(serviceIntent);
        finish();
    }
}
