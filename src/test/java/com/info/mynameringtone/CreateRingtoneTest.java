/*
 * Robolectric tests drive the CreateRingtone screen through its views and check the results
 * through shadows of dialogs, toasts, the text-to-speech engine and external storage. Each test
 * gets a freshly set-up activity and the three text fields from start(). The chooser helper must
 * run before pick: chooser clicks a button and takes the list of the dialog that click showed, and
 * pick then taps one of its rows.
 */
package com.info.mynameringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CreateRingtoneTest {
    private ActivityController<CreateRingtone> controller;
    private CreateRingtone activity;
    private EditText prefix, name, postfix;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so the views and the speech
        // engine exist before the fields are looked up.
        controller = Robolectric.buildActivity(CreateRingtone.class).setup();
        activity = controller.get();
        prefix = activity.findViewById(R.id.edit_prefix);
        name = activity.findViewById(R.id.name);
        postfix = activity.findViewById(R.id.edit_postfix);
    }

    private ListView chooser(int button) {
        activity.findViewById(button).performClick();
        // Takes the most recently shown dialog, so the click must have shown an AlertDialog or the
        // cast fails.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private void pick(ListView list, int position) {
        // The row view is built from the adapter rather than taken from the list, which has no
        // laid-out children here; position and id are both passed as the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private void fill(String p, String n, String s) {
        prefix.setText(p);
        name.setText(n);
        postfix.setText(s);
    }

    private ShadowTextToSpeech engine() {
        // textToSpeech is a static field of the activity, so this shadows whichever engine it
        // holds at the moment of the call, including one made again after a pause and resume.
        return shadowOf(CreateRingtone.textToSpeech);
    }

    private File folder() {
        // Must match the folder the activity saves into, since the save and error tests inspect it
        // directly.
        return new File(Environment.getExternalStorageDirectory(), "NameRingtone");
    }

    @Test
    public void addPrefixPutsTheChosenPrefixInTheField() {
        ListView list = chooser(R.id.add_prefix);
        assertEquals(14, list.getAdapter().getCount());
        // Index 13 is the last of the 14 prefixes.
        pick(list, 13);
        assertEquals("What's Up", prefix.getText().toString());
    }

    @Test
    public void addPostfixPutsTheChosenPostfixInTheField() {
        ListView list = chooser(R.id.add_postfix);
        assertEquals(9, list.getAdapter().getCount());
        pick(list, 3);
        assertEquals("Your Phone is Ringing", postfix.getText().toString());
    }

    @Test
    public void playSpeaksThePhraseAlsoAfterTheScreenComesBack() {
        // The pause and resume come first so the test shows the engine still works and is not shut
        // down after the screen returns.
        controller.pause().resume();
        fill("Hi", "Sam", "Please pick up call");
        activity.findViewById(R.id.play).performClick();
        assertFalse(engine().isShutdown());
        // The spoken phrase is prefix, name and postfix joined by single spaces.
        assertEquals("Hi Sam Please pick up call", engine().getLastSpokenText());
    }

    @Test
    public void saveWritesThePhraseToAFileInTheRingtoneFolder() {
        fill("Hey", "Sam", "Please answer the phone");
        activity.findViewById(R.id.download).performClick();
        File[] files = folder().listFiles();
        assertEquals(1, files.length);
        // The name is the lowercased prefix, at least one digit and .mp3, for example hey123.mp3
        // for the prefix Hey.
        assertTrue(files[0].getName().matches("hey\\d+\\.mp3"));
        assertEquals(files[0], engine().getLastSynthesizeToFile());
        assertEquals("Hey Sam Please answer the phone", engine().getLastSynthesizeToFileText());
        assertEquals("RingTone Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldsAreReportedInTheOrderPrefixNamePostfix() {
        // Each case leaves only one field empty, in the order prefix, name, postfix. The name case
        // holds a single space, so whitespace-only counts as empty. Play reports by toast and uses
        // other wording than the save error set on the field.
        String[][] cases = {
                {"", "", "", "Please Enter Prefix !"},
                {"Hi", " ", "", "Please Enter the name !"},
                {"Hi", "Sam", "", "Please Enter Postfix !"},
        };
        EditText[] fields = {prefix, name, postfix};
        String[] saveErrors = {"Please Enter Prefix !", "Please Enter Name !", "Please Enter Postfix !"};
        for (int i = 0; i < cases.length; i++) {
            fill(cases[i][0], cases[i][1], cases[i][2]);
            activity.findViewById(R.id.play).performClick();
            assertEquals(cases[i][3], ShadowToast.getTextOfLatestToast());
            assertNull(engine().getLastSpokenText());

            activity.findViewById(R.id.download).performClick();
            assertEquals(saveErrors[i], fields[i].getError().toString());
            // Clears the error so no error is left on a field from an earlier case.
            fields[i].setError(null);
        }
        // Failed validation must never create the folder or write a file.
        assertFalse(folder().exists());
        assertNull(engine().getLastSynthesizeToFileText());
    }

    @Test
    public void volumeBarSetsTheMusicVolume() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        SeekBar bar = activity.findViewById(R.id.seekBar);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Progress is volume times 100 divided by the maximum, in integer arithmetic; for example,
        // 7 of 15 gives 46.
        assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max, bar.getProgress());
        bar.setProgress(50);
        // Progress 50 sets half the maximum, rounded down; with a maximum of 15 that is 7.
        assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("50%", ((TextView) activity.findViewById(R.id.volume_percentage)).getText().toString());
    }

    @Test
    public void backClosesTheScreenThatShowsABanner() {
        LinearLayout banner = activity.findViewById(R.id.banner);
        // The ad view must be the first child of the banner container.
        assertTrue(banner.getChildAt(0) instanceof Banner);
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
