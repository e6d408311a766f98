/*
 * Robolectric tests in which each test opens a child screen or dialog from the main screen's
 * buttons or drawer menu, acts on it and hands it back with devuelve. Each then checks the effect
 * on the live BASSMIDI stream, the preferences or the screen's views. abre is given the request
 * code each child screen is expected to be opened with.
 */
package brirora.guitarsolohd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSMIDI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import brirora.bassguitarsolo.R;
import brirora.lib.bannervip.CartelVipActivity;
import brirora.lib.social.SocialActivity;
import brirora.lib.sliderinstrumento.SliderInstrumentos;
import utilidades.ConstantesYBancos;
import utilidades.ControlVoto;

/** The screens and dialogs the main screen opens from its buttons and its drawer, and what it does with their answers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class BassSoloHDMenuTest extends ConPantallaPrincipal {

    @Test
    public void theSoundPackSliderLoadsAFreePackOffersVipForAVipPackAndNeitherVideoNorConsentUnlocksAnAdPack() {
        // Pack 2 is stored as chosen, so the later asserts can show that a refused pack leaves it
        // in place.
        RuntimeEnvironment.getApplication().getSharedPreferences("Preferencias", 0).edit().putInt("pack_elegido", 2).commit(); // chosen before
        arranca();
        pantalla.findViewById(R.id.cambiarGuitarra).performClick();
        SliderInstrumentos slider = abre(SliderInstrumentos.class, 358);
        pulsa(slider, 1); // a video would unlock it, and none loads
        espera(500);
        // With no video available, the slider only shows a toast and stays open.
        assertEquals(slider.getString(R.string.lib_slider_anuncio_no_disponible), ShadowToast.getTextOfLatestToast());
        assertFalse(slider.isFinishing());
        // 0111 refuses TCF purpose 1 and grants purposes 2 to 4.
        slider.getSharedPreferences(slider.getPackageName() + "_preferences", 0).edit()
                .putInt("IABTCF_gdprApplies", 1).putString("IABTCF_PurposeConsents", "0111").commit();
        pulsa(slider, 1); // without consent to ads: the consent form instead, and the pack stays
        // Confirming the consent form and returning must not change the loaded pack, so the first
        // font on the live stream is still pack 2's file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        espera(0);
        devuelve(slider);
        assertEquals(ConstantesYBancos.nombresSFGuitarra[2], BASSMIDI.fontFile(BASSMIDI.fontsOn(BASSMIDI.liveStream())[0].font));
        assertEquals(2, pantalla.getSharedPreferences("Preferencias", 0).getInt("pack_elegido", -1));

        pantalla.findViewById(R.id.cambiarGuitarra).performClick();
        slider = abre(SliderInstrumentos.class, 358);
        pulsa(slider, 4); // VIP only
        devuelve(slider);
        // Choosing the VIP-only pack 4 makes the main screen open the VIP offer with request code
        // 359.
        assertEquals(359, abierta(CartelVipActivity.class).requestCode);

        pantalla.findViewById(R.id.cambiarGuitarra).performClick();
        slider = abre(SliderInstrumentos.class, 358);
        pulsa(slider, 0);
        devuelve(slider);
        int fuente = BASSMIDI.fontsOn(BASSMIDI.liveStream())[0].font;
        // Free pack 0 loads its own sound font file and switches the background image to
        // fondo_overdrive.
        assertEquals(ConstantesYBancos.nombresSFGuitarra[0], BASSMIDI.fontFile(fuente));
        assertEquals(R.drawable.fondo_overdrive, shadowOf(pantalla.backgroundImage.getDrawable()).getCreatedFromResId());
    }

    /**
     * The pack index equals the child index in filaInstrumentos.
     */
    static void pulsa(SliderInstrumentos slider, int pack) {
        ((LinearLayout) slider.findViewById(R.id.filaInstrumentos)).getChildAt(pack).performClick();
    }

    @Test
    public void theEffectsChosenInTheirScreenAreOnTheLiveStreamOnReturn() {
        arranca();
        pantalla.findViewById(R.id.botonEfectos).performClick();
        SelectorEfectos efectos = abre(SelectorEfectos.class, 12);
        LinearLayout lista = efectos.findViewById(R.id.listaEfectos);
        assertEquals(250, ((SeekBar) lista.getChildAt(5)).getProgress()); // the delay time applyEffects takes until moved
        lista.getChildAt(1).performClick(); // delay on
        ((SeekBar) lista.getChildAt(3)).setProgress(300); // its mix
        efectos.onBackPressed();
        devuelve(efectos);
        // Right after the return the echo is not yet on the stream; it appears only after the
        // activity is paused and resumed.
        assertFalse(BASS.fxOn(BASSMIDI.liveStream()).contains(BASS.BASS_FX_DX8_ECHO));
        controlador.pause().resume();
        assertTrue(BASS.fxOn(BASSMIDI.liveStream()).contains(BASS.BASS_FX_DX8_ECHO));
        BASS.BASS_DX8_ECHO eco = new BASS.BASS_DX8_ECHO();
        assertTrue(BASS.BASS_FXGetParameters(pantalla.midi.fxDelayToques, eco));
        // Mix progress 300 is taken as 0.3 of MIX_DELAY_MAXIMO, within 0.001.
        assertEquals(ConstantesYBancos.MIX_DELAY_MAXIMO * 0.3f, eco.fWetDryMix, 1e-3);
    }

    @Test
    public void settingsTurnTheNeckForTheLeftHandTransposeWhatIsPlayedAndTurnTheScreen() {
        arranca();
        menu(R.id.settings);
        Settings ajustes = abre(Settings.class, 2318);
        ajustes.findViewById(R.id.switchZurdo).performClick();
        ajustes.findViewById(R.id.switchGrabacion).performClick(); // BASS is started again for it
        ((Spinner) ajustes.findViewById(R.id.spinnerTranspose)).setSelection(3);
        espera(0); // the spinner tells its listener on the next loop
        ajustes.onBackPressed();
        devuelve(ajustes);
        esperaReal(500);
        // Left-handed mode scrolls the neck away from 0, and string 2, fret 3 now sounds 54, one
        // above its untransposed 53.
        assertTrue(pantalla.leftHanded);
        assertTrue(pantalla.scrollPane.getScrollX() > 0);
        toca(MotionEvent.ACTION_DOWN, pantalla.noteSquares[2 * 25 + 3]);
        assertEquals(Integer.valueOf(54 | 127 << 8), notas().get(notas().size() - 1));

        menu(R.id.settings);
        ajustes = abre(Settings.class, 2318);
        ajustes.findViewById(R.id.orientacionInvertida).performClick();
        ajustes.onBackPressed();
        devuelve(ajustes);
        // Reverse landscape chosen in Settings becomes the main activity's requested orientation
        // after the return.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, controlador.get().getRequestedOrientation());
    }

    @Test
    public void theZoomDialogStoresTheLevelAndRedrawsTheNeck() {
        arranca();
        int alto = pantalla.fretboardImage.getHeight();
        menu(R.id.zoom);
        SeekBar barra = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.seekbar);
        // The zoom bar starts at 10; moved to 0 and released, it stores 0.5 as nivelZoom.
        assertEquals(10, barra.getProgress());
        barra.setProgress(0);
        // The release is sent by hand, because setProgress does not call onStopTrackingTouch.
        shadowOf(barra).getOnSeekBarChangeListener().onStopTrackingTouch(barra);
        espera(1000);
        assertEquals(0.5f, pantalla.getSharedPreferences("Preferencias", 0).getFloat("nivelZoom", 0), 0f);
        // After a second the neck image is half its earlier height, give or take 2 pixels.
        assertEquals(alto / 2f, pantalla.fretboardImage.getHeight(), 2);
    }

    @Test
    public void theMetronomeEntryStartsTheMetronomeAndThenStopsIt() {
        arranca();
        menu(R.id.metronoMenu);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialogo).getView()).setText("90");
        // The dialog's own view is the EditText for the tempo, where 90 is typed before OK.
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera(100);
        assertTrue(pantalla.metronome.isPlayingMetronome());
        // Choosing the same menu entry a second time stops the running metronome.
        menu(R.id.metronoMenu);
        assertFalse(pantalla.metronome.isPlayingMetronome());
    }

    @Test
    public void choosingToVoteInSocialShowsTheRatingDialogAndAGoodRatingIsStoredAsAReview() {
        arranca();
        menu(R.id.social);
        // The first child of listado is the rating entry, and its click closes the social screen
        // with RESULT_OK.
        SocialActivity social = abre(SocialActivity.class, 399);
        ((LinearLayout) social.findViewById(R.id.listado)).getChildAt(0).performClick();
        devuelve(social);
        // The returned vote makes the screen show the rating dialog under DialogFragmentTag.
        AlertDialog dialogo = (AlertDialog) ((DialogFragment) pantalla.getSupportFragmentManager()
                .findFragmentByTag("DialogFragmentTag")).getDialog();
        ((RatingBar) dialogo.findViewById(R.id.votarEstrellas)).setRating(5);
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        espera(100);
        // Five stars store the review key and open the market: URI first, as VotarLib does.
        assertTrue(pantalla.getSharedPreferences("Preferencias", 0).getBoolean(ControlVoto.CLAVE_RESENA, false));
        assertEquals("market://details?id=" + pantalla.getPackageName(), shadowOf(pantalla).getNextStartedActivity().getDataString());
    }
}
