package brirora.lib.sliderinstrumento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import brirora.bassguitarsolo.R;
import utilidades.ConstantesYBancos;

/** The sound-pack picker as the main screen's cambiarGuitarra button opens it (request 358). */
@RunWith(RobolectricTestRunner.class)
public class SelectorInstrumentoTest {

    final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Preferencias", 0);

    /** The packs as BassSoloHDActivity adds them; returns the picker, running. */
    static SliderInstrumentos abre(boolean vip) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ParametrosInstrumentos params = new ParametrosInstrumentos();
        params.setClavePack("pack_elegido");
        params.setFactorSeparacion(1.4f);
        params.setFactorAnchuraHalo(1.25f);
        params.setIdImagenAd(R.drawable.slide_guitar_ad);
        params.setIdImagenFoco(R.drawable.ui_luz);
        params.setIdImagenVIP(R.drawable.slide_guitar_vip);
        params.setVip(vip);
        params.setTituloSuperior("Sound packs");
        params.setClaveDialogoPersonalizada(ConstantesYBancos.claveDialogoPersonalizado);
        SelectorInstrumento selector = new SelectorInstrumento(host, params);
        selector.anadeInstrumento(1, "Fingered", R.drawable.instrumento_selector_fingerstyle, false, false, 0);
        selector.anadeInstrumento(2, "Picked", R.drawable.instrumento_selector_pickattack, false, true, 0);
        selector.anadeInstrumento(3, "Slap", R.drawable.instrumento_selector_slap, false, true, 0);
        selector.anadeInstrumento(4, "Overdrive", R.drawable.instrumento_selector_overdrive, false, true, 0);
        selector.anadeInstrumento(5, "Synth", R.drawable.instrumento_selector_synth, true, false, 0);
        selector.muestraSliderInstrumentos(358);
        ShadowActivity.IntentForResult lanzado = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(358, lanzado.requestCode);
        return Robolectric.buildActivity(SliderInstrumentos.class, lanzado.intent).setup().get();
    }

    static void pulsa(SliderInstrumentos slider, int pack) {
        ((LinearLayout) slider.findViewById(R.id.filaInstrumentos)).getChildAt(pack).performClick();
    }

    @Test
    public void pickingAFreePackSavesItsIndex() {
        prefs.edit().putInt("pack_elegido", 3).apply();
        SliderInstrumentos slider = abre(false);
        pulsa(slider, 0);

        assertEquals(0, prefs.getInt("pack_elegido", -1));
        assertEquals(Activity.RESULT_OK, shadowOf(slider).getResultCode());
        assertFalse(shadowOf(slider).getResultIntent().getBooleanExtra("pulsado_vip", false));
    }

    @Test
    public void lockedPacksAreNotSavedForAUserWhoIsNotVip() {
        SliderInstrumentos slider = abre(false);
        pulsa(slider, 4); // VIP only: the caller opens the VIP offer
        assertTrue(shadowOf(slider).getResultIntent().getBooleanExtra("pulsado_vip", false));

        slider = abre(false);
        pulsa(slider, 1); // a video would unlock it, and none loads
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(slider.getString(R.string.lib_slider_anuncio_no_disponible), ShadowToast.getTextOfLatestToast());
        assertFalse(slider.isFinishing());

        slider.getSharedPreferences(slider.getPackageName() + "_preferences", 0).edit()
                .putInt("IABTCF_gdprApplies", 1).putString("IABTCF_PurposeConsents", "0111").apply();
        pulsa(slider, 1); // no consent to ads: the caller is asked for its consent dialog
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(slider).getResultIntent().getBooleanExtra(ConstantesYBancos.claveDialogoPersonalizado, false));
        assertFalse(prefs.contains("pack_elegido"));

        slider = abre(true); // a VIP user picks any pack
        pulsa(slider, 4);
        assertEquals(4, prefs.getInt("pack_elegido", -1));
    }
}
