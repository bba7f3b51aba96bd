/*
 * Loading screen shown before the charging screen. It displays a randomly chosen gif while an
 * interstitial ad loads and shows the ad as soon as it is ready. Once the ad is closed or fails to
 * load, it opens FastCharger and finishes. Fullscreen is applied again on start and on resume.
 */
package com.galraria.photoeditor;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

import lal.adhish.gifprogressbar.GifView;

public class LoadingActivity extends AppCompatActivity {
    private InterstitialAd interstitialAd;
    /**
     * Three gif choices; the random index is reduced modulo this length.
     */
    int[] gifResources = {R.drawable.gif1, R.drawable.gif3, R.drawable.gif8};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_activity);

        GifView gifView = findViewById(R.id.progressBar);
            // nextRandomGifIndex returns 0 to 8, and the modulo maps that onto the three entries,
            // each reached by three values: 7 % 3 = 1 selects gif3.
            gifView.setImageResource(gifResources[nextRandomGifIndex() % gifResources.length]);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("1D730C2E712D6CF74891B6A5FF80F1DD")
                .build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(adRequest);
        // Leaving this screen depends on the listener. A loaded ad is shown at once, and the
        // failure and close callbacks both lead to the same FastCharger launch and finish, so the
        // charging screen follows whether or not an ad appears.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                startActivity(new Intent(LoadingActivity.this, FastCharger.class));
                finish();

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                startActivity(new Intent(LoadingActivity.this, FastCharger.class));
                finish();

            }
        });
    }

    // Random index in 0..8 used to pick the loading gif
    private static int nextRandomGifIndex() {
        return new Random().nextInt(9);

    }

    @Override
    protected void onResume() {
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
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        super.onStart();
    }

}
