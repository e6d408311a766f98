/*
 * Runs on the UI thread once the stream has started. It sets the play controls for playback,
 * converts the initial duration to milliseconds and starts the timer with it. It then shows a
 * title built from the file name with the difficulty words localized, and shows the length as
 * mm:ss.
 */
package brirora.guitarsolohd;

import android.view.View;

import brirora.bassguitarsolo.R;

import java.util.concurrent.TimeUnit;

class UpdateTimeDisplayRunnable implements Runnable {

    private final LoadFileRunnable loadFileRunnable;
    private final boolean esDemo;

    UpdateTimeDisplayRunnable(LoadFileRunnable loadFileRunnable, boolean esDemo) {
        this.loadFileRunnable = loadFileRunnable;
        this.esDemo = esDemo;
    }

    public void run() {
        // Play is checked and enabled, recording is disabled, the button bar is shown and the mode
        // selector is hidden while the song plays.
        loadFileRunnable.activity.botonTogglePlay.setChecked(true);
        loadFileRunnable.activity.botonTogglePlay.setEnabled(true);
        loadFileRunnable.activity.botonToggleGrabar.setEnabled(false);
        loadFileRunnable.activity.barraBotones.setVisibility(View.VISIBLE);
        loadFileRunnable.activity.botonSelectorModos.setVisibility(View.INVISIBLE);

        // duracionMs holds the song length in milliseconds, which is the initial duration ×
        // 1000.
        loadFileRunnable.activity.duracionMs = loadFileRunnable.activity.midi.dameDuracionInicial() * 1000.0;
        loadFileRunnable.activity.iniciarTemporizador(loadFileRunnable.activity.duracionMs);
        // For a file, the difficulty words are localized and ".mid" is removed. For a demo, the
        // first character and the last four are cut before localizing, so a name such as
        // "/Song.mid" becomes "Song".
        if (!esDemo)
            loadFileRunnable.activity.mp3TitleView.setText(loadFileRunnable.fichero.replace("Beginner",loadFileRunnable.activity.getString(R.string.beginner)).replace("Intermediate",loadFileRunnable.activity.getString(R.string.intermediate)).replace("Advanced",loadFileRunnable.activity.getString(R.string.advanced)).replace("Expert",loadFileRunnable.activity.getString(R.string.expert)).replace(".mid", ""));
        else
            loadFileRunnable.activity.mp3TitleView.setText(loadFileRunnable.fichero.substring(1, loadFileRunnable.fichero.length() - 4).replace("Beginner",loadFileRunnable.activity.getString(R.string.beginner)).replace("Intermediate",loadFileRunnable.activity.getString(R.string.intermediate)).replace("Advanced",loadFileRunnable.activity.getString(R.string.advanced)).replace("Expert",loadFileRunnable.activity.getString(R.string.expert)));

        // Seconds are the total seconds minus whole minutes. For example, 185000 ms gives 3 and
        // 185 − 180 = 5, shown as "03:05". From 100 minutes on, the minutes field shows more than
        // two digits.
        loadFileRunnable.activity.mp3DurationView.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(
                (long) loadFileRunnable.activity.duracionMs
        ), TimeUnit.MILLISECONDS.toSeconds(
                (long) loadFileRunnable.activity.duracionMs
        ) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) loadFileRunnable.activity.duracionMs)))
        );
    }
}
