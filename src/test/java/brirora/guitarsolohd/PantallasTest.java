/*
 * Checks that Settings, opened with transpose 1 and closed with back without any change, returns
 * that transpose and false for every change flag. The looper is idled before back so that start-up
 * work finishes first, and the -1 default shows that the transpose extra is really there.
 */
package brirora.guitarsolohd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What the screens BassSoloHDActivity opens return on their own, where no test from the main screen goes. */
@RunWith(RobolectricTestRunner.class)
public class PantallasTest {

    @Test
    public void settingsClosedUnchangedStillReturnTheTranspose() {
        Settings settings = Robolectric.buildActivity(Settings.class, new Intent().putExtra("transpose", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        settings.onBackPressed();

        Intent r = shadowOf(settings).getResultIntent();
        assertEquals(1, r.getIntExtra("transpose", -1));
        assertFalse(r.getBooleanExtra("cambiado_zurdo", false));
        assertFalse(r.getBooleanExtra("cambiado_grabacion", false));
        assertFalse(r.getBooleanExtra("orientacion_cambiada", false));
    }
}
