/*
 * A first-launch screen with one button per mode. A tap returns that mode and leaves the scale,
 * base note and base chord as they were saved, so the caller gets the same extras as from the mode
 * picker. Before returning, a checked "remember" box records that the screen should not open
 * again.
 */
package brirora.guitarsolohd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import brirora.bassguitarsolo.R;
import utilidades.ActividadConRotacion;
import utilidades.ConstantesYBancos;

/**
 * Startup selector (request 2328): solo, scales or chords. Returns the mode as SeleccionarModo
 * does, with the scale, base note and base chord saved in "Preferencias", so they stay as they
 * were. "Remember my choice" saves remember_choice in "GuitarSoloPrefs" and the main screen stops
 * opening it at start.
 */
public class SelectorActivity extends ActividadConRotacion implements View.OnClickListener {

    /**
     * A button's position in this array is the mode number that is returned.
     */
    static final int[] idsModos = {R.id.inicioSolo, R.id.inicioEscalas, R.id.inicioAcordes};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selector_inicio);
        for (int id : idsModos) findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only true is ever written here, so unchecking the box later does not clear an earlier
        // choice.
        if (((CheckBox) findViewById(R.id.recordarEleccion)).isChecked())
            getSharedPreferences("GuitarSoloPrefs", MODE_PRIVATE).edit().putBoolean("remember_choice", true).apply();
        int modo = ConstantesYBancos.MODO_SOLO;
        // The tapped view's id picks the mode, and an unmatched id keeps MODO_SOLO.
        for (int i = 0; i < idsModos.length; i++) if (idsModos[i] == v.getId()) modo = i;
        SharedPreferences prefs = getSharedPreferences("Preferencias", MODE_PRIVATE);
        Intent resultado = new Intent();
        resultado.putExtra(ConstantesYBancos.claveCambioModo, modo);
        // These three values are read back unchanged so that the result carries a complete mode
        // choice without touching them.
        resultado.putExtra(ConstantesYBancos.claveNuevaEscala, prefs.getInt("escala", 0));
        resultado.putExtra(ConstantesYBancos.claveNuevaNotaBase, prefs.getInt("notabase", 0));
        resultado.putExtra(ConstantesYBancos.claveNuevoAcordeBase, prefs.getInt("acordebase", 0));
        setResult(RESULT_OK, resultado);
        finish();
    }
}
