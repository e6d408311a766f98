/*
 * Drives GuitarSoloHDActivity through its touch surface, record and play toggles, drawer menu and
 * dialogs, and checks the results through the SoundPool shadow, toasts and saved files. start
 * waits for the splash and the sound loading thread before every test, because most checks read
 * activity.soundManager. Touches go to guitarImage with guitarTop subtracted from each cell's y.
 * Takes are written and read as serialized Fichero2 objects in the app's private files folder.
 * saveTake builds them directly, so the playback and delete tests need no recording step.
 */
package brirora.guitarsolohd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import brirora.bassguitarsolo.R;
import brirora.lib.metronome.SoundManager;

@RunWith(RobolectricTestRunner.class)
public class GuitarSoloHDActivityTest {

    private GuitarSoloHDActivity activity;

    /**
     * The splash timer (3.1 s of wall time) and the sound loading thread run for real. The host's
     * MediaPlayer needs to be told that the beep is playable media.
     */
    @Before
    public void start() throws Exception {
        // Every data source gets an empty MediaInfo, which the shadow then accepts as valid.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        activity = Robolectric.buildActivity(GuitarSoloHDActivity.class).setup().get();
        // Both values are set by the real splash timer and loading thread, so waitFor polls
        // instead of idling for a fixed time.
        waitFor(() -> activity.splashDone && activity.soundManager != null);
        // More looper time lets the work posted at the end of loading run before the first test
        // step.
        idle(2000);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the screen's own threads run (up to 10 s) until the condition holds. */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        // The sleep comes after each check, so a condition that already holds returns at once
        // without waiting.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle(20);
        }
    }

    private void tap(int cell) {
        Cuadrado c = activity.noteButtons[cell];
        // Each tap is a full down then up, each with a fresh uptime, at the cell's centre, so
        // every tap is a complete press.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long t = SystemClock.uptimeMillis();
            activity.guitarImage.dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                    c.x + c.lado / 2f, c.y + c.alto / 2f - activity.guitarTop, 0));
        }
    }

    private boolean played(int rawId) throws Exception {
        // soundPool is private in SoundManager, so reflection reaches it; the shadow remembers
        // every resource played on that pool, so a true result can come from any earlier play on
        // it.
        Field pool = SoundManager.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(activity.soundManager)).wasResourcePlayed(rawId);
    }

    /** Picks an item of the latest sound pack or transpose dialog and waits for the sounds it reloads. */
    private void pick(int which) throws Exception {
        // The pick is expected to leave a new SoundManager instance, so a change of reference
        // marks the reload; the extra 300 ms of wall time gives the loading thread time for its
        // samples.
        SoundManager before = activity.soundManager;
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        waitFor(() -> activity.soundManager != before);
        Thread.sleep(300);
    }

    private void saveTake(String name, Integer... cells) throws Exception {
        Fichero2 take = new Fichero2();
        take.instrumentos.addAll(Arrays.asList(cells));
        // Times start at 1000 ms and step by 100 ms per cell, so cells 13 and 5 get 1000 and 1100.
        for (int i = 0; i < cells.length; i++) take.tiempos_grabados.add(1000L + 100 * i);
        // MODE_PRIVATE writes into getFilesDir, the folder the open and delete dialogs list.
        try (ObjectOutputStream out = new ObjectOutputStream(activity.openFileOutput(name, Context.MODE_PRIVATE))) {
            out.writeObject(take);
        }
    }

    private static EditText findEditText(View v) {
        // Searches the dialog's view tree depth first and returns the first EditText found, or
        // null.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    @Test
    public void touchingCellPlaysItsSoundAndHighlightsIt() throws Exception {
        // Touches one pixel inside the cell's corner rather than its centre, showing that any
        // point of the cell counts.
        long t = SystemClock.uptimeMillis();
        Cuadrado c = activity.noteButtons[13];
        activity.guitarImage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                c.x + 1, c.y + 1 - activity.guitarTop, 0));
        assertTrue(played(R.raw.f11x));
        // A noteAlpha of 1 for cell 13 marks its highlight.
        assertEquals(1, activity.noteAlpha[13]);
    }

    @Test
    public void recordedTakeIsSavedAsBtsWithItsName() throws Exception {
        // The first click starts recording and the second stops it, which opens the name dialog.
        activity.recordToggle.performClick();
        tap(13);
        tap(5);
        activity.recordToggle.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText("take");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);

        assertEquals(activity.getString(R.string.file_saved), ShadowToast.getTextOfLatestToast());
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(activity.getFilesDir(), "take.bts")))) {
            // The typed name gets the .bts extension, and the cells are stored in the order they
            // were touched.
            assertEquals(Arrays.asList(13, 5), ((Fichero2) in.readObject()).instrumentos);
        }
    }

    @Test
    public void takeOpenedFromDrawerPlaysBack() throws Exception {
        saveTake("take.bts", 13, 5);
        activity.navigationView.getMenu().performIdentifierAction(R.id.open, 0);
        // take.bts is the only .bts file saved, so item 0 opens it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> activity.playToggle.isChecked());      // loadRecording presses play
        // Recording stays disabled for as long as playback runs.
        assertFalse(activity.recordToggle.isEnabled());
        waitFor(() -> !activity.playToggle.isChecked());     // the end of the take

        // Cell 13 plays f11x and cell 5 plays c11x, so both samples show that the whole take was
        // played.
        assertTrue(played(R.raw.f11x));
        assertTrue(played(R.raw.c11x));
        assertFalse(activity.playToggle.isChecked());
        assertTrue(activity.recordToggle.isEnabled());
    }

    @Test
    public void takeDeletedFromDrawerWithoutConsentToAdsRequestsNoAd() throws Exception {
        // With IABTCF_gdprApplies set to 1 and no consent stored, deleting a take must not load an
        // interstitial.
        activity.getSharedPreferences(activity.getPackageName() + "_preferences", 0).edit()
                .putInt("IABTCF_gdprApplies", 1).commit();
        saveTake("take.bts", 13);
        saveTake("other.dat", 13);
        activity.navigationView.getMenu().performIdentifierAction(R.id.delete, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only .bts files are listed, so other.dat is left out.
        assertEquals(1, dialog.getListView().getCount());
        dialog.getListView().performItemClick(null, 0, 0);
        assertEquals(activity.getString(R.string.file_deleted), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"other.dat"}, activity.fileList());
        // maxInterstitialAd stays null, so no ad was requested after the delete.
        Field max = GuitarSoloHDActivity.class.getDeclaredField("maxInterstitialAd");
        max.setAccessible(true);
        assertNull(max.get(activity));

        // A second delete finds no .bts file left and shows a toast instead of a list.
        activity.navigationView.getMenu().performIdentifierAction(R.id.delete, 0);
        assertEquals(activity.getString(R.string.no_files), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void soundPackDialogReloadsTheCells() throws Exception {
        activity.soundPackButton.performClick();
        pick(0);            // "Clean"
        tap(13);
        // After the Clean pack, cell 13 plays f12p instead of f11x.
        assertTrue(played(R.raw.f12p));
    }

    @Test
    public void transposeDialogShiftsTheCells() throws Exception {
        activity.navigationView.getMenu().performIdentifierAction(R.id.transpose, 0);
        pick(3);            // "+1": each cell takes the sample of the next one
        tap(13);
        // With +1, cell 13 plays the fis sample, and its own f sample is not played at all.
        assertTrue(played(R.raw.fis11x));
        assertFalse(played(R.raw.f11x));
    }

    @Test
    public void recordingWithNoNoteIsNotSaved() {
        // Stopping with no note recorded only shows the no_sound toast and opens no name dialog.
        activity.recordToggle.performClick();
        activity.recordToggle.performClick();
        assertEquals(activity.getString(R.string.no_sound), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
