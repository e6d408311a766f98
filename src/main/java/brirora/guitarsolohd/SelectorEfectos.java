/*
 * Builds the effects screen at runtime from the efectos table instead of from a layout. For each
 * effect it adds a switch and then a label and a slider for each parameter. Each control writes
 * its preference as soon as it changes, so there is no save step and leaving the screen keeps what
 * was set. The table's shape is fixed: index 0 is a string resource, 1 is the switch key and 2 is
 * the parameter array, and the casts in onCreate depend on it.
 */
package brirora.guitarsolohd;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import brirora.bassguitarsolo.R;
import utilidades.ActividadConRotacion;

/**
 * Effects screen (request 12 from the effects button): a switch per effect (delay, chorus,
 * flanger, reverb, overdrive) and a slider per parameter. It writes the preferences that
 * BassSoloHDActivity.applyEffects reads, in "Preferencias": the switches under delayActivo ...
 * overdriveActivo and the parameters as 0-1 floats under valorMixDelay ... valorCutOffOverdrive;
 * a slider shows applyEffects' default until it is moved.
 */
public class SelectorEfectos extends ActividadConRotacion {

    /**
     * Slider resolution: a 0-1 value maps to a progress of 0-1000, so 0.25 shows as 250.
     */
    static final int PASOS = 1000;

    // Per effect: its name, its switch key, then its parameters as {label, key, default}.
    static final Object[][] efectos = {
            {R.string.efecto_delay, "delayActivo", new Object[][]{
                    {R.string.efecto_mix, "valorMixDelay", 0.5f},
                    {R.string.efecto_tiempo, "valorTimeDelay", 0.25f},
                    {R.string.efecto_feedback, "valorFbackDelay", 0.5f}}},
            {R.string.efecto_chorus, "chorusActivo", new Object[][]{
                    {R.string.efecto_mix, "valorMixChorus", 0.5f},
                    {R.string.efecto_velocidad, "valorSpeedChorus", 0.11f},
                    {R.string.efecto_profundidad, "valorDepthChorus", 0.1f},
                    {R.string.efecto_feedback, "valorFbackChorus", 0.6f}}},
            {R.string.efecto_flanger, "flangerActivo", new Object[][]{
                    {R.string.efecto_mix, "valorMixFlanger", 0.5f},
                    {R.string.efecto_velocidad, "valorSpeedFlanger", 0.025f},
                    {R.string.efecto_profundidad, "valorDepthFlanger", 0.99f},
                    {R.string.efecto_feedback, "valorFbackFlanger", 0.25f}}},
            {R.string.efecto_reverb, "reverbActivo", new Object[][]{
                    {R.string.efecto_ganancia, "valorGainReverb", 0.99f},
                    {R.string.efecto_mix, "valorMixReverb", 0.99f},
                    {R.string.efecto_tiempo, "valorTimeReverb", 0.33f},
                    {R.string.efecto_ratio_agudos, "valorHFRatioReverb", 0.02f}}},
            {R.string.efecto_overdrive, "overdriveActivo", new Object[][]{
                    {R.string.efecto_ganancia, "valorGainOverdrive", 0.1250175f},
                    {R.string.efecto_filo, "valorEdgeOverdrive", 0.15f},
                    {R.string.efecto_frecuencia_central, "valorCenterOverdrive", 0.31f},
                    {R.string.efecto_ancho_banda, "valorBWOverdrive", 0.31f},
                    {R.string.efecto_corte, "valorCutOffOverdrive", 1.0f}}},
    };

    /**
     * Set once in onCreate and shared by every listener created there.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.efectos);
        prefs = getSharedPreferences("Preferencias", MODE_PRIVATE);
        LinearLayout lista = findViewById(R.id.listaEfectos);
        // Controls are added in table order, so the order of rows in efectos is the order on
        // screen.
        for (Object[] efecto : efectos) {
            // Copied into a final local so that the anonymous listener below can capture it.
            final String claveActivo = (String) efecto[1];
            Switch interruptor = new Switch(this);
            interruptor.setText((Integer) efecto[0]);
            // A missing key shows the effect as off.
            interruptor.setChecked(prefs.getBoolean(claveActivo, false));
            interruptor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton b, boolean activo) {
                    // apply() writes asynchronously, but the in-memory preferences update at once,
                    // so a reader in the same process sees the new state.
                    prefs.edit().putBoolean(claveActivo, activo).apply();
                }
            });
            lista.addView(interruptor);
            // The switch is added before its parameters, so each effect's sliders sit under its
            // own switch.
            for (Object[] parametro : (Object[][]) efecto[2]) {
                final String clave = (String) parametro[1];
                TextView etiqueta = new TextView(this);
                etiqueta.setText((Integer) parametro[0]);
                lista.addView(etiqueta);
                SeekBar barra = new SeekBar(this);
                barra.setMax(PASOS);
                // Progress is set before the listener is attached, so opening the screen writes
                // nothing and unsaved parameters keep their default. Example: 0.1250175 × 1000
                // rounds to 125.
                barra.setProgress(Math.round(prefs.getFloat(clave, (Float) parametro[2]) * PASOS));
                barra.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar s, int progreso, boolean delUsuario) {
                        // Once moved, a slider saves progress / 1000, so the overdrive gain
                        // default 0.1250175 becomes 0.125 when its slider is touched.
                        prefs.edit().putFloat(clave, (float) progreso / PASOS).apply();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar s) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar s) {
                    }
                });
                lista.addView(barra);
            }
        }
    }
}
