/*
 * Checks Metronome's tempo dialog and its timing on a bare activity: chooseBpm opens the dialog,
 * types a value and confirms it, and ticks counts the metronome plays recorded by the shadow of
 * the private SoundPool. Time moves only when the paused main looper is idled, so the tick counts
 * are exact.
 */
package brirora.lib.metronome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MetronomeTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Metronome metronome = new Metronome(activity);
    private final ToggleButton toggle = new ToggleButton(activity);

    private void chooseBpm(String bpm) {
        metronome.muestraDialogoMetronomo(activity, toggle);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(bpm);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private int ticks() throws Exception {
        Field pool = SoundManager.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(metronome.soundManager)).getResourcePlaybacks(R.raw.metronome).size();
    }

    @Test
    public void ticksAtChosenBpmUntilStopped() throws Exception {
        chooseBpm("200");   // one tick every 300 ms
        assertTrue(toggle.isChecked());
        assertTrue(metronome.isPlayingMetronome());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(950));
        // Ticks at 0, 300, 600 and 900 ms fall within 950 ms, giving 4.
        assertEquals(4, ticks());
        assertEquals(200, activity.getSharedPreferences("PreferenciasMetronomo", 0).getInt("bpm_actuales", 0));

        chooseBpm("100");   // started again while playing: one tick at once, then every 600 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(950));
        // One tick at once and one at 600 ms add 2 to the 4 already counted.
        assertEquals(6, ticks());

        // After the setter stops the metronome, two more seconds add no tick.
        metronome.setEstaPlayingMetronome(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(6, ticks());
    }

    @Test
    public void outOfRangeBpmIsRefused() throws Exception {
        // 401 is refused: the toggle stays off and no tick is ever played.
        chooseBpm("401");
        assertEquals(activity.getString(R.string.bpm_fuera_rango), ShadowToast.getTextOfLatestToast());
        assertFalse(toggle.isChecked());
        assertFalse(metronome.isPlayingMetronome());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, ticks());
    }
}
