/*
 * Starts SocialActivity for a result and hands it the caller's key as a string extra, so the
 * screen can answer under that same key.
 */
package brirora.lib.social;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the social screen (SocialActivity) for a result: RESULT_OK with the boolean extra under
 * the given key set to true when the user chose to rate the app.
 */
public class Social {

    /**
     * SocialActivity reads the key back under this extra name, so both classes must use this one
     * constant.
     */
    static final String EXTRA_CLAVE_VOTAR = "clave_votar";

    final Activity activity;
    final String claveVotar;

    /** parametros: the screen's options (ParametrosSociales holds none yet). */
    public Social(Activity activity, ParametrosSociales parametros, String claveVotar) {
        this.activity = activity;
        this.claveVotar = claveVotar;
    }

    public void muestraSocial(int codigoPeticion) {
        Intent intent = new Intent(activity, SocialActivity.class);
        intent.putExtra(EXTRA_CLAVE_VOTAR, claveVotar);
        // The request code comes back unchanged in the caller's onActivityResult.
        activity.startActivityForResult(intent, codigoPeticion);
    }
}
