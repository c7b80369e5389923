/*
 * Lists the files in the NameRingtone folder on external storage and opens a dialog for each row
 * to play, delete, share or register that file as the default ringtone. onCreate starts the ad and
 * analytics SDKs, begins loading a native ad, builds the list from GetFiles and sets an item
 * listener that fills the dialog. The dialog shows the native ad only if it has loaded by the time
 * a row is tapped. Every action rebuilds the file path from MyFiles by list position, and deleting
 * restarts this screen so the list is read again.
 */
package com.info.mynameringtone;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.info.mynameringtone.Ad.CommonBanner;
import com.info.mynameringtone.Adapter.MyAdapter;
import com.info.mynameringtone.Utiles.CommonUtilities;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyRingtone extends AppCompatActivity {

    ImageView back, addRingtone;
    ListView lv;
    Dialog dialog;
    LinearLayout play, delete, share, set;
    /**
     * Holds file names only, without paths, in listing order; GetFiles fills it, and every dialog
     * action indexes it by row position.
     */
    ArrayList<String> MyFiles;
    /**
     * At most one player is kept, because playAudio releases the previous one before creating
     * another.
     */
    MediaPlayer mediaPlayer;
    String text;
    FrameLayout exit_dialog_ads;
    LinearLayout adViewFb;

    public NativeAd nativeAd;
    /**
     * Set by the native ad callbacks, true after onAdLoaded and false after onError, and read each
     * time a row dialog is built.
     */
    private Boolean Fbflag= false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);

        StartAppSDK.init(this, CommonUtilities.StartAppKey, true);

        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);

        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

        LinearLayout bannerContainer = findViewById(R.id.banner);
        new CommonBanner(MyRingtone.this, bannerContainer);

        // Loading starts before the list exists; the outcome matters only when a row is tapped and
        // the flag is checked.
        FbNativeAdd();

        lv = findViewById(R.id.listView);
        addRingtone = findViewById(R.id.add_ringtone);
        back = findViewById(R.id.back);
        back.setOnClickListener(v -> onBackPressed());
        // Opens the create screen and finishes this one, so this list is not kept beneath it.
        addRingtone.setOnClickListener(v -> {
            startActivity(new Intent(MyRingtone.this, CreateRingtone.class));
            finish();
        });

        // GetFiles must run after addRingtone is looked up, because it toggles that view's
        // visibility.
        String Path = Environment.getExternalStorageDirectory() + "/NameRingtone";
        // GetFiles also stores the list in the MyFiles field, so positions in the adapter and in
        // MyFiles match.
        MyAdapter myAdapter = new MyAdapter(MyRingtone.this, R.layout.mylist, GetFiles(Path));
        lv.setAdapter(myAdapter);
        lv.setOnItemClickListener((parent, view, position, id) -> {

            // A new dialog is built on each tap and stored in the dialog field, which playAudio's
            // completion listener and setAsRingtone dismiss.
            dialog = new Dialog(MyRingtone.this);
            dialog.setContentView(R.layout.custom_dialog);
            dialog.setTitle("Ringtone");
            play = dialog.findViewById(R.id.play);
            delete = dialog.findViewById(R.id.delete);
            share = dialog.findViewById(R.id.share);
            set = dialog.findViewById(R.id.set);
            exit_dialog_ads = dialog.findViewById(R.id.exit_dialog_ads);

            play.setOnClickListener(v -> {
                // A tap while a clip is playing does nothing; otherwise the selected row's file is
                // played.
                if ((mediaPlayer == null || !mediaPlayer.isPlaying())) {
                    playAudio(position);
                }
            });

            // Delete leaves the dialog open; on success the whole screen is restarted instead.
            delete.setOnClickListener(v -> deleteAudio(position));

            share.setOnClickListener(v -> {
                shareAudio(position);
                dialog.dismiss();
            });

            set.setOnClickListener(v -> setAsRingtone(position));

            // The ad view is filled from nativeAd only after a successful load; any exception
            // while binding is printed, and the dialog still opens.
            if (Fbflag) {
                try {
                    LayoutInflater inflater = LayoutInflater.from(MyRingtone.this);
                    adViewFb = (LinearLayout) inflater.inflate(R.layout.fb_native_ad_layout, exit_dialog_ads, false);
                    // Add the AdChoices icon
                    LinearLayout adChoicesContainer = adViewFb.findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(MyRingtone.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);

                    // Create native UI using the ad metadata.
                    AdIconView nativeAdIcon = adViewFb.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = adViewFb.findViewById(R.id.native_ad_title);
                    MediaView nativeAdMedia = adViewFb.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = adViewFb.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = adViewFb.findViewById(R.id.native_ad_body);
                    TextView sponsoredLabel = adViewFb.findViewById(R.id.native_ad_sponsored_label);
                    Button nativeAdCallToAction = adViewFb.findViewById(R.id.native_ad_call_to_action);

                    // Set the Text.
                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // Register the Title and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);
                    nativeAd.registerViewForInteraction(adViewFb, nativeAdMedia, nativeAdIcon, clickableViews);

                    // Clears the ad slot before adding, so it holds only this ad view.
                    exit_dialog_ads.removeAllViews();
                    exit_dialog_ads.addView(adViewFb);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                exit_dialog_ads.setVisibility(View.VISIBLE);
            }

            dialog.show();
        });
    }

    private void FbNativeAdd() {
        try {
            // Any exception while creating or loading the ad is ignored, leaving Fbflag false.
            nativeAd = new NativeAd(this, CommonUtilities.FB_NATIVE);
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Fbflag = false;
                    Log.e("Fbnative","errotloadAd");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Fbflag = true;
                    Log.e("MyFbnative","loadAd");
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onMediaDownloaded(Ad ad) {

                }
            });

            // Loading is asynchronous; Fbflag changes only when one of the callbacks above runs.
            nativeAd.loadAd();
        }catch (Exception e){
        }
    }

    /**
     * Replaces MyFiles with the folder's file names in the order listFiles returns them, which the
     * platform does not sort; an empty or unreadable folder shows the add button in place of rows.
     */
    public ArrayList<String> GetFiles(String DirPath) {
        MyFiles = new ArrayList<>();
        File file = new File(DirPath);
        // Creates the folder on first run so the listing has a directory to read; without readable
        // storage the listing is null and counts as empty.
        file.mkdirs();
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            addRingtone.setVisibility(View.VISIBLE);
        } else {
            addRingtone.setVisibility(View.GONE);
            // Only names are stored, and each action rebuilds the full path from the same folder.
            for (int i = 0; i < files.length; i++) {
                MyFiles.add(files[i].getName());
            }
        }
        return MyFiles;
    }

    private void playAudio(int position) {
        String Path = Environment.getExternalStorageDirectory() + "/NameRingtone/";
        // The file is chosen by row position in MyFiles, so this relies on the list not having
        // changed since the adapter was built.
        Uri myUri = Uri.parse(Path + MyFiles.get(position));

        // Only a player that is not playing is replaced, so it is released first.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        // Plays on the music stream, whose volume the create screen's seek bar controls.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // Failures in setDataSource or prepare only show a toast or print a trace; start is
            // still called afterwards.
            mediaPlayer.setDataSource(getApplicationContext(), myUri);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
            Toast.makeText(getApplicationContext(), "You might not set the URI correctly!", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            mediaPlayer.prepare();
        } catch (IllegalStateException | IOException e) {
            Toast.makeText(getApplicationContext(), "You might not set the URI correctly!", Toast.LENGTH_LONG).show();
        }

        // The row dialog closes when playback ends.
        mediaPlayer.setOnCompletionListener(mp -> dialog.dismiss());

        mediaPlayer.start();
    }

    private void deleteAudio(int position) {

        String Path = Environment.getExternalStorageDirectory() + "/NameRingtone/";
        Uri myUri = Uri.parse(Path + MyFiles.get(position));

        // The path part of the parsed URI names the file; if the file no longer exists, nothing
        // happens and no toast is shown.
        File fdelete = new File(myUri.getPath());
        if (fdelete.exists()) {
            if (fdelete.delete()) {
                Toast.makeText(getApplicationContext(), "file Deleted :" + myUri.getPath(), Toast.LENGTH_SHORT).show();
                // Restarting the activity rebuilds the list, so positions in MyFiles match the
                // files left on disk.
                startActivity(new Intent(MyRingtone.this, MyRingtone.class));
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "file not Deleted :" + myUri.getPath(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void shareAudio(int position) {

        File file = new File(Environment.getExternalStorageDirectory() + "/NameRingtone/" + MyFiles.get(position));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The chooser receives the file as a file URI stream, plus a text line with a store link
        // built from this package name.
        shareIntent.setType("audio/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Download App From here : https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(Intent.createChooser(shareIntent, "Share Image!"));
    }


    private void setAsRingtone(int position) {

        String str = Environment.getExternalStorageDirectory() + "/NameRingtone/" + MyFiles.get(position);
        File file = new File(str);
        ContentValues contentValues = new ContentValues();
        // Registers the file in the media table as ringtone, notification, alarm and music, with
        // MIME type audio/mpeg and the fixed duration value 230.
        contentValues.put(MediaStore.MediaColumns.DATA,
                file.getAbsolutePath());
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        contentValues.put(MediaStore.Audio.Media.DURATION, 230);
        contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        contentValues.put(MediaStore.Audio.Media.IS_ALARM, true);
        contentValues.put(MediaStore.Audio.Media.IS_MUSIC, true);
        Log.i("TAG", "the absolute path of the file is :" + file.getAbsolutePath());
        Uri contentUriForPath = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        // Any earlier media row for the same path is deleted first, so registering a file twice
        // replaces its row instead of adding another.
        getContentResolver().delete(contentUriForPath,
                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});

        // insert is null when no row was created, and that null both skips the default-ringtone
        // change and selects the failure toast.
        Uri insert = getContentResolver().insert(contentUriForPath, contentValues);

        System.out.println("uri==" + contentUriForPath);
        Log.i("TAG", "the ringtone uri is :" + insert);
        // Changing the default ringtone needs the system write-settings permission on newer
        // Android versions; without it, or without a new entry, the default stays as it was.
        if (insert != null) {
            try {
                RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
                        RingtoneManager.TYPE_RINGTONE, insert);
            } catch (SecurityException e) {
                // A refused settings write is reported the same way as a failed insert.
                insert = null;
            }
        }
        // Both outcomes close the dialog before the toast is shown.
        dialog.dismiss();
        Toast.makeText(getApplicationContext(), insert != null ? "Ringtone Set" : "Ringtone not Set", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onBackPressed() {
        // Default back handling, which finishes this screen; the back view's listener routes here.
        super.onBackPressed();
    }
}
