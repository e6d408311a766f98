/*
 * Shows ControlVoto's rating dialog on a bare FragmentActivity, sets two stars, presses the
 * positive button, then checks the stored flags and that no activity was started.
 */
package brirora.lib.social;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import utilidades.ControlVoto;

/** The rating dialog that ControlVoto.pideVoto shows; a good rating from the main screen is in BassSoloHDMenuTest. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    @Test
    public void aLowRatingIsRecordedAsFeedbackAndOpensNoStorePage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The preferences file that is read back at the end for ControlVoto's flags, opened in
        // private mode (0).
        SharedPreferences prefs = host.getSharedPreferences("Preferencias", 0);
        assertTrue(ControlVoto.pideVoto(true, host, host));
        // DialogFragment.show commits its transaction asynchronously, so the main looper must run
        // before findFragmentByTag can find the dialog; without this step the lookup gives null.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialogo = (AlertDialog) ((DialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag("DialogFragmentTag")).getDialog();
        ((RatingBar) dialogo.findViewById(brirora.bassguitarsolo.R.id.votarEstrellas)).setRating(2);
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted, before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Two stars count as a low rating: the expectation is the feedback flag set, the review
        // flag left false and no started activity, that is, no store page.
        assertTrue(prefs.getBoolean(ControlVoto.CLAVE_FEEDBACK, false));
        assertFalse(prefs.getBoolean(ControlVoto.CLAVE_RESENA, false));
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
