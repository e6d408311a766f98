/*
 * Edits the app's settings. Left-handed mode, screen recording and orientation are stored in
 * preferences immediately, while transpose is only passed back to the caller. A single result
 * Intent is registered in onCreate, and each listener adds to it: the new transpose and flags
 * naming what changed. Every control is initialised before its listener is attached, so opening
 * the screen neither writes preferences nor raises a change flag.
 */
package brirora.guitarsolohd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;

import brirora.bassguitarsolo.R;
import utilidades.ActividadConRotacion;
import utilidades.ConstantesYBancos;

/**
 * Settings (request 2318): left-handed ("modoZurdo"), screen recording
 * (CADENA_GRABACION_EXTERNA_PANTALLA) and orientation (an ActivityInfo.SCREEN_ORIENTATION_* value
 * under ActividadConRotacion.CLAVE_ORIENTACION) are saved in "Preferencias"; the transpose
 * (0-4, 2 = none) comes in and goes back as the extra "transpose". The result also tells what
 * changed: cambiado_zurdo, cambiado_grabacion, orientacion_cambiada. The main screen reads the
 * result on any close, back included, so it is set from the start.
 */
public class Settings extends ActividadConRotacion {

    /**
     * Parallel to orientaciones: the button at index i selects the orientation at index i.
     */
    static final int[] idsOrientacion = {R.id.orientacionAuto, R.id.orientacionHorizontal, R.id.orientacionInvertida};
    static final int[] orientaciones = {ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE};

    SharedPreferences prefs;
    // Set as the result in onCreate; the listeners fill it in and finish() sends it.
    final Intent resultado = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        prefs = getSharedPreferences("Preferencias", MODE_PRIVATE);
        // Copies the incoming transpose, or 2 when absent, so that a close without edits returns
        // the same value.
        resultado.putExtra("transpose", getIntent().getIntExtra("transpose", 2));
        // Registered before any edit, so back delivers RESULT_OK with whatever extras the
        // listeners have added by then.
        setResult(RESULT_OK, resultado);

        Switch zurdo = findViewById(R.id.switchZurdo);
        // Set before the listener exists, so restoring the saved state does not flag a change.
        zurdo.setChecked(prefs.getBoolean("modoZurdo", false));
        zurdo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean activo) {
                prefs.edit().putBoolean("modoZurdo", activo).apply();
                // Once set, the flag stays true even if the switch is turned back, so the caller
                // may react without a net change.
                resultado.putExtra("cambiado_zurdo", true);
            }
        });

        Switch grabacion = findViewById(R.id.switchGrabacion);
        grabacion.setChecked(prefs.getBoolean(ConstantesYBancos.CADENA_GRABACION_EXTERNA_PANTALLA, false));
        grabacion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean activo) {
                prefs.edit().putBoolean(ConstantesYBancos.CADENA_GRABACION_EXTERNA_PANTALLA, activo).apply();
                resultado.putExtra("cambiado_grabacion", true);
            }
        });

        RadioGroup grupoOrientacion = findViewById(R.id.grupoOrientacion);
        // The default is used when nothing is saved. A saved value that is not among orientaciones
        // leaves no button checked.
        int actual = prefs.getInt(ActividadConRotacion.CLAVE_ORIENTACION, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        for (int i = 0; i < orientaciones.length; i++)
            if (orientaciones[i] == actual) grupoOrientacion.check(idsOrientacion[i]);
        grupoOrientacion.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup grupo, int id) {
                for (int i = 0; i < idsOrientacion.length; i++) {
                    if (idsOrientacion[i] == id) {
                        // Stores the ActivityInfo constant, not the button index, under the key
                        // ActividadConRotacion reads.
                        prefs.edit().putInt(ActividadConRotacion.CLAVE_ORIENTACION, orientaciones[i]).apply();
                        resultado.putExtra("orientacion_cambiada", true);
                    }
                }
            }
        });

        Spinner transpose = findViewById(R.id.spinnerTranspose);
        // Positions 0-4 map to the incoming value, with 2 meaning no transpose. If the spinner
        // reports this initial selection, the listener only rewrites the same value.
        transpose.setSelection(resultado.getIntExtra("transpose", 2));
        transpose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> padre, View v, int posicion, long id) {
                // Transpose is never saved to preferences here; the caller receives it only
                // through this extra.
                resultado.putExtra("transpose", posicion);
            }

            @Override
            public void onNothingSelected(AdapterView<?> padre) {
            }
        });
    }
}
