package com.prisanex.cakewallpaper.wallpaperhd;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the "souvenir" text that WallpaperActivity stores right before it opens this screen:
 * the "weymouth" text after a set, the saved file's place after a download.
 */
public class obituaries extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obituaries);
        TextView souvenir = findViewById(R.id.souvenir);
        souvenir.setText(getSharedPreferences("brett", MODE_PRIVATE).getString("souvenir", ""));
    }
}
