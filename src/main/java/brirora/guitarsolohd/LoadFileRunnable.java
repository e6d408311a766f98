/*
 * Loads a MIDI file on a worker thread and starts playing it. For a demo it first stores and
 * applies solo mode. It then waits one second and reads the saved playback speed. Next it hands
 * StartStreamRunnable to the app's executor and blocks until that task ends. Only then does it
 * mark playback as running, read the length in ticks and post the button and title update to the
 * UI thread.
 */
package brirora.guitarsolohd;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import utilidades.ConstantesYBancos;

class LoadFileRunnable implements Runnable {
    final BassSoloHDActivity activity;
    private final int codigo;
    final String fichero;
    final boolean esPremium;

    LoadFileRunnable(BassSoloHDActivity activity, int codigo, String fichero, boolean esPremium) {
        this.activity = activity;
        this.codigo = codigo;
        this.fichero = fichero;
        this.esPremium = esPremium;
    }
    public void run() {
        // esDemo is passed on to both StartStreamRunnable and UpdateTimeDisplayRunnable.
        boolean esDemo=false;
        // codigo 2313 marks a demo. The saved and current mode are reset to 0, and the UI is
        // switched on its own thread.
        if (codigo == 2313) {
            // aqui programa reinicio
            SharedPreferences preferencias;
            preferencias=activity.getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor;
            editor=preferencias.edit();
            editor.putInt("modo",ConstantesYBancos.MODO_SOLO);
            editor.apply();
            activity.mode = ConstantesYBancos.MODO_SOLO;
            activity.runOnUiThread(new ResetModeRunnable(this));
            esDemo=true;
        }
        SystemClock.sleep(1000);
        float velocidad;
        SharedPreferences preferencias;
        preferencias=activity.getSharedPreferences("Preferencias",Context.MODE_PRIVATE);
        // With no saved speed, 1.0f is used.
        velocidad=preferencias.getFloat("velocidadReproduccion",1.0f);
        // The FutureTask has a null result, so get() below only waits for the stream setup to
        // finish.
        FutureTask<Void> inicio = new FutureTask<>(new StartStreamRunnable(this,esDemo,velocidad), null);
        activity.app.ejecutaTask(inicio);
        // mp3Playing and the duration are set once the stream task has finished.
        try { inicio.get(); } catch (InterruptedException | ExecutionException e) { e.printStackTrace(); }
        activity.mp3Playing =true;
        activity.duracionTicks = activity.midi.dameDuracionTicks();
        activity.runOnUiThread(new UpdateTimeDisplayRunnable(this, esDemo));
    }
}
