/*
 * Tests the round trip from the main screen to the play list, and real-time playback: abreListado
 * clicks play, takes the request from the shadow and builds ListadoPlayParaFragmentos, and
 * devuelve hands its result back to BassSoloHDActivity. The loader and end threads pace themselves
 * with SystemClock.sleep, so the EsperaReal shadow makes that sleep block for real. espera
 * alternates looper idling with wall-clock sleeps until a condition holds. arranca commits
 * remember_choice before building the screen and waits for contenidoMostrado. libera frees BASS
 * after each test.
 */
package brirora.guitarsolohd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSMIDI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import brirora.bassguitarsolo.R;
import utilidades.ConstantesYBancos;

/**
 * Play list and playback (jobs 7 and 8), from the main screen: the play toggle opens
 * ListadoPlayParaFragmentos (request 11), its result comes back to the main screen, which plays the
 * file through ClaseMidi and the MIDI filter. Playback runs in real time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ListadoPlayTest.EsperaReal.class)
public class ListadoPlayTest {

    /** The loader and end threads pace themselves with SystemClock.sleep: it waits, as on a device. */
    @Implements(SystemClock.class)
    public static class EsperaReal extends ShadowPausedSystemClock {
        /**
         * Replaces the paused clock's sleep, which only moves fake time, with a blocking
         * Thread.sleep; the fake uptime is not advanced by this call.
         */
        @Implementation
        protected static void sleep(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the sleeping thread can still see it and stop.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The application context reaches the same SharedPreferences, assets and files folder that the
     * activities use.
     */
    final Context ctx = RuntimeEnvironment.getApplication();
    BassSoloHDActivity main;
    ShadowActivity.IntentForResult peticion;

    @Before
    public void arranca() {
        // Committed before the screen is built, so the value is already there when the screen
        // starts.
        ctx.getSharedPreferences("GuitarSoloPrefs", 0).edit().putBoolean("remember_choice", true).commit();
        main = Robolectric.buildActivity(BassSoloHDActivity.class).setup().get();
        espera(() -> main.contenidoMostrado);
    }

    @After
    public void libera() {
        // Frees the BASS output so that no stream is left over for the next test's screen.
        BASS.BASS_Free();
    }

    /** Lets the main looper and the playback threads run until cond holds (at most 10 s). */
    static void espera(BooleanSupplier cond) {
        // 500 rounds of 20 ms looper time plus a 20 ms sleep give the 10 s cap; the final assert
        // fails the test if the condition never held.
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(cond.getAsBoolean());
    }

    /** Clicks the play toggle and starts the list with the intent the main screen sent. */
    ListadoPlayParaFragmentos abreListado() {
        main.findViewById(R.id.play).performClick();
        peticion = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(11, peticion.requestCode);
        // The list is built with the intent the main screen sent, so it gets any extras that
        // intent carries.
        ListadoPlayParaFragmentos listado = Robolectric.buildActivity(ListadoPlayParaFragmentos.class, peticion.intent).setup().get();
        // Lets the list's fragments finish attaching before a test looks them up.
        ShadowLooper.idleMainLooper();
        return listado;
    }

    void devuelve(ListadoPlayParaFragmentos listado) {
        assertTrue(listado.isFinishing());
        // The original request intent lets the shadow deliver the result under request 11 to the
        // main screen.
        shadowOf(main).receiveResult(peticion.intent, shadowOf(listado).getResultCode(), shadowOf(listado).getResultIntent());
    }

    static <T extends Fragment> T pestana(ListadoPlayParaFragmentos listado, Class<T> tipo) {
        // Returns the first attached fragment of that type; a missing tab fails with the class as
        // the message.
        for (Fragment f : listado.getSupportFragmentManager().getFragments()) if (tipo.isInstance(f)) return tipo.cast(f);
        throw new AssertionError(tipo);
    }

    boolean suena() {
        // Reads BASSMIDI's current file stream, so the check applies to whichever file the main
        // screen loaded last.
        return BASS.BASS_ChannelIsActive(BASSMIDI.fileStream()) == BASS.BASS_ACTIVE_PLAYING;
    }

    @Test
    public void aFreeDemoPlaysItsModeAndChordsAndTheToggleComesBackAtTheEnd() {
        // Overdrive is switched on before the list opens, so playback applies the distortion
        // effect checked below.
        ctx.getSharedPreferences("Preferencias", 0).edit().putBoolean("overdriveActivo", true).commit();
        ListadoPlayParaFragmentos listado = abreListado();
        // The list hides the navigation bar, which shows in the decor view's system UI flags.
        assertTrue((listado.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        FragmentoDemos demos = pestana(listado, FragmentoDemos.class);
        // The title shown later drops the leading digit and the .mid extension of this file name.
        assertEquals("3Chords Advanced.mid", demos.demoFiles[2]);
        demos.playImages[2].performClick();
        main.app.ejecutaTask(() -> SystemClock.sleep(2000)); // other work holds the stream task back
        devuelve(listado);

        // The label truncates 1.8 s to whole seconds, so 00:01 is expected.
        espera(() -> "00:01".equals(main.mp3DurationView.getText().toString()) && suena()); // 1.8 s
        BASS.BASS_DX8_DISTORTION overdrive = new BASS.BASS_DX8_DISTORTION();
        // Reads the distortion parameters back from the overdrive effect; false means they could
        // not be read.
        assertTrue(BASS.BASS_FXGetParameters(main.midi.fxStreamOverdrive, overdrive));
        // fEdge must be 0.15 times the span between the edge limits, so a span of 80 gives 12; the
        // minimum itself is not added.
        assertEquals(0.15f * (ConstantesYBancos.OVERDRIVE_EDGE_MAXIMO - ConstantesYBancos.OVERDRIVE_EDGE_MINIMO), overdrive.fEdge, 1e-4f);
        assertEquals("Chords Advanced", main.mp3TitleView.getText().toString());
        // the file's mode track switches to chords, its chord track selects chord 3
        espera(() -> main.mode == 2 && main.chordIndex == 3 && main.chordButtons[3].isChecked());
        // at the end the play toggle is clicked back
        espera(() -> !main.mp3Playing && !main.botonTogglePlay.isChecked());
        // Recording is enabled again once playback ends.
        assertTrue(main.botonToggleGrabar.isEnabled());
    }

    @Test
    public void theSeekBarSpeedMenuAndPlayToggleControlAPlayingDemo() {
        ListadoPlayParaFragmentos listado = abreListado();
        pestana(listado, FragmentoDemos.class).playImages[0].performClick(); // 2.3 s
        devuelve(listado);
        espera(() -> "00:02".equals(main.mp3DurationView.getText().toString()) && suena());
        int stream = BASSMIDI.fileStream();
        // The demo's length in MIDI ticks, used to check where the seek lands.
        long ticks = BASS.BASS_ChannelGetLength(stream, BASS.BASS_POS_MIDI_TICK);

        SeekBar barra = main.barraProgreso;
        // The test calls onStartTrackingTouch and onStopTrackingTouch by hand around setProgress,
        // as a drag would, and checks the seek after the stop.
        SeekBar.OnSeekBarChangeListener arrastre = shadowOf(barra).getOnSeekBarChangeListener();
        arrastre.onStartTrackingTouch(barra);
        barra.setProgress(750);
        arrastre.onStopTrackingTouch(barra);
        // Progress 750 must leave the stream at or past ticks * 3 / 4; for 2000 ticks that is
        // 1500.
        assertTrue(BASS.BASS_ChannelGetPosition(stream, BASS.BASS_POS_MIDI_TICK) >= ticks * 3 / 4);

        main.navigationView.getMenu().performIdentifierAction(R.id.playbackSpeed, 0);
        androidx.appcompat.app.AlertDialog velocidades = (androidx.appcompat.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        velocidades.getListView().performItemClick(null, 0, 0); // 0.25
        // Tick position and wall time are sampled right after the speed change, so the rate is
        // measured from there.
        long t0 = System.nanoTime(), p0 = BASS.BASS_ChannelGetPosition(stream, BASS.BASS_POS_MIDI_TICK);
        // Waits 300 ms of wall time while the looper keeps running.
        espera(() -> System.nanoTime() - t0 > 300_000_000L);
        double ticksPorMs = (BASS.BASS_ChannelGetPosition(stream, BASS.BASS_POS_MIDI_TICK) - p0) / ((System.nanoTime() - t0) / 1e6);
        // At 0.25 the rate should be near 0.24 ticks per ms; the 0.5 bound allows for timing noise
        // and still rules out full speed.
        assertTrue(ticksPorMs > 0 && ticksPorMs < 0.5); // 0.96 ticks per ms at speed 1

        // A second click on the play toggle while playing stops the stream instead of opening the
        // list.
        main.findViewById(R.id.play).performClick();
        assertEquals(BASS.BASS_ACTIVE_STOPPED, BASS.BASS_ChannelIsActive(stream));
        assertFalse(main.mp3Playing);
        assertTrue(main.botonToggleGrabar.isEnabled());
    }

    @Test
    public void aPremiumDemoStaysLockedWithoutAnAd() {
        ListadoPlayParaFragmentos listado = abreListado();
        FragmentoDemos demos = pestana(listado, FragmentoDemos.class);
        // Demo 3 is locked: its play controls are hidden and its locked screen is shown.
        assertEquals("4Slap Expert.mid", demos.demoFiles[3]);
        assertEquals(View.GONE, demos.playContainers[3].getVisibility());
        assertEquals(View.VISIBLE, demos.screenContainers[3].getVisibility());
        demos.screenImages[3].performClick(); // the rewarded ad never loads
        // With no ad loaded, the click only shows a toast and the list stays open.
        assertEquals(ctx.getString(R.string.aun_no_hay_anuncio), ShadowToast.getTextOfLatestToast());
        assertFalse(listado.isFinishing());

        // Backing out finishes the list with its own result; once it is handed back, the play
        // toggle ends unchecked and still enabled.
        listado.onBackPressed();
        devuelve(listado);
        assertFalse(main.botonTogglePlay.isChecked());
        assertTrue(main.botonTogglePlay.isEnabled());
    }

    /** Puts a session as the recorder writes it (mode 1, no chords track) in the files folder. */
    void grabaSesion(String nombre) throws Exception {
        // Copies the asset bytes unchanged into the files folder under nombre.
        try (InputStream in = ctx.getAssets().open("music/2Scale Intermediate.mid");
             FileOutputStream out = ctx.openFileOutput(nombre, 0)) {
            in.transferTo(out);
        }
    }

    FragmentoSesiones sesiones(ListadoPlayParaFragmentos listado) {
        ((TabLayout) listado.findViewById(R.id.tab)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        return pestana(listado, FragmentoSesiones.class);
    }

    /** Waits for the export's "saved in" dialog, checks the file and shares it. */
    void exportaYComparte(ListadoPlayParaFragmentos listado, View boton, String fichero) {
        // Reset so that the wait below matches only a dialog shown by this export, not one left
        // from an earlier call.
        ShadowAlertDialog.reset();
        boton.performClick();
        // The export finishes off the main thread, so the wait polls until the latest dialog's
        // message names the file.
        espera(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(fichero));
        // The exported copy must exist in the public Download folder and must not be empty.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Download/" + fichero).length() > 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the dialog starts a share chooser from the list screen.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(listado).getNextStartedActivity().getAction());
    }

    @Test
    public void aSessionIsRenamedAndExportedAsMidiAndMp3() throws Exception {
        grabaSesion("20240101_120000.mid");
        // Created beforehand so that the export has its target folder.
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        ListadoPlayParaFragmentos listado = abreListado();
        FragmentoSesiones sesiones = sesiones(listado);
        // Only the session just saved is listed.
        assertEquals(1, sesiones.nombresFicheros.length);

        sesiones.botonesRenombrar[0].performClick();
        AlertDialog renombrar = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(renombrar).getView()).setText("solo");
        renombrar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The list shows the name without .mid, while the file on disk is renamed to solo.mid.
        assertEquals("solo", sesiones.nombresFicheros[0]);
        assertTrue(new File(ctx.getFilesDir(), "solo.mid").exists());

        exportaYComparte(listado, sesiones.botonesExportarMidi[0], "solo.mid");
        exportaYComparte(listado, sesiones.botonesExportarMp3[0], "solo.mp3");
    }

    @Test
    public void aRecordedSessionPlaysInItsModeAndIsDeleted() throws Exception {
        grabaSesion("20240101_120000.mid");
        ListadoPlayParaFragmentos listado = abreListado();
        // The session's play button hands the session to the main screen through the list's
        // result.
        sesiones(listado).botonesReproducir[0].performClick();
        devuelve(listado);

        espera(() -> main.mp3Playing && suena());
        // mode track: scales mode, base note 3, scale 1
        espera(() -> main.mode == 1 && main.baseNote == 3 && main.scale == 1);
        main.findViewById(R.id.play).performClick(); // stops it

        listado = abreListado();
        FragmentoSesiones sesiones = sesiones(listado);
        sesiones.botonesBorrar[0].performClick();
        assertEquals(ctx.getString(R.string.file_deleted), ShadowToast.getTextOfLatestToast());
        // Deleting updates the open list in place to empty.
        assertEquals(0, sesiones.nombresFicheros.length);
        ((TabLayout) listado.findViewById(R.id.tab)).getTabAt(0).select();
        sesiones(listado);
        assertEquals(ctx.getString(R.string.no_files), ShadowToast.getTextOfLatestToast());
    }
}
