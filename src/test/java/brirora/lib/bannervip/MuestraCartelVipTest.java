package brirora.lib.bannervip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import brirora.bassguitarsolo.R;

/** The VIP offer as abrirCartelVip opens it (request 359). */
@RunWith(RobolectricTestRunner.class)
public class MuestraCartelVipTest {

    static CartelVipActivity abre() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new MuestraCartelVip().openVipforResult(host, 359, new int[]{-1}, "2,99 €", false);
        ShadowActivity.IntentForResult lanzado = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(359, lanzado.requestCode);
        return Robolectric.buildActivity(CartelVipActivity.class, lanzado.intent).setup().get();
    }

    @Test
    public void showsThePriceAndBuyingReturnsOkClosingCancels() {
        CartelVipActivity cartel = abre();
        assertEquals("2,99 €", ((TextView) cartel.findViewById(R.id.precioVip)).getText().toString());
        cartel.findViewById(R.id.comprarVip).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cartel).getResultCode());

        cartel = abre();
        cartel.findViewById(R.id.cerrarVip).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cartel).getResultCode());
    }
}
