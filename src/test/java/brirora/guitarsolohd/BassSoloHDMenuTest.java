package brirora.guitarsolohd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.SeekBar;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSMIDI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import brirora.bassguitarsolo.R;
import brirora.lib.social.SocialActivity;
import brirora.lib.sliderinstrumento.SliderInstrumentos;
import utilidades.ConstantesYBancos;

/** The screens and dialogs the main screen opens from its buttons and its drawer, and what it does with their answers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class BassSoloHDMenuTest extends ConPantallaPrincipal {

    @Test
    public void aSoundPackPickedInTheSliderLoadsItsSoundFontAndBackground() {
        arranca();
        pantalla.findViewById(R.id.cambiarGuitarra).performClick();
        ShadowActivity.IntentForResult slider = abierta(SliderInstrumentos.class);
        assertEquals(358, slider.requestCode);
        pantalla.getSharedPreferences("Preferencias", 0).edit().putInt("pack_elegido", 2).commit(); // as the slider stores it
        shadowOf(pantalla).receiveResult(slider.intent, Activity.RESULT_OK, new Intent());
        espera(500);
        int fuente = BASSMIDI.fontsOn(BASSMIDI.liveStream())[0].font;
        assertEquals(ConstantesYBancos.nombresSFGuitarra[2], BASSMIDI.fontFile(fuente));
        assertEquals(R.drawable.fondo_slap, shadowOf(pantalla.backgroundImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theEffectsChosenInTheirScreenAreOnTheLiveStreamOnReturn() {
        arranca();
        pantalla.getSharedPreferences("Preferencias", 0).edit().putBoolean("delayActivo", true).commit(); // as SelectorEfectos writes it
        pantalla.findViewById(R.id.botonEfectos).performClick();
        assertEquals(12, abierta(SelectorEfectos.class).requestCode);
        assertFalse(BASS.fxOn(BASSMIDI.liveStream()).contains(BASS.BASS_FX_DX8_ECHO));
        controlador.pause().resume();
        assertTrue(BASS.fxOn(BASSMIDI.liveStream()).contains(BASS.BASS_FX_DX8_ECHO));
    }

    @Test
    public void settingsTurnTheNeckForTheLeftHandAndTransposeWhatIsPlayed() {
        arranca();
        menu(R.id.settings);
        ShadowActivity.IntentForResult ajustes = abierta(Settings.class);
        assertEquals(2318, ajustes.requestCode);
        assertEquals(2, ajustes.intent.getIntExtra("transpose", -1));
        pantalla.getSharedPreferences("Preferencias", 0).edit().putBoolean("modoZurdo", true).commit(); // as Settings stores it
        shadowOf(pantalla).receiveResult(ajustes.intent, Activity.RESULT_OK,
                new Intent().putExtra("cambiado_zurdo", true).putExtra("transpose", 3));
        espera(1000);
        assertTrue(pantalla.leftHanded);
        assertTrue(pantalla.scrollPane.getScrollX() > 0);
        toca(MotionEvent.ACTION_DOWN, pantalla.noteSquares[2 * 25 + 3]);
        assertEquals(Integer.valueOf(54 | 127 << 8), notas().get(notas().size() - 1));
    }

    @Test
    public void theZoomDialogStoresTheLevelAndRedrawsTheNeck() {
        arranca();
        int alto = pantalla.fretboardImage.getHeight();
        menu(R.id.zoom);
        SeekBar barra = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.seekbar);
        assertEquals(10, barra.getProgress());
        barra.setProgress(0);
        shadowOf(barra).getOnSeekBarChangeListener().onStopTrackingTouch(barra);
        espera(1000);
        assertEquals(0.5f, pantalla.getSharedPreferences("Preferencias", 0).getFloat("nivelZoom", 0), 0f);
        assertEquals(alto / 2f, pantalla.fretboardImage.getHeight(), 2);
    }

    @Test
    public void theMetronomeEntryStartsTheMetronomeAndThenStopsIt() {
        arranca();
        menu(R.id.metronoMenu);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialogo).getView()).setText("90");
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera(100);
        assertTrue(pantalla.metronome.isPlayingMetronome());
        menu(R.id.metronoMenu);
        assertFalse(pantalla.metronome.isPlayingMetronome());
    }

    @Test
    public void choosingToVoteInSocialShowsTheRatingDialog() {
        arranca();
        menu(R.id.social);
        ShadowActivity.IntentForResult social = abierta(SocialActivity.class);
        assertEquals(399, social.requestCode);
        shadowOf(pantalla).receiveResult(social.intent, Activity.RESULT_OK,
                new Intent().putExtra(ConstantesYBancos.claveDeterminarVotarSocial, true));
        espera(500);
        assertNotNull(pantalla.getSupportFragmentManager().findFragmentByTag("DialogFragmentTag"));
    }
}
