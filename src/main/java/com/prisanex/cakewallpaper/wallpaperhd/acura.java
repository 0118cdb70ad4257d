package com.prisanex.cakewallpaper.wallpaperhd;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * The delay screen that Ads.showPreloaded and Ads.showLoaded start for result. It shows the
 * "nonlinear" text and, once "filling" milliseconds have passed, returns RESULT_OK so that
 * Ads.onActivityResult shows the ad.
 */
public class acura extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acura);
        TextView nonlinear = findViewById(R.id.nonlinear);
        nonlinear.setText(getIntent().getStringExtra("nonlinear"));

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        }, getIntent().getLongExtra("filling", 0));
    }
}
