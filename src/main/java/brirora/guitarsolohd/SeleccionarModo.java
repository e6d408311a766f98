/*
 * Lets the user pick a play mode together with its scale, base note or base chord, and hands the
 * choice back to the caller as intent extras. onCreate finds the views and restores the saved
 * choice from preferences. The accept button then maps the checked radio button back to a mode
 * number and returns all four values. Nothing is written to preferences here, so the caller
 * decides whether to keep the choice.
 */
package brirora.guitarsolohd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;

import brirora.bassguitarsolo.R;
import utilidades.ActividadConRotacion;
import utilidades.ConstantesYBancos;

/**
 * Mode picker (request 412): solo, scales (scale 0-10 and base note 0-11) or chords (base chord
 * 0-11). Opens on the values saved in "Preferencias" and returns the choice with RESULT_OK; back
 * returns RESULT_CANCELED and changes nothing.
 */
public class SeleccionarModo extends ActividadConRotacion {

    /**
     * A button's position in this array is the mode number that is read from "modo" and returned,
     * so reordering the array changes what each button means.
     */
    static final int[] idsModos = {R.id.modoSolo, R.id.modoEscalas, R.id.modoAcordes};

    RadioGroup grupoModos;
    Spinner spinnerEscala, spinnerNotaBase, spinnerAcordeBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seleccionar_modo);
        grupoModos = findViewById(R.id.grupoModos);
        spinnerEscala = findViewById(R.id.spinnerEscala);
        spinnerNotaBase = findViewById(R.id.spinnerNotaBase);
        spinnerAcordeBase = findViewById(R.id.spinnerAcordeBase);

        SharedPreferences prefs = getSharedPreferences("Preferencias", MODE_PRIVATE);
        // The saved mode is used directly as an index: 1 checks modoEscalas and 2 checks
        // modoAcordes.
        grupoModos.check(idsModos[prefs.getInt("modo", ConstantesYBancos.MODO_SOLO)]);
        spinnerEscala.setSelection(prefs.getInt("escala", 0));
        spinnerNotaBase.setSelection(prefs.getInt("notabase", 0));
        spinnerAcordeBase.setSelection(prefs.getInt("acordebase", 0));

        findViewById(R.id.aceptarModo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int modo = ConstantesYBancos.MODO_SOLO;
                // When no id matches, for example when no button is checked and the group reports
                // -1, the mode stays MODO_SOLO.
                for (int i = 0; i < idsModos.length; i++)
                    if (idsModos[i] == grupoModos.getCheckedRadioButtonId()) modo = i;
                Intent resultado = new Intent();
                resultado.putExtra(ConstantesYBancos.claveCambioModo, modo);
                // Spinner positions are returned as raw indices, the same numbers that were loaded
                // from preferences above.
                resultado.putExtra(ConstantesYBancos.claveNuevaEscala, spinnerEscala.getSelectedItemPosition());
                resultado.putExtra(ConstantesYBancos.claveNuevaNotaBase, spinnerNotaBase.getSelectedItemPosition());
                resultado.putExtra(ConstantesYBancos.claveNuevoAcordeBase, spinnerAcordeBase.getSelectedItemPosition());
                setResult(RESULT_OK, resultado);
                finish();
            }
        });
    }
}
