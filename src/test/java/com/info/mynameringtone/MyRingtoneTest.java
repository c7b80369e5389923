/*
 * Robolectric tests drive the MyRingtone list screen against a real folder of ringtone files.
 * Before each test, two empty files, hey1.mp3 and hi2.mp3, are placed in the folder the screen
 * reads. start() builds the activity, runs the work it posted to the main thread, and finds the
 * list. tap() then clicks a row to open the per-file dialog, whose play, delete, share and set
 * buttons are each tested. MediaProvider is registered under the MediaStore authority so the rows
 * the set button writes can be checked.
 */
package com.info.mynameringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MyRingtoneTest {
    private File folder;
    private MyRingtone activity;
    private ListView list;

    @Before
    public void ringtones() throws Exception {
        folder = new File(Environment.getExternalStorageDirectory(), "NameRingtone");
        // The folder must exist before createNewFile can make files in it; the files stay empty
        // because only their names matter.
        folder.mkdirs();
        new File(folder, "hey1.mp3").createNewFile();
        new File(folder, "hi2.mp3").createNewFile();
    }

    private void start() {
        activity = Robolectric.buildActivity(MyRingtone.class).setup().get();
        // Runs the tasks the activity posted to the main looper during setup, so their effects are
        // in place before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.listView);
    }

    /** Taps row 1 and returns the file that row shows. */
    private File tap() {
        start();
        // The row order depends on how the folder lists its files, so the file name is read from
        // row 1 instead of being assumed.
        View row = list.getAdapter().getView(1, null, list);
        list.performItemClick(row, 1, 1);
        return new File(folder, ((TextView) row).getText().toString());
    }

    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsEachFileByName() {
        start();
        // A set is used because the listing order is not fixed.
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        assertEquals(Set.of("hey1.mp3", "hi2.mp3"), shown);
        // The add button stays hidden while the folder has files.
        assertEquals(View.GONE, activity.findViewById(R.id.add_ringtone).getVisibility());
    }

    @Test
    public void emptyFolderShowsTheAddButtonThatOpensTheCreateScreen() {
        for (File file : folder.listFiles()) {
            file.delete();
        }
        start();
        View add = activity.findViewById(R.id.add_ringtone);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // The add button starts the create screen and finishes this one.
        assertEquals(CreateRingtone.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unlistableFolderOpensAsEmpty() throws Exception {
        for (File file : folder.listFiles()) {
            file.delete();
        }
        // The folder can be deleted only once it is empty. Replacing it with a plain file of the
        // same name makes File.listFiles return null, and the screen must then show zero rows and
        // the add button.
        assertTrue(folder.delete() && folder.createNewFile());
        start();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_ringtone).getVisibility());
    }

    @Test
    public void tappingARowOpensTheDialogWithTheNativeAd() {
        tap();
        assertTrue(dialog().isShowing());
        FrameLayout ads = dialog().findViewById(R.id.exit_dialog_ads);
        // The ad frame in the dialog holds exactly one ad view, whose title shows the loaded ad's
        // text.
        assertEquals(1, ads.getChildCount());
        assertEquals("Test Ad", ((TextView) ads.findViewById(R.id.native_ad_title)).getText().toString());
    }

    @Test
    public void playPlaysTheTappedFileAndClosesTheDialogWhenDone() {
        File file = tap();
        // ShadowMediaPlayer needs media info registered for this exact data source. The source is
        // built from the file path parsed as a URI, so the activity must set the same one. The
        // info gives a 2000 ms duration and no preparation delay.
        DataSource source = DataSource.toDataSource(activity.getApplicationContext(), Uri.parse(file.getPath()));
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(2000, 0));
        dialog().findViewById(R.id.play).performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(source, shadowOf(activity.mediaPlayer).getDataSource());
        // Advancing the clock by the 2000 ms duration plays the file to its end; completion must
        // dismiss the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(dialog().isShowing());
    }

    @Test
    public void deleteRemovesTheTappedFileAndReopensTheList() {
        File file = tap();
        dialog().findViewById(R.id.delete).performClick();
        assertFalse(file.exists());
        assertEquals(1, folder.listFiles().length);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(file.getName()));
        // After the delete, the screen starts MyRingtone again so the list is rebuilt without the
        // removed file.
        assertEquals(MyRingtone.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheTappedFileWithTheStoreLink() {
        File file = tap();
        dialog().findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The text must end with a store-page path that names the app's package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.info.mynameringtone"));
    }

    @Test
    public void setRegistersTheTappedFileAsTheDefaultRingtone() {
        // The provider is registered before tap() so that every content resolver call the activity
        // makes to the MediaStore authority reaches it.
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File file = tap();
        ContentValues earlier = new ContentValues();
        earlier.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        // An earlier row with the same path is inserted first with id 1. The single remaining row
        // with another id shows that the set button deleted the old row by path before inserting a
        // new one with id 2.
        Uri old = activity.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), earlier);

        dialog().findViewById(R.id.set).performClick();

        assertEquals(1, media.rows.size());
        long id = media.rows.keySet().iterator().next();
        assertNotEquals(ContentUris.parseId(old), id);
        ContentValues row = media.rows.get(id);
        assertEquals(file.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        // The system ringtone setting must hold a URI that ends with the new row's id.
        Uri ringtone = Uri.parse(Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
        assertEquals(id, ContentUris.parseId(ringtone));
        assertEquals("Ringtone Set", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void setThatMediaStoreRefusesKeepsTheRingtoneAndSaysSo() {
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // A refusing provider returns null from insert, so the activity gets no row to point the
        // ringtone at.
        media.refuse = true;
        tap();
        // A known ringtone URI is set first so the test can show that a failed set leaves it
        // unchanged.
        Settings.System.putString(activity.getContentResolver(), Settings.System.RINGTONE, "content://media/internal/audio/media/7");
        dialog().findViewById(R.id.set).performClick();
        assertEquals("content://media/internal/audio/media/7", Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
        assertEquals("Ringtone not Set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesTheScreenThatShowsABanner() {
        start();
        assertTrue(((LinearLayout) activity.findViewById(R.id.banner)).getChildAt(0) instanceof Banner);
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Stands for MediaStore, which Robolectric lacks: rows by id; a .mp3 row is typed audio/mpeg.
     * One that refuses stores nothing and gives no row, as a MediaStore that cannot take the file.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Package-private so tests can read the rows, in insertion order, by id.
         */
        final Map<Long, ContentValues> rows = new LinkedHashMap<>();
        /**
         * Ids start at 1, only grow, and are never reused after a delete.
         */
        private long nextId = 1;
        boolean refuse;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (refuse) {
                return null;
            }
            rows.put(nextId, values);
            // Returns the URI with the current id appended, then moves on to the next id.
            return ContentUris.withAppendedId(uri, nextId++);
        }

        /** Takes the selection the app uses, DATA=?. */
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            int before = rows.size();
            // Expects at least one selection argument and ignores the selection text. It returns
            // the number of rows removed, for example 1 when a single row holds the path.
            rows.values().removeIf(row -> selectionArgs[0].equals(row.getAsString(MediaStore.MediaColumns.DATA)));
            return before - rows.size();
        }

        @Override
        public String getType(Uri uri) {
            ContentValues row = rows.get(ContentUris.parseId(uri));
            // Returns audio/mpeg only for a known row whose path ends in .mp3, and null for an
            // unknown id or any other path.
            return row != null && row.getAsString(MediaStore.MediaColumns.DATA).endsWith(".mp3") ? "audio/mpeg" : null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
