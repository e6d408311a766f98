/*
 * Sets every subclass's requested orientation from a stored int preference each time the screen is
 * created.
 */
package utilidades;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base screen of the app: applies the orientation the user chose in Settings, stored under
 * "orientacion" in "Preferencias" (landscape following the sensor when none was chosen).
 */
public class ActividadConRotacion extends AppCompatActivity {
    public static final String CLAVE_ORIENTACION = "orientacion";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored int goes straight to setRequestedOrientation, so it must be one of the
        // ActivityInfo SCREEN_ORIENTATION constants.
        setRequestedOrientation(getSharedPreferences("Preferencias", MODE_PRIVATE)
                .getInt(CLAVE_ORIENTACION, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE));
    }
}
