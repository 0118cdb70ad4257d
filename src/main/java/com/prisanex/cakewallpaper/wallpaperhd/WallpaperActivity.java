/*
 * Runs a wallpaper gallery screen whose thumbnails and full-size images come from raw resources
 * listed in string arrays, and which gates interstitial ads on a JSON config kept in the "brett"
 * preferences. onCreate first loads key/value pairs from an XOR-masked raw resource into those
 * preferences, then reads nearly every string it uses from them, so each later method depends on
 * that load having run. The ad config is stored as JSON under "hart" with a version number under
 * "lease". It is compared with a version read from Firebase Realtime Database and either applied
 * as is or replaced by the remote node before applyConfig runs. Picking a thumbnail decodes a
 * preview on a background task. The three buttons set, share or download the selected image, and
 * the last two ask for storage permission first on Android 6 and later.
 */
package com.prisanex.cakewallpaper.wallpaperhd;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class WallpaperActivity extends Activity
        implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Every getSharedPreferences call in this class uses this name, so all reads and writes go to
     * one preferences file that the raw resource, the remote config and the counters share.
     */
    private static final String PREFS_NAME = "brett";

    /**
     * Thumbnail resource ids for the gallery adapter; position i here is also used to index
     * wallpaperIds, so the two lists line up only when every name in both arrays resolves.
     */
    private ArrayList<Integer> thumbIds;
    private ArrayList<Integer> wallpaperIds;
    /**
     * Counts onResume calls since onCreate; the first resume, which directly follows onCreate, is
     * skipped by onResume's ad logic.
     */
    long resumeCount;
    /**
     * Zero until the first interstitial attempt in the adapter; it switches the view threshold
     * from hakesh to inst.
     */
    long interstitialCount;
    String positivesValue;
    String egyptValue;
    String previousPurpose;
    String profileValue;
    String shahidKey;
    String flatbedKey;
    String linenKey;
    String extractionKey;
    String schemeKey;
    String fabricsValue;
    String remainingKey;
    String warrantsValue;
    String commonlyKey;
    String brightKey;
    String messyValue;
    String partlyValue;
    String prozacValue;
    String stripperValue;
    /**
     * Parsed from the same "decisive" key as threshold; it bounds the random rolls and is also
     * passed as the PNG quality when sharing.
     */
    int limit;
    String cacheFolder;
    String filePrefix;
    String fileExtension;
    String fileSuffix;
    String defaultNumber;
    String resourceType;
    String chooserTitle;
    String extension;
    private Gallery gallery;
    private ImageView preview;
    String purposeValue;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Last parsed config; applyConfig, maybeShowAd and the adapter's getView each overwrite it,
     * and onResume reads whichever value was parsed last.
     */
    AdConfig currentConfig;
    String empty;
    /**
     * Number of getView calls since the last ad attempt; reset to zero in onCreate, setupGallery
     * and after each attempt.
     */
    int viewCount = 0;
    /**
     * Version number that the stored and remote configs are compared against; a stored version
     * below it keeps the offline and error paths from applying the config.
     */
    long threshold;
    long period;
    String noviceTag;
    String dbPrefix;
    FirebaseDatabase database;
    /**
     * Version read from "lease", or threshold once defaults have been written locally; 0 means no
     * stored config yet.
     */
    Long storedThreshold;
    Long remoteThreshold;
    DatabaseReference dataRef;
    private Bitmap currentBitmap;
    private PreviewTask loadTask;
    ConfigNode config;
    ConfigNode fetched;
    boolean skipPreview;
    String mimeColumn;
    String dataColumn;
    String dateColumn;
    String pathSeparator;
    String currentResName;
    AdConfig localConfig;
    AdConfig newConfig;
    String expectedNovice;
    /**
     * Random value in 1..limit drawn once per onCreate; applyConfig turns ads off for the launch
     * when it exceeds the config's about value.
     */
    long roll;
    int permissionRequestCode;
    boolean dataLoaded;
    /**
     * Remembers which button asked for permission: 1 for download, 2 for share, read back in
     * onRequestPermissionsResult.
     */
    int pendingAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The preference load must finish before the getString calls below, since every value read
        // here comes from it or from an earlier run.
        super.onCreate(savedInstanceState);
        resumeCount = 0;
        interstitialCount = 0;

        prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        editor = prefs.edit();
        loadPreferencesFromRaw();

        empty = "";
        // Fallback text for the numeric keys below; Long.parseLong and Integer.parseInt throw
        // NumberFormatException if both the key and this fallback hold no number.
        defaultNumber = prefs.getString("keynote", empty);
        egyptValue = prefs.getString("egypt", empty);
        previousPurpose = prefs.getString("metre", empty);
        shahidKey = prefs.getString("shahid", empty);
        flatbedKey = prefs.getString("flatbed", empty);
        purposeValue = prefs.getString("rathik", empty);
        extractionKey = prefs.getString("extraction", empty);
        schemeKey = prefs.getString("scheme", empty);
        fabricsValue = prefs.getString("fabrics", empty);

        linenKey = prefs.getString("linen", empty);
        remainingKey = prefs.getString("remaining", empty);
        warrantsValue = prefs.getString("warrants", empty);
        commonlyKey = prefs.getString("commonly", empty);
        brightKey = prefs.getString("bright", empty);


        dbPrefix = prefs.getString("osaka", empty);
        stripperValue = prefs.getString("medley", empty);
        profileValue = prefs.getString("prison", empty);
        expectedNovice = prefs.getString("buckley", empty);
        noviceTag = prefs.getString("occurring", empty);
        partlyValue = prefs.getString("cracks", empty);
        messyValue = prefs.getString("loving", empty);
        cacheFolder = prefs.getString("larson", empty);
        extension = prefs.getString("pururava", empty);
        filePrefix = prefs.getString("matthias", empty);
        prozacValue = prefs.getString("telstra", empty);
        pathSeparator = prefs.getString("sender", empty);
        fileExtension = prefs.getString("funds", empty);
        fileSuffix = prefs.getString("pirates", empty);
        dataColumn = prefs.getString("starter", empty);
        dateColumn = prefs.getString("lyons", empty);
        mimeColumn = prefs.getString("vipul", empty);

        positivesValue = prefs.getString("positives", empty);
        resourceType = prefs.getString("toshiba", empty);
        chooserTitle = prefs.getString("bows", empty);


        threshold = Long.parseLong(prefs.getString("decisive", defaultNumber));
        period = Long.parseLong(prefs.getString("channel", defaultNumber));
        limit = Integer.parseInt(prefs.getString("decisive", defaultNumber));

        // The version code is read into a local and not used further in this method.
        int tc = 0;
        try {
            PackageInfo info;
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
            tc = info.versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        viewCount = 0;

        Ads.init(this);

        Random rand = new Random();
        // Random.nextInt(limit) throws IllegalArgumentException when limit is zero or negative, so
        // "decisive" must hold a positive number; with limit 100 the roll falls in 1..100.
        roll = rand.nextInt(limit) + 1;

        editor = prefs.edit();
        // Per-launch state: lyme counts launches, the three counters reset to zero here are raised
        // by recordWallpaperSet and recordDownload for this launch only, and each ad key gets a
        // fresh roll under "swarovski" plus the key.
        editor.putString("purposes", purposeValue);

        long lyme = prefs.getLong("lyme", 0);
        editor.putLong("lyme", ++lyme);

        editor.putLong("ukrainian", 0);
        editor.putLong("registrant", 0);
        editor.putLong("romanian", 0);

        editor.putLong("swarovski" + shahidKey, rand.nextInt(limit) + 1);
        editor.putLong("swarovski" + flatbedKey, rand.nextInt(limit) + 1);
        editor.putLong("swarovski" + extractionKey, rand.nextInt(limit) + 1);
        editor.putLong("swarovski" + schemeKey, rand.nextInt(limit) + 1);
        editor.putLong("swarovski" + linenKey, rand.nextInt(limit) + 1);
        editor.putLong("swarovski" + remainingKey, rand.nextInt(limit) + 1);
        editor.putLong("swarovski" + commonlyKey, rand.nextInt(limit) + 1);
        editor.putLong("swarovski" + brightKey, rand.nextInt(limit) + 1);


        // Ads start enabled and the error-toast switch starts off on every launch; applyConfig may
        // flip either one.
        editor.putBoolean("dushyanta", true);
        editor.putBoolean("wastes", false);
        editor.putString("nonlinear", prefs.getString("looked", empty));

        // apply writes to the in-memory preferences at once and to disk later, so the reads that
        // follow see these values.
        editor.apply();


        prefs = getSharedPreferences(PREFS_NAME,
                MODE_PRIVATE);

        // setupGallery runs after resourceType has been read, because loadResourceIds passes it to
        // getIdentifier.
        setupGallery();

        Gson gson = new Gson();

        String json = prefs.getString("hart", empty);
        config = new ConfigNode();
        storedThreshold = 0L;
        // A stored config exists only when "hart" is non-empty; its version then comes from
        // "lease".
        if (!json.equals(empty)) {

            config.laserjet = gson.fromJson(json, AdConfig.class);

            storedThreshold = prefs.getLong("lease", 0);
            config.yadukumara = storedThreshold;

        }

        // With no stored version, default config is written locally and treated as current, so the
        // offline path below can still apply it.
        if (storedThreshold == 0) {

            initLocalConfig();

            storedThreshold = threshold;

        }


        // Without a network the stored config is used only when its version has reached threshold;
        // for example lease 5 with threshold 3 applies it, lease 2 does not.
        if (!isNetworkAvailable()) {

            if (storedThreshold >= threshold) {
                applyConfig();
            }

        } else {

            try {

                if (!isPlayServicesAvailable(this)) {

                    // "wastes" is reset to false in onCreate and only applyConfig sets it to true,
                    // so these error toasts show only after the config has matched expectedNovice.
                    boolean showerror = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean("wastes", false);
                    if (showerror) {
                        Toast.makeText(this, "fist",
                                Toast.LENGTH_LONG).show();
                    }
                    if (storedThreshold >= threshold) {
                        applyConfig();
                    }

                } else {

                    remoteThreshold = null;
                    database = FirebaseDatabase.getInstance();
                    // Only the version child "yadukumara" is read here; the full node is read
                    // later by fetchRemoteConfig only when the versions differ.
                    dataRef = database.getReference(dbPrefix + prefs.getString("tenor", empty)).child("yadukumara");
                    dataLoaded = false;

                    ValueEventListener valueEventListener = new ValueEventListener() {

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            dataLoaded = true;

                            remoteThreshold = dataSnapshot.getValue(Long.class);

                            // An empty remote node is seeded with the default config and version
                            // threshold, after which the comparison below treats the remote
                            // version as threshold.
                            if (remoteThreshold == null) {

                                pushRemoteConfig();

                                remoteThreshold = threshold;

                            }

                            // Both values are boxed Longs, so equals compares their numbers; a
                            // match means the stored config is current and is applied without
                            // another read.
                            if (remoteThreshold.equals(storedThreshold)) {

                                applyConfig();

                            } else {

                                // A remote version of 999 keeps any stored config whose version
                                // has reached threshold instead of downloading the node again.
                                if (remoteThreshold == 999 && storedThreshold >= threshold) {

                                    applyConfig();

                                } else {

                                    fetchRemoteConfig();

                                }

                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                            // A failed or denied read falls back to the same rule as the offline
                            // path.
                            dataLoaded = true;
                            boolean showerror = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean("wastes", false);


                            if (showerror) {

                                Toast.makeText(WallpaperActivity.this, databaseError.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }

                            if (storedThreshold >= threshold) {
                                applyConfig();
                            }
                        }
                    };

                    dataRef.addListenerForSingleValueEvent(valueEventListener);

                }

            } catch (Exception ex) {

                // Any exception while checking Play Services or setting up the read is handled
                // like the offline path, with an optional toast of its message.
                boolean showerror = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean("wastes", false);

                if (showerror) {
                    Toast.makeText(this, ex.getMessage(),
                            Toast.LENGTH_LONG).show();
                }

                if (storedThreshold >= threshold) {
                    applyConfig();
                }
            }
        }
    }

    private void requestStoragePermission() {

        // The outcome arrives in onRequestPermissionsResult, which looks only at the first grant
        // result and at pendingAction.
        ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                },
                permissionRequestCode);
    }

    /**
     * Builds the default config from preference values and writes it with version threshold as the
     * whole remote node, so later launches find a version there; the darshan slot strings start
     * empty.
     */
    private void pushRemoteConfig() {

        newConfig = new AdConfig();
        // These parseLong calls throw NumberFormatException when the keys are missing, since the
        // fallback is the empty string.
        newConfig.about = Long.parseLong(prefs.getString("riyaz", empty));
        newConfig.extract = 0;
        newConfig.hakesh = Long.parseLong(prefs.getString("rama", empty));
        newConfig.inst = Long.parseLong(prefs.getString("gartner", empty));
        newConfig.ecards = Long.parseLong(prefs.getString("carb", empty));
        newConfig.running = prefs.getString("margaret", empty);
        newConfig.fadl = prefs.getString("freezers", empty);
        newConfig.topic = prefs.getString("hanoi", empty);
        newConfig.novice = noviceTag;
        newConfig.darshan11 = empty;
        newConfig.darshan12 = empty;
        newConfig.darshan21 = empty;
        newConfig.darshan22 = empty;
        newConfig.darshan31 = empty;
        newConfig.darshan32 = empty;
        newConfig.darshan41 = empty;
        newConfig.darshan42 = empty;

        ConfigNode service = new ConfigNode();
        service.yadukumara = threshold;
        service.laserjet = newConfig;

        // setValue replaces the whole node at dbPrefix plus "tenor", the same path that onCreate
        // and fetchRemoteConfig read from.
        database.getReference(dbPrefix + prefs.getString("tenor", empty)).setValue(service);

    }

    /**
     * Builds the same default config as pushRemoteConfig but stores it only locally, as JSON under
     * "hart" with "lease" set to threshold.
     */
    private void initLocalConfig() {

        newConfig = new AdConfig();
        newConfig.about = Long.parseLong(prefs.getString("riyaz", empty));
        newConfig.extract = 0;
        newConfig.hakesh = Long.parseLong(prefs.getString("rama", empty));
        newConfig.inst = Long.parseLong(prefs.getString("gartner", empty));
        newConfig.ecards = Long.parseLong(prefs.getString("carb", empty));
        newConfig.running = prefs.getString("margaret", empty);
        newConfig.fadl = prefs.getString("freezers", empty);
        newConfig.topic = prefs.getString("hanoi", empty);
        newConfig.novice = noviceTag;
        newConfig.darshan11 = empty;
        newConfig.darshan12 = empty;
        newConfig.darshan21 = empty;
        newConfig.darshan22 = empty;
        newConfig.darshan31 = empty;
        newConfig.darshan32 = empty;
        newConfig.darshan41 = empty;
        newConfig.darshan42 = empty;

        Gson gson = new Gson();
        String json = gson.toJson(newConfig);
        editor.putLong("lease", threshold);
        editor.putString("hart", json);
        editor.apply();

        prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

    }

    /**
     * Reads the whole node as ConfigNode. A null result leaves the stored config untouched and
     * applies nothing. A cancelled read always toasts, whatever "wastes" says.
     */
    private void fetchRemoteConfig() {

        ValueEventListener valueEventListener = new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Gson fields of the node map to ConfigNode: yadukumara holds the version and
                // laserjet the ad config, which is saved back as "hart" and "lease".
                fetched = dataSnapshot.getValue(ConfigNode.class);

                if (fetched != null) {

                    editor = prefs.edit();
                    Gson gson = new Gson();
                    String json1 = gson.toJson(fetched.laserjet);
                    editor.putString("hart", json1);
                    editor.putLong("lease", fetched.yadukumara);
                    editor.apply();

                    prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

                    applyConfig();

                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                Toast.makeText(WallpaperActivity.this, "gloss",
                        Toast.LENGTH_LONG).show();
            }
        };

        DatabaseReference nodeReference = database.getReference(dbPrefix + prefs.getString("tenor", empty));

        nodeReference.addListenerForSingleValueEvent(valueEventListener);

    }

    /**
     * Applies the stored config: it may disable ads for this launch, turn on error toasts, show
     * the launch interstitial for the darshan21 slot and preload the one for the darshan22 slot.
     */
    private void applyConfig() {
        String json = prefs.getString("hart", empty);
        Gson gson = new Gson();
        currentConfig = gson.fromJson(json, AdConfig.class);

        // about acts as the highest roll that keeps ads on; with about 30 a roll of 45 writes
        // "dushyanta" false, and every later gate in this class then fails for the launch.
        if (roll > currentConfig.about) {

            editor.putBoolean("dushyanta", false);
            editor.apply();

            prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        }

        // A matching novice value turns on the error toasts and skips both ad slots.
        if (currentConfig.novice.equals(expectedNovice)) {

            editor.putBoolean("wastes", true);
            editor.apply();

            prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        } else {

            // AdSlot is always given a string, never null.
            if (currentConfig.darshan21 == null) {
                currentConfig.darshan21 = "";
            }

            AdSlot launchSlot = new AdSlot(currentConfig.darshan21);

            long showCount = Ads.showsToday(this, extractionKey);
            final long launchClicks = Ads.clicksToday(this, extractionKey);
            // All gates must pass: shows and clicks for the key below the slot's limits,
            // "chakradhar" still 0, and ads enabled for this launch.
            long aPurposCurrentCount = prefs.getLong("chakradhar", 0);
            final boolean adsEnabled = prefs.getBoolean("dushyanta", false);

            if (showCount < launchSlot.showLimit && launchClicks < launchSlot.clickLimit && aPurposCurrentCount < 1 && adsEnabled) {

                // Ads.isDue takes the slot's offset, frequency and limit and gets the final say on
                // whether the launch ad is shown now.
                boolean due = Ads.isDue(this, extractionKey, launchSlot.offset, launchSlot.frequency, launchSlot.limit);

                if (due) {

                    Ads.setNetwork(launchSlot.network);

                    Ads.loadAndShow(launchSlot.unit, this, launchSlot.delay, extractionKey);

                }
            }

            if (currentConfig.darshan22 == null) {
                currentConfig.darshan22 = "";
            }

            // The scroll slot is only preloaded here; maybeShowAd and onResume decide when it is
            // shown or reloaded.
            AdSlot scrollSlot = new AdSlot(currentConfig.darshan22);

            showCount = Ads.showsToday(this, schemeKey);
            final long scrollClicks = Ads.clicksToday(this, schemeKey);
            aPurposCurrentCount = prefs.getLong("chakradhar", 0);
            final boolean scrollAdsEnabled = prefs.getBoolean("dushyanta", false);

            if (showCount < scrollSlot.showLimit && scrollClicks < scrollSlot.clickLimit && aPurposCurrentCount < 1 && scrollAdsEnabled) {

                Ads.setNetwork(scrollSlot.network);

                Ads.preload(scrollSlot.unit, this, schemeKey);

            }

        }

    }

    public boolean hasStoragePermission() {
        // Only the write permission is checked, and it alone decides whether share and download
        // run directly or ask first.
        int result = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void setWallpaperFromResource(int position) {

        try {
            // The raw image bytes go straight to setWallpaper without decoding; only a completed
            // call marks the result OK and records the set.
            InputStream in = getResources().openRawResource(wallpaperIds.get(position));
            setWallpaper(in);
            in.close();
            setResult(RESULT_OK);
            recordWallpaperSet();

        } catch (IOException ex) {
            Log.e("lords", ex.getMessage());
        }
    }


    /**
     * Same gate as the darshan22 block in applyConfig. It also needs Ads.isDue and
     * Ads.isPreloaded to succeed before Ads.showPreloaded runs.
     */
    private void maybeShowAd() {

        // Called from the adapter as thumbnails are drawn; it re-reads the config from
        // preferences, so any change made by fetchRemoteConfig is used.
        String json = prefs.getString("hart", empty);
        Gson gson = new Gson();
        currentConfig = gson.fromJson(json, AdConfig.class);

        if (currentConfig.darshan22 == null) {
            currentConfig.darshan22 = "";
        }

        AdSlot scrollSlot = new AdSlot(currentConfig.darshan22);

        long showCount = Ads.showsToday(this, schemeKey);
        long scrollClicks = Ads.clicksToday(this, schemeKey);
        long aPurposCurrentCount = prefs.getLong("chakradhar", 0);
        boolean adsEnabled = prefs.getBoolean("dushyanta", false);

        if (showCount < scrollSlot.showLimit && scrollClicks < scrollSlot.clickLimit && aPurposCurrentCount < 1 && adsEnabled) {

            boolean due = Ads.isDue(this, schemeKey, scrollSlot.offset, scrollSlot.frequency, scrollSlot.limit);

            if (due && Ads.isPreloaded(this)) {

                Ads.showPreloaded(this, scrollSlot.delay, schemeKey);

            }
        }
    }

    /**
     * Looks up each name as a resource of type resourceType in the given package; names that don't
     * resolve (id 0) are skipped, which shortens that list.
     */
    private void collectResourceIds(Resources packageResources, String packageName, int wallpapersArray, int thumbArray) {
        String[] wallpapers = packageResources.getStringArray(wallpapersArray);
        for (String wallpaper : wallpapers) {
            int resid = packageResources.getIdentifier(wallpaper, resourceType, packageName);
            if (resid != 0)
                wallpaperIds.add(resid);
        }

        String[] thumbs = packageResources.getStringArray(thumbArray);
        for (String t : thumbs) {
            int resid = packageResources.getIdentifier(t, resourceType, packageName);
            if (resid != 0)
                thumbIds.add(resid);
        }

    }

    private void loadResourceIds() {
        // Only the starting capacity of both lists; more entries are still added if the arrays are
        // longer.
        final int count = 24;

        // Wallpapers come from R.array.nederland, thumbnails from R.array.emulation.
        thumbIds = new ArrayList<Integer>(count);
        wallpaperIds = new ArrayList<Integer>(count);

        collectResourceIds(getResources(), getApplication().getPackageName(),
                R.array.nederland, R.array.emulation);

    }

    /**
     * Records the wallpaper was set by this app.
     */
    public void recordWallpaperSet() {

        // Copies "weymouth" into "souvenir", raises the per-launch count "ukrainian" and the
        // lifetime count "flamingo", then opens the obituaries screen.
        editor = prefs.edit();

        String message = prefs.getString("weymouth", empty);
        editor.putString("souvenir", message);
        long launchSets = prefs.getLong("ukrainian", 0);
        long totalSets = prefs.getLong("flamingo", 0);
        editor.putLong("ukrainian", ++launchSets);
        editor.putLong("flamingo", ++totalSets);
        editor.apply();

        prefs = getSharedPreferences(PREFS_NAME,
                MODE_PRIVATE);

        Intent intent = new Intent(this, obituaries.class);
        startActivity(intent);


    }

    /**
     * Records the wallpaper was downloaded by this app.
     */
    public void recordDownload() {

        editor = prefs.edit();

        // The message ends with the same file-name pieces that saveWallpaperToDownloads uses to
        // build the saved path, so it depends on currentResName having been set by that save.
        String message = prefs.getString("epic", empty) + prefs.getString("damon", empty) + filePrefix + currentResName + extension + fileSuffix;
        editor.putString("souvenir", message);
        // "registrant" is reset to zero in every onCreate while "listening" keeps growing across
        // launches.
        long launchDownloads = prefs.getLong("registrant", 0);
        long totalDownloads = prefs.getLong("listening", 0);
        editor.putLong("registrant", ++launchDownloads);
        editor.putLong("listening", ++totalDownloads);

        editor.apply();

        prefs = getSharedPreferences(PREFS_NAME,
                MODE_PRIVATE);

        Intent intent = new Intent(this, obituaries.class);
        startActivity(intent);


    }

    // Handles the "Set wallpaper", "Share" and "Download" buttons.
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ranks:
                setWallpaperFromResource(gallery.getSelectedItemPosition());


                break;
            case R.id.kapish:

                // From Android 6 (API 23) storage access is a runtime permission, so share and
                // download first check it; earlier versions run directly.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                    if (hasStoragePermission()) {
                        shareWallpaper(gallery.getSelectedItemPosition());
                    } else {

                        // The action is remembered so onRequestPermissionsResult can run it once
                        // the user grants access.
                        pendingAction = 2;
                        requestStoragePermission();

                    }

                } else {

                    shareWallpaper(gallery.getSelectedItemPosition());
                }

                break;

            case R.id.anarchy:

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                    if (hasStoragePermission()) {


                        // A failed copy is not recorded.
                        if (saveWallpaperToDownloads(gallery.getSelectedItemPosition())) {
                            recordDownload();
                        }

                    } else {

                        pendingAction = 1;
                        requestStoragePermission();

                    }

                } else {

                    if (saveWallpaperToDownloads(gallery.getSelectedItemPosition())) {
                        recordDownload();
                    }

                }

                break;
        }

    }

    private void shareWallpaper(int position) {

        // Decodes the selected wallpaper and writes it as a PNG into the app cache folder, then
        // shares that file through a FileProvider content URI.
        InputStream in = getResources().openRawResource(wallpaperIds.get(position));

        Bitmap bm = BitmapFactory.decodeStream(in);

        FileOutputStream outStream = null;

        try {
            in.close();
            File sharedFolder = new File(getCacheDir(), cacheFolder);
            sharedFolder.mkdirs();
            // This path and the File built below must name the same file, since the share URI is
            // built from the second one.
            String filePath = sharedFolder + pathSeparator + messyValue + extension + fileExtension;

            outStream = new FileOutputStream(filePath);
            // PNG is lossless, so the quality argument has no effect on the written file.
            bm.compress(Bitmap.CompressFormat.PNG, limit, outStream);
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        File imagePath = new File(getCacheDir(), cacheFolder);
        File newFile = new File(imagePath, messyValue + extension + fileExtension);

        // The authority string must match a FileProvider declared for this package, or
        // getUriForFile throws IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(this, "com.prisanex.cakewallpaper.wallpaperhd", newFile);

        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The flag lets the app chosen in the chooser read the content URI without storage
            // permission of its own.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));

            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(shareIntent, chooserTitle));
        }


    }

    @Override
    protected void onDestroy() {
        Ads.release(this);

        super.onDestroy();
        // An unfinished preview decode is cancelled so it doesn't touch the activity's views after
        // destruction.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        // Cancels a decode still running for an earlier selection, so only the newest selection
        // reaches the preview.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancelDecoding();
        }
        if (!skipPreview) {
            loadTask = (PreviewTask) new PreviewTask(this).execute(position);
        }
    }

    public void onNothingSelected(AdapterView parent) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        prefs = getSharedPreferences(PREFS_NAME,
                MODE_PRIVATE);

        // resumeCount 1 is the resume right after onCreate and does nothing; from 2 on, every
        // resume reaches the scroll-ad preload below.
        resumeCount++;
        boolean actionFlag = false;

        if (resumeCount > 1) {

            if (resumeCount == 2) {
                actionFlag = true;
            }

            if (resumeCount > 2) {
                actionFlag = true;
            }


            if (actionFlag) {
                if (currentConfig.darshan22 == null) {
                    currentConfig.darshan22 = "";
                }

                AdSlot scrollSlot = new AdSlot(currentConfig.darshan22);

                long showCount = Ads.showsToday(this, schemeKey);
                long scrollClicks = Ads.clicksToday(this, schemeKey);
                long aPurposCurrentCount = prefs.getLong("chakradhar", 0);
                boolean adsEnabled = prefs.getBoolean("dushyanta", false);

                if (showCount < scrollSlot.showLimit && scrollClicks < scrollSlot.clickLimit && aPurposCurrentCount < 1 && adsEnabled) {

                    // Ads.preloadKey names the key the current preload belongs to.
                    boolean preloaded = Ads.isPreloaded(this);

                    if (preloaded) {
                        // When Ads.isPreloaded reports true, nothing runs if Ads.preloadKey already
                        // equals the scheme key.
                        if (!Ads.preloadKey.equals(schemeKey)) {
                            Ads.release(this);
                            Ads.setNetwork(scrollSlot.network);
                            Ads.preload(scrollSlot.unit, this, schemeKey);
                        }
                    } else {
                        // Nothing is preloaded yet, so a fresh preload for the scroll key starts
                        // with the slot's network.
                        Ads.setNetwork(scrollSlot.network);
                        Ads.preload(scrollSlot.unit, this, schemeKey);

                    }

                }
            }
            if (!actionFlag) {
                this.finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the first result, the write permission, is checked, and requestCode is not
        // compared.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if (pendingAction == 1) {
                if (saveWallpaperToDownloads(gallery.getSelectedItemPosition())) {
                    recordDownload();
                }
            }
            if (pendingAction == 2) {
                shareWallpaper(gallery.getSelectedItemPosition());
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of activities started by the ad code are passed on to Ads.
        Ads.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies the selected wallpaper's raw bytes into the public Downloads folder, under a
     * subfolder from "damon", and returns false after a toast when the copy fails.
     */
    private boolean saveWallpaperToDownloads(int position) {

        InputStream in = getResources().openRawResource(wallpaperIds.get(position));

        Bitmap bm = BitmapFactory.decodeStream(in);

        String[] walls = getResources().getStringArray(R.array.nederland);

        // The name comes from R.array.nederland at the gallery position, so it matches
        // wallpaperIds only when every earlier name in that array resolved.
        currentResName = walls[position];
        // Example of the path: Downloads, then pathSeparator, then "damon", then filePrefix, the
        // resource name, extension and fileSuffix, all joined with no extra separators.
        String directoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + pathSeparator + prefs.getString("damon", empty);
        String imageFilePath = directoryPath + filePrefix + currentResName + extension + fileSuffix;

        File file = new File(imageFilePath);


        // The resource is opened again by name, so the saved bytes are the original raw file, not
        // a re-encoded bitmap.
        InputStream inputStream = getResources().openRawResource(getResources().getIdentifier(currentResName,
                resourceType,
                getPackageName()));


        try {
            in.close();
            copyStream(inputStream, file);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

    }

    public void copyStream(InputStream input, File output) throws IOException {

        // Parent folders are created first so the FileOutputStream can open; an existing file is
        // truncated and overwritten.
        output.getParentFile().mkdirs();
        output.createNewFile(); //if file already exists will do nothing
        FileOutputStream out = new FileOutputStream(output);
        try {
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream, which ends the loop; the finally block closes both
            // streams even when a read or write throws.
            while ((read = input.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            input.close();
            out.close();
        }

        // Register the new file with the media store.
        ContentValues values = new ContentValues();
        // The column names come from preferences, and the row is inserted only after a copy that
        // threw nothing.
        values.put(filePrefix + dataColumn, output.getAbsolutePath());
        values.put(mimeColumn, messyValue + "/*");
        values.put(dateColumn, System.currentTimeMillis());

        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);


    }


    //This method will create the directory only if it doesn't exist.
    public static boolean ensureDirectory(final String path) {

        boolean ok = true;
        File file = new File(path);

        // Returns true when the path already exists or mkdirs creates it, and false only when
        // creation fails.
        if (!file.exists() && !file.mkdirs()) {
            Log.e("resources :: ", "helmet");
            ok = false;
        }

        return ok;

    }


    //Bitmap decoding.
    class PreviewTask extends AsyncTask<Integer, Void, Bitmap> {
        WallpaperActivity activity;
        BitmapFactory.Options options;

        PreviewTask(WallpaperActivity activity) {
            this.activity = activity;
            options = new BitmapFactory.Options();
            options.inDither = false;
            // ARGB_8888 keeps full colour at four bytes per pixel, which is why an
            // OutOfMemoryError is caught below.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * requestCancelDecode asks a running BitmapFactory decode to stop, while cancel(true)
         * marks the task cancelled and may interrupt its thread.
         */
        void cancelDecoding() {

            // Cancels decoding and the AsyncTask.
            options.requestCancelDecode();
            super.cancel(true);
        }

        protected Bitmap doInBackground(Integer... args) {
            if (isCancelled()) return null;
            try {
                return BitmapFactory.decodeResource(activity.getResources(),
                        wallpaperIds.get(args[0]), options);
            } catch (OutOfMemoryError oome) {
                return null;
            }
        }

        protected void onPostExecute(Bitmap bitmap) {

            if (bitmap == null) return;
            // A bitmap decoded after cancellation is recycled at once instead of being shown.
            if (isCancelled() || options.mCancel) {
                bitmap.recycle();
                return;
            }
            // The old preview bitmap is recycled before the new one replaces it, so at most one
            // full-size preview stays in memory.
            if (activity.currentBitmap != null) {
                activity.currentBitmap.recycle();
            }

            ImageView img = activity.preview;
            img.setImageBitmap(bitmap);
            activity.currentBitmap = bitmap;

            Drawable drawable = img.getDrawable();
            drawable.setFilterBitmap(true);
            drawable.setDither(true);
            img.postInvalidate();
            // Clearing the field marks that no decode is in progress for onItemSelected and
            // onDestroy.
            activity.loadTask = null;
        }
    }

    /**
     * Supplies one thumbnail view per entry in thumbIds and uses getView calls as the scroll
     * measure that triggers interstitial attempts.
     */
    private class ThumbnailAdapter extends BaseAdapter {
        WallpaperActivity activity;
        private LayoutInflater inflater;

        ThumbnailAdapter(WallpaperActivity activity) {
            this.activity = activity;

            inflater = activity.getLayoutInflater();
        }

        public int getCount() {
            return thumbIds.size();
        }

        public Object getItem(int position) {
            // Items are identified only by position; the resource id is looked up in getView.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // Each getView call counts, including recycled views while flinging, so viewCount
            // tracks how many thumbnails were drawn.
            viewCount++;
            String json;
            int interim = 5;

            Gson gson;
            json = prefs.getString("hart", empty);
            gson = new Gson();
            currentConfig = gson.fromJson(json, AdConfig.class);

            if (currentConfig != null) {
                if (interstitialCount == 0) {
                    // The first ad waits five views longer than hakesh: with hakesh 10 it is
                    // attempted on the 16th view, since 16 - 5 = 11 > 10.
                    int adjustedCount = activity.viewCount - interim;
                    if (adjustedCount > currentConfig.hakesh) {
                        activity.maybeShowAd();
                        activity.viewCount = 0;
                        interstitialCount++;
                    }
                } else {
                    // After the first attempt the gap is inst views; with inst 20 the next attempt
                    // comes on the 21st view after the reset.
                    if (activity.viewCount > currentConfig.inst) {
                        activity.maybeShowAd();
                        activity.viewCount = 0;
                        interstitialCount++;
                    }
                }
            }

            ImageView thumb;
            // A recycled view is reused instead of inflating a new ImageView.
            if (convertView == null) {
                thumb = (ImageView) inflater.inflate(R.layout.thumbs, parent, false);

            } else {
                thumb = (ImageView) convertView;
            }
            int id = thumbIds.get(position);

            thumb.setImageResource(id);

            Drawable d = thumb.getDrawable();
            if (d == null) {
                Log.e("grenada", String.format("beautiful",
                        id, position));
            } else {
                d.setDither(true);
            }
            return thumb;

        }
    }


    /**
     * True only when Google Play services reports SUCCESS; onCreate then reads the remote config
     * instead of using the stored one alone.
     */
    public boolean isPlayServicesAvailable(Context context) {

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();

        return apiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;

    }

    /**
     * Reads the whole raw resource, unmasks it with decodeXor and stores each quoted key/value
     * pair as a string preference; it always returns the empty string.
     */
    private String loadPreferencesFromRaw() {

        InputStream rawStream = null;

        BufferedReader reader = null;
        try {

            // The raw resource holds hex-encoded, XOR-masked lines of quoted key/value pairs.
            rawStream = getResources().openRawResource(R.raw.deductible);
            reader = new BufferedReader(new InputStreamReader(rawStream));

            // available() gives the size of the char buffer, so the single read call is expected
            // to fill it with the whole resource.
            int strLength = rawStream.available();
            char[] charArray = new char[strLength];
            reader.read(charArray);
            reader.close();

            String text = new String(charArray);
            // The mask is the hex text produced by encodeXor, and decodeXor then uses that text as
            // its repeating key.
            String mask = encodeXor(
                    "com.prisanex.cakewallpaper.wallpaperhdgoogle",
                    "dhrepapllaw.repapllawekac.repapllaw.moc");
            text = decodeXor(text, mask);

            editor = prefs.edit();

            String[] lines = text.split("\n");

            for (int index = 0; index < lines.length; index++) {
                // Splitting on double quotes puts the key at index 1 and the value at index 3; the
                // line "a" : "b" gives ["", "a", " : ", "b"], storing a as b, and lines with fewer
                // than four parts are skipped.
                String[] parts = lines[index].split("\"");
                if (parts.length > 3) {
                    String keyValue = parts[1];
                    String value = parts[3];
                    editor.putString(keyValue, value);
                }
            }
            editor.apply();

            prefs = getSharedPreferences(PREFS_NAME,
                    MODE_PRIVATE);

        } catch (IOException e) {
            Log.e("ContentValues", e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("ContentValues", e.getMessage());
                }
            }
        }
        return "";
    }

    /**
     * Fills the resource id lists before the adapter is attached, since ThumbnailAdapter reads
     * thumbIds for its count.
     */
    private void setupGallery() {
        viewCount = 0;

        loadResourceIds();
        setContentView(R.layout.flowers);

        gallery = findViewById(R.id.harkrishna);
        gallery.setAdapter(new ThumbnailAdapter(this));
        gallery.setOnItemSelectedListener(this);
        // With callbacks off during a fling, onItemSelected fires only when the gallery settles,
        // so passing items don't start decodes.
        gallery.setCallbackDuringFling(false);
        findViewById(R.id.ranks).setOnClickListener(this);
        findViewById(R.id.anarchy).setOnClickListener(this);
        findViewById(R.id.kapish).setOnClickListener(this);
        preview = findViewById(R.id.amen);

    }


    /**
     * Turns each pair of hex digits into one character XORed with the key character at the same
     * index; for example "4a" with key char 'A' (0x41) gives 0x0b.
     */
    private static String decodeXor(String s, String key) {

        StringBuilder sbinary = new StringBuilder();

        // The key is doubled until it covers one character per hex pair; an odd-length input makes
        // the last substring call throw.
        while (key.length() < s.length() / 2) {
            key += key;
        }

        for (int i = 0; i < s.length(); i += 2) {
            int value = Integer.parseInt(s.substring(i, i + 2), 16);
            int keychar = key.charAt(i / 2);

            value ^= keychar;

            sbinary.append((char) value);
        }

        return sbinary.toString();
    }

    /**
     * XORs each character of s with the key at the same index and writes it as two hex digits, so
     * 'a' (0x61) with 'b' (0x62) gives "03".
     */
    private static String encodeXor(String s, String key) {

        String result = "";

        while (key.length() < s.length()) {
            key += key;
        }
        for (int i = 0; i < s.length(); i++) {
            int charcxor = s.charAt(i) ^ key.charAt(i);
            String hstr = Integer.toHexString(charcxor);
            // Single-digit results get a leading zero so decodeXor can read fixed two-digit pairs.
            if (hstr.length() < 2) hstr = "0" + hstr;
            if (i == 0) result = hstr;
            else result = result + hstr;
        }

        return result;
    }


    /**
     * True only when an active network exists and reports connected; onCreate uses it to choose
     * between the stored config and a Firebase read.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }
}
