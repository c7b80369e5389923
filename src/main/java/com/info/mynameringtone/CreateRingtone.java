/*
 * Collects a prefix, a name and a postfix, speaks the joined phrase with the platform
 * text-to-speech engine, and writes it to a timestamped file in the NameRingtone folder on
 * external storage. onCreate wires the views, starts the ad and analytics SDKs, creates the engine
 * and links a seek bar to the music stream volume. The play listener and the download branch of
 * onClick build the phrase the same way, and both need all three fields to be non-empty after
 * trimming. The two picker dialogs only fill the prefix or postfix field. The engine created in
 * onCreate is shut down in onDestroy.
 */
package com.info.mynameringtone;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.info.mynameringtone.Ad.CommonBanner;
import com.info.mynameringtone.Utiles.CommonUtilities;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

/**
 * Screen that builds a spoken phrase from a prefix, a name and a postfix, plays it through
 * text-to-speech and saves it under the NameRingtone folder on external storage. The engine is
 * static, so it holds whatever the latest onCreate assigned.
 */
public class CreateRingtone extends AppCompatActivity implements View.OnClickListener, TextToSpeech.OnInitListener {
    final Context context = this;
    public EditText editPrefix, editPostfix, editName;
    Button addPrefix, addPostfix;
    /**
     * Path of the last file the download branch asked the engine to write; because it is static,
     * it keeps the latest value across instances of this screen.
     */
    public static String destinationFileName;
    ImageView back, download, play;
    SeekBar seekBar;
    TextView textView;
    AudioManager audioManager;
    File file;
    /**
     * Speak holds the last phrase built by play or download, and the download branch also uses it
     * as the utterance id.
     */
    public static String text, Speak;
    HashMap<String, String> myHashRender = new HashMap<>();
    public static TextToSpeech textToSpeech;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create);

        StartAppSDK.init(this, CommonUtilities.StartAppKey, true);

        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);

        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

        LinearLayout bannerContainer = findViewById(R.id.banner);
        new CommonBanner(CreateRingtone.this, bannerContainer);

        editPrefix = findViewById(R.id.edit_prefix);
        editPostfix = findViewById(R.id.edit_postfix);
        editName = findViewById(R.id.name);
        addPrefix = findViewById(R.id.add_prefix);
        addPostfix = findViewById(R.id.add_postfix);
        back = findViewById(R.id.back);
        download = findViewById(R.id.download);
        play = findViewById(R.id.play);
        seekBar = findViewById(R.id.seekBar);
        // Progress is a percentage of the music stream's maximum volume index.
        seekBar.setMax(100);
        textView = findViewById(R.id.volume_percentage);
        // Shows the bar's starting progress before the real stream volume is read further down,
        // where the label is set again.
        updatePercentValue(seekBar.getProgress());

        addPrefix.setOnClickListener(this);
        addPostfix.setOnClickListener(this);
        back.setOnClickListener(this);
        download.setOnClickListener(this);
        // The play view gets this activity as its listener here, but the anonymous listener set
        // after the engine is created replaces it, so play taps are handled there and onClick has
        // no play case.
        play.setOnClickListener(this);

        // The language is set to US English only when initialization does not report ERROR; the
        // activity's own onInit is not the callback used for this engine.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.US);
                }
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops any phrase still being spoken before validation, so a tap with a blank
                // field also silences playback.
                if (textToSpeech != null) {
                    textToSpeech.stop();
                }

                // Fields are checked in the order prefix, name, postfix, and only the first blank
                // one is reported; a prefix of three spaces, for example, fails the first check.
                if (editPrefix.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please Enter Prefix !", Toast.LENGTH_LONG).show();
                } else if (editName.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please Enter the name !", Toast.LENGTH_LONG).show();
                } else if (editPostfix.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please Enter Postfix !", Toast.LENGTH_LONG).show();
                } else {
                    // Parts are joined untrimmed with a space between them, e.g. "Hi" + "Name" +
                    // "Your Phone is Ringing" gives "Hi Name Your Phone is Ringing".
                    Speak = editPrefix.getText().toString() + " " + editName.getText().toString() + " " + editPostfix.getText().toString();
                    // QUEUE_FLUSH drops anything still queued, so only this phrase plays; the null
                    // params map attaches no utterance id.
                    textToSpeech.speak(Speak, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        });

        // Initialize the objects
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Get the Volume value
        seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // The progress set just above is the current volume index scaled to 0..100 with integer
        // division: with a maximum index of 15 and a current index of 7, it is 7 * 100 / 15 = 46,
        // and the label shows 46%.
        updatePercentValue(seekBar.getProgress());

        // Seek bar changes set the music stream volume
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar arg0) {
                // The label is also refreshed on every progress change below, so this refresh on
                // release repeats the latest value.
                updatePercentValue(seekBar.getProgress());
            }

            public void onStartTrackingTouch(SeekBar arg0) {
            }

            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                // Maps the percentage back to a volume index with integer division, so progress 46
                // with a maximum of 15 sets 46 * 15 / 100 = 6; flag 0 shows no system volume UI.
                // The listener is attached after the initial setProgress, so only later changes
                // alter the volume.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100, 0);
                updatePercentValue(seekBar.getProgress());
            }
        });
    }

    /**
     * Writes the progress followed by a percent sign into the volume label; 46 becomes 46%.
     */
    private void updatePercentValue(int progress) {
        // Change the percentage value to the volume bar
        textView.setText(progress + "%");
    }

    /**
     * The engine is released when the screen is destroyed; onCreate is the only place it is
     * created.
     */
    @Override
    protected void onDestroy() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // Handles the two picker buttons, back and download; play taps go to the listener set in
        // onCreate.
        switch (v.getId()) {
            case R.id.add_prefix:

                final AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
                builderSingle.setTitle("Add Prefix");
                final String[] prefixList = {"None", "Hey", "Hi", "Mister", "Miss", "Doctor", "Dear", "Excuse Me", "Officer", "Engineer", "Detective", "Cornel", "Chief", "What's Up"};
                builderSingle.setItems(prefixList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog passes the tapped row index as which, and each case copies
                        // the entry at that index into the prefix field; index 0 writes the word
                        // None, which counts as non-empty text for validation.
                        switch (which) {
                            case 0:
                                editPrefix.setText(prefixList[0]);
                                break;
                            case 1:
                                editPrefix.setText(prefixList[1]);
                                break;
                            case 2:
                                editPrefix.setText(prefixList[2]);
                                break;
                            case 3:
                                editPrefix.setText(prefixList[3]);
                                break;
                            case 4:
                                editPrefix.setText(prefixList[4]);
                                break;
                            case 5:
                                editPrefix.setText(prefixList[5]);
                                break;

                            case 6:
                                editPrefix.setText(prefixList[6]);
                                break;
                            case 7:
                                editPrefix.setText(prefixList[7]);
                                break;
                            case 8:
                                editPrefix.setText(prefixList[8]);
                                break;
                            case 9:
                                editPrefix.setText(prefixList[9]);
                                break;
                            case 10:
                                editPrefix.setText(prefixList[10]);
                                break;
                            case 11:
                                editPrefix.setText(prefixList[11]);
                                break;
                            case 12:
                                editPrefix.setText(prefixList[12]);
                                break;
                            case 13:
                                editPrefix.setText(prefixList[13]);
                                break;
                        }
                    }
                });
                builderSingle.create().show();
                break;
            case R.id.add_postfix:

                final AlertDialog.Builder builderSingle1 = new AlertDialog.Builder(context);
                builderSingle1.setTitle("Add Postfix");
                final String[] postfixList = {"None", "Your Phone is Ringing, Please answer the phone", "Please answer the phone", "Your Phone is Ringing", "Please pick up call", "Someone is calling you,take your phone", "Please Receive your call", "Please check your phone, Call is receiving", "Your Phone is ringing please take a look"};
                builderSingle1.setItems(postfixList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the same index-to-entry mapping as the prefix dialog for the nine
                        // postfix choices; any entry replaces whatever the postfix field held.
                        switch (which) {
                            case 0:
                                editPostfix.setText(postfixList[0]);
                                break;
                            case 1:
                                editPostfix.setText(postfixList[1]);
                                break;
                            case 2:
                                editPostfix.setText(postfixList[2]);
                                break;
                            case 3:
                                editPostfix.setText(postfixList[3]);
                                break;
                            case 4:
                                editPostfix.setText(postfixList[4]);
                                break;
                            case 5:
                                editPostfix.setText(postfixList[5]);
                                break;

                            case 6:
                                editPostfix.setText(postfixList[6]);
                                break;
                            case 7:
                                editPostfix.setText(postfixList[7]);
                                break;
                            case 8:
                                editPostfix.setText(postfixList[8]);
                                break;
                        }
                    }
                });
                builderSingle1.create().show();
                break;

            case R.id.back:
                onBackPressed();
                break;

            case R.id.download:
                // Any phrase being spoken is stopped before the save is attempted.
                if (textToSpeech != null) {
                    textToSpeech.stop();
                }

                // Unlike play, which shows toasts, invalid input here is flagged with setError on
                // the first blank field only.
                if (editPrefix.getText().toString().trim().isEmpty()) {
                    editPrefix.setError("Please Enter Prefix !");
                } else if (editName.getText().toString().trim().isEmpty()) {
                    editName.setError("Please Enter Name !");
                } else if (editPostfix.getText().toString().trim().isEmpty()) {
                    editPostfix.setError("Please Enter Postfix !");
                } else {
                    Speak = editPrefix.getText().toString() + " " + editName.getText().toString() + " " + editPostfix.getText().toString();
                    // The folder sits directly under external storage; mkdir creates only this
                    // last level, and its result is not checked.
                    file = new File(Environment.getExternalStorageDirectory() + "/NameRingtone");
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    HashMap<String, String> map = new HashMap<>();
                    // The name is the lowercased prefix text plus the current millisecond count
                    // and .mp3, so prefix Hi gives hi followed by those digits; two saves get
                    // different names unless they fall in the same millisecond.
                    destinationFileName = file + "/" + editPrefix.getText().toString().toLowerCase() + System.currentTimeMillis() + ".mp3";
                    try {
                        // An empty file is created first; an IOException is only printed, and
                        // synthesis is still requested.
                        new File(destinationFileName).createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The phrase itself is the utterance id, passed through the map-based
                    // synthesizeToFile overload.
                    map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, Speak);
                    textToSpeech.synthesizeToFile(Speak, map, destinationFileName);
                    // synthesizeToFile only queues the work, so this toast shows that the request
                    // was accepted, not that the file is finished.
                    Toast.makeText(getApplicationContext(), "RingTone Saved", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void onInit(int status) {

    }

    @Override
    public void onBackPressed() {
        // finish runs after the default back handling; the back view in onClick also routes here.
        super.onBackPressed();
        finish();
    }

}
