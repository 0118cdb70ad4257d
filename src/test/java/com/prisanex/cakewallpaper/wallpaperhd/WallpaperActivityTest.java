/*
 * Checks the wallpaper screen's own actions under Robolectric: what a launch stores and builds,
 * the preview on selection, set, share and download, and the permission path. Results are read
 * from the brett preferences, the wallpaper manager, the files written, the started intents and
 * the obituaries screen that those intents open.
 */
package com.prisanex.cakewallpaper.wallpaperhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperActivityTest {
    /**
     * Expected ARGB colours of the pixel at (5, 5) in the first and second wallpapers.
     */
    static final int STRAWBERRY = 0xFFF48FB1;
    static final int CHOCOLATE = 0xFF6D4C41;

    static void assertObituaries(Activity from, String text) {
        // obituaries reads its text from the souvenir preference and not from the intent, so
        // building it with the started intent shows what the activity stored just before opening
        // it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(obituaries.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(obituaries.class, next).setup().get();
        assertEquals(text, ((TextView) screen.findViewById(R.id.souvenir)).getText().toString());
    }

    @Test
    public void startLoadsSettingsBuildsGalleryAndCountsLaunches() {
        WallpaperActivity activity = App.launch();
        // App.playServices and App.node are not called here, yet the launch stores these texts,
        // three thumbnails, a launch count of 1 in lyme and a config whose inst is 20.
        assertEquals("cakewallpaper", App.prefs().getString("tenor", ""));
        assertEquals("Wallpaper set", App.prefs().getString("weymouth", ""));
        assertEquals(3, ((Gallery) activity.findViewById(R.id.harkrishna)).getCount());
        assertEquals(1, App.prefs().getLong("lyme", 0));
        assertEquals(20, RemoteConfigTest.hart().inst);
        // A second launch raises lyme to 2.
        App.launch();
        assertEquals(2, App.prefs().getLong("lyme", 0));
    }

    @Test
    public void selectingAThumbnailPreviewsItsWallpaper() {
        WallpaperActivity activity = App.launch();
        ((Gallery) activity.findViewById(R.id.harkrishna)).setSelection(1);
        App.settle();
        ImageView preview = activity.findViewById(R.id.amen);
        // Selection 1 is the second thumbnail, whose wallpaper pixel is CHOCOLATE.
        assertEquals(CHOCOLATE, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(5, 5));
    }

    @Test
    public void setWallpaperSetsCountsAndConfirms() {
        WallpaperActivity activity = App.launch();
        // No selection is made here, so the first thumbnail is current: the system wallpaper gets
        // STRAWBERRY and the ukrainian and flamingo counters each reach 1.
        activity.findViewById(R.id.ranks).performClick();
        WallpaperManager manager = WallpaperManager.getInstance(activity);
        assertEquals(STRAWBERRY, shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(5, 5));
        assertEquals(1, App.prefs().getLong("ukrainian", 0));
        assertEquals(1, App.prefs().getLong("flamingo", 0));
        assertObituaries(activity, "Wallpaper set");
    }

    @Test
    public void shareAsksPermissionThenSendsThePngThroughAChooser() {
        WallpaperActivity activity = App.launch();
        // Without the storage permission the share click only asks for it, and Robolectric records
        // the request as a started ACTION_REQUEST_PERMISSIONS intent.
        activity.findViewById(R.id.kapish).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is recorded on the application, and the callback is delivered by hand with
        // request code 0.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        File png = new File(activity.getCacheDir(), "images/image_hd.png");
        assertEquals(STRAWBERRY, BitmapFactory.decodeFile(png.getPath()).getPixel(5, 5));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The content URI uses the package name as its authority and the path images/image_hd.png
        // under the cache directory.
        assertEquals(Uri.parse("content://com.prisanex.cakewallpaper.wallpaperhd/images/image_hd.png"), send.getData());
    }

    @Test
    public void downloadCopiesRegistersAndConfirms() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WallpaperActivity activity = App.launch();
        // With the permission granted in advance, the click copies the strawberry resource byte
        // for byte into Downloads/CakeWallpaper and registers it with one content resolver insert.
        activity.findViewById(R.id.anarchy).performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "CakeWallpaper/cake_strawberry_hd.png");
        byte[] expected = activity.getResources().openRawResource(R.drawable.strawberry).readAllBytes();
        assertArrayEquals(expected, Files.readAllBytes(saved.toPath()));
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        assertEquals(1, App.prefs().getLong("listening", 0));
        assertObituaries(activity, "Saved to Downloads/CakeWallpaper/cake_strawberry_hd.png");
        // A second download leaves the file with the same bytes.
        activity.findViewById(R.id.anarchy).performClick();
        assertArrayEquals(expected, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void deniedPermissionDoesNothing() {
        WallpaperActivity activity = App.launch();
        activity.findViewById(R.id.anarchy).performClick();
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial the only started intent is the permission request, and no insert happens.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
    }
}
