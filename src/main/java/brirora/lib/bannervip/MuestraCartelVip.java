/*
 * Starts the VIP offer screen and passes it the price to display. The answer comes back to the
 * given activity's onActivityResult under the caller's request code.
 */
package brirora.lib.bannervip;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the VIP offer (CartelVipActivity) for a result: RESULT_OK when the user chooses to buy,
 * RESULT_CANCELED when the offer is closed.
 */
public class MuestraCartelVip {

    /**
     * The extra key that CartelVipActivity reads the price from.
     */
    static final String EXTRA_PRECIO = "precio";

    /**
     * precio is shown as given (empty while the store hasn't told it). imagenes ({-1}: the
     * default look) and opcion are not used by this offer.
     */
    public void openVipforResult(Activity activity, int codigoPeticion, int[] imagenes, String precio, boolean opcion) {
        Intent intent = new Intent(activity, CartelVipActivity.class);
        intent.putExtra(EXTRA_PRECIO, precio);
        // The result arrives in activity.onActivityResult with codigoPeticion.
        activity.startActivityForResult(intent, codigoPeticion);
    }
}
