package brirora.lib.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import utilidades.ConstantesYBancos;
import utilidades.ControlVoto;

/** The social screen (menu social, request 399) and the rating dialog it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    @Test
    public void choosingToRateReturnsTheVoteKey() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new Social(host, new ParametrosSociales(), ConstantesYBancos.claveDeterminarVotarSocial).muestraSocial(399);
        ShadowActivity.IntentForResult lanzado = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(399, lanzado.requestCode);
        SocialActivity social = Robolectric.buildActivity(SocialActivity.class, lanzado.intent).setup().get();
        ((LinearLayout) social.findViewById(R.id.listado)).getChildAt(0).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(social).getResultCode());
        assertTrue(shadowOf(social).getResultIntent().getBooleanExtra(ConstantesYBancos.claveDeterminarVotarSocial, false));
    }

    /** Rates with the dialog that ControlVoto.pideVoto shows and presses Send. */
    static void vota(FragmentActivity host, int estrellas) {
        assertTrue(ControlVoto.pideVoto(true, host, host));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialogo = (AlertDialog) ((DialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag("DialogFragmentTag")).getDialog();
        ((RatingBar) dialogo.findViewById(brirora.bassguitarsolo.R.id.votarEstrellas)).setRating(estrellas);
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theRatingDialogRecordsFeedbackOrReview() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SharedPreferences prefs = host.getSharedPreferences("Preferencias", 0);

        vota(host, 2);
        assertTrue(prefs.getBoolean(ControlVoto.CLAVE_FEEDBACK, false));
        assertFalse(prefs.getBoolean(ControlVoto.CLAVE_RESENA, false));

        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        vota(host, 5);
        assertTrue(prefs.getBoolean(ControlVoto.CLAVE_RESENA, false));
        assertEquals("market://details?id=" + host.getPackageName(),
                shadowOf(host).getNextStartedActivity().getDataString());
    }
}
