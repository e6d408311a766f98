/*
 * On the UI thread, saves the mode to the preferences under "modo", then sets the activity's mode
 * to the value from the MIDI control event and calls cambiaModo with it.
 */
package brirora.guitarsolohd;

import android.content.Context;
import android.content.SharedPreferences;

class SetModeRunnable implements Runnable {
    private final MidiFilterProc filter;
    private final int modo;

    SetModeRunnable(MidiFilterProc filter, int modo) {
        this.filter = filter;
        this.modo = modo;
    }

    public void run() {
        SharedPreferences preferencias;
        SharedPreferences.Editor editor;
        preferencias=filter.midi.activity.getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
        editor=preferencias.edit();
        // This stores activity.mode as it is when this runs, before modo is assigned below.
        editor.putInt("modo",filter.midi.activity.mode);
        editor.apply();
        utilidades.ClaseUtilidad.Logg("en Filtro se recibe modo "+ filter.midi.activity.mode);
        filter.midi.activity.mode = modo;
        filter.midi.activity.cambiaModo(filter.midi.activity.mode, false, true);
    }
}
