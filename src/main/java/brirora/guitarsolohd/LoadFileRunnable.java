package brirora.guitarsolohd;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Loads and starts playback of fichero. It sleeps, so it must not run on the UI thread.
 */
class LoadFileRunnable implements Runnable {
    final BassSoloHDActivity activity;
    private final int modo;
    final String fichero;
    final boolean esRuta;

    LoadFileRunnable(BassSoloHDActivity activity, int modo, String fichero, boolean esRuta) {
        this.activity = activity;
        this.modo = modo;
        this.fichero = fichero;
        this.esRuta = esRuta;
    }
    public void run() {
        boolean reinicio=false;
        // modo 2313 marks a restart. The saved and current mode are reset to 0, and the UI is
        // switched on its own thread.
        if (modo == 2313) {
            // aqui programa reinicio
            SharedPreferences preferencias;
            preferencias=activity.getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor;
            editor=preferencias.edit();
            editor.putInt("modo",0);
            editor.apply();
            activity.mode = 0;
            activity.runOnUiThread(new ResetModeRunnable(this));
            reinicio=true;
        }
        SystemClock.sleep(1000);
        float dTempo;
        SharedPreferences preferencias;
        preferencias=activity.getSharedPreferences("Preferencias",Context.MODE_PRIVATE);
        // Saved playback speed, defaulting to 1.0 when never stored.
        dTempo=preferencias.getFloat("velocidadReproduccion",1.0f);
        FutureTask<Void> inicio = new FutureTask<>(new StartStreamRunnable(this,reinicio,dTempo), null);
        activity.app.ejecutaTask(inicio);
        // mp3Playing and the duration are set once the stream task has finished.
        try { inicio.get(); } catch (InterruptedException | ExecutionException e) { e.printStackTrace(); }
        activity.mp3Playing =true;
        activity.duracionTicks = activity.midi.dameDuracionTicks();
        activity.runOnUiThread(new UpdateTimeDisplayRunnable(this, reinicio));
    }
}
