/*
 * Plays a click sound at a chosen tempo: a dialog reads a beats-per-minute value, checks it and
 * saves it, then starts a Handler task that reposts itself and plays one click per beat. The
 * playing flag is the switch the dialog and the task share. The dialog sets it true before
 * starting, and each tick checks it, so setting it false ends the chain at the next beat. An
 * optional ToggleButton mirrors the state: it is unchecked while the dialog is open or after a
 * rejected value, and checked once a valid tempo starts.
 */
package brirora.lib.metronome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

public class Metronome {


    /**
     * Loads the click sample once so every tick replays the same sound id; the metronome starts
     * stopped.
     */
    public Metronome(Context context) {

        soundManager = new SoundManager(context, true);
        soundId = soundManager.load(R.raw.metronome);

        this.setEstaPlayingMetronome(false);
    }

    //region VARIABLES
    private boolean playing;
    /**
     * Inclusive tempo limits enforced by the dialog: at 400 bpm a tick comes every 150 ms, at 40
     * bpm every 1500 ms.
     */
    final int maxBpm = 400;
    final int minBpm = 40;
    SoundManager soundManager;
    int soundId;
    //endregion

    //region METRONOMO
    void startMetronome (int bpm){
        // A chain still running from an earlier start is ended first, so only one keeps ticking.
        stop();
        tickRunnable = new Runnable() {
            @Override
            public void run() {

                if(isPlayingMetronome()){

                    // Milliseconds between beats, recomputed each tick from the captured bpm: for
                    // 120 bpm, 60000 / 120 = 500 ms.
                    long tickSpeed = (long) (60000.0f / bpm);
                    //Tocamos el sonido del metrónomo
                    soundManager.playConVolumen(soundId, 1.0f);

                    // Reposting instead of looping lets each beat run later on the handler's
                    // thread and lets stop() cancel the pending beat.
                    handler.postDelayed(tickRunnable, tickSpeed);

                }else{
                    // The flag is cleared, so nothing is reposted and the chain ends here.
                    Metronome.this.stop();
                }

            }
        };

        // The no-argument Handler binds to the calling thread's looper, so startMetronome must run
        // on a looper thread, such as the UI thread where the dialog's click arrives.
        handler = new Handler();
        // The first beat plays at once, synchronously on the calling thread; later beats come from
        // the handler.
        tick();
    }

    private Handler handler;
    private Runnable tickRunnable;



    /**
     * Needs startMetronome to have run first, since tickRunnable is null until then.
     */
    void tick() {
        tickRunnable.run();
    }

    /**
     * Only removes queued beats and leaves the playing flag unchanged; before the first start both
     * fields are null and it does nothing.
     */
    void stop(){
        if(handler != null && tickRunnable != null) handler.removeCallbacks(tickRunnable);
    }

    public boolean isPlayingMetronome(){
        return playing;
    }

    //endregion

    //region MUESTRA DIALOGO
    public void muestraDialogoMetronomo(Context context, ToggleButton toggleButton){
        // The button stays unchecked while the dialog is open; only an accepted tempo checks it
        // again.
        if(toggleButton != null) toggleButton.setChecked(false);

        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle(R.string.metronome);
        alert.setMessage(R.string.set_bpm);

        SharedPreferences preferenciasSettings = context.getSharedPreferences("PreferenciasMetronomo", Context.MODE_PRIVATE);
        // Pre-fills with the last accepted tempo, or 120 when none has been saved.
        int bpmActuales = preferenciasSettings.getInt("bpm_actuales", 120);

        // Set an EditText view to get user input
        final EditText bpmInput = new EditText(context);
        try{
            bpmInput.setText(Integer.toString(bpmActuales));
        } catch (Exception ex){
            bpmInput.setText(Integer.toString(120));
        }

        bpmInput.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        bpmInput.setSelectAllOnFocus(true);
        // Number class without the signed flag, so the keyboard offers digits only.
        bpmInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        alert.setView(bpmInput);
        bpmInput.requestFocus();
        alert.setPositiveButton(context.getResources().getString(R.string.start), new DialogInterface.OnClickListener() {


            public void onClick(DialogInterface dialog, int id) {

                if(toggleButton != null) toggleButton.setChecked(true);

                int bpmElegidos = 120;
                boolean bpmValido;
                try{
                    // Empty text or a number too large for int throws here and counts as invalid.
                    bpmElegidos = Integer.parseInt(bpmInput.getText().toString());
                    bpmValido = true;
                } catch(Exception ex){
                    bpmValido = false;
                }

                // Accepted range is 40 to 400 inclusive; for example, 30 or 401 uncheck the button
                // and show a toast.
                if(!bpmValido || bpmElegidos < minBpm || bpmElegidos > maxBpm){

                    if(toggleButton != null) toggleButton.setChecked(false);

                    Toast.makeText(context, R.string.bpm_fuera_rango, Toast.LENGTH_SHORT).show();
                }else{
                    SharedPreferences preferenciasSettings = context.getSharedPreferences("PreferenciasMetronomo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor preferenciasSettings_editor = preferenciasSettings.edit();
                    preferenciasSettings_editor.putInt("bpm_actuales", bpmElegidos);
                    // commit writes synchronously, so the next dialog opening reads this value.
                    preferenciasSettings_editor.commit();

                    // Must come before startMetronome, because the first tick runs immediately and
                    // would end the chain if the flag were still false.
                    setEstaPlayingMetronome(true);
                    if(toggleButton != null) toggleButton.setChecked(true);
                    // The text already parsed above, so this yields the same value as bpmElegidos.
                    startMetronome(Integer.parseInt(bpmInput.getText().toString()));
                }

            }
        });
        alert.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // Cancelling only unchecks the button; a metronome already ticking keeps playing.
                if(toggleButton != null) toggleButton.setChecked(false);

                return;

            }
        });
        alert.show();




    }
    //endregion

    //region GETTERS Y SETTERS
    public void setEstaPlayingMetronome(boolean estaPlaying){
        playing = estaPlaying;
    }
    //endregion
}
