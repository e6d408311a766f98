/*
 * Ends the brief full-brightness flash of a note played from a recording: on its own thread it
 * waits 150 ms, sets the note's state to 0 so onDraw starts the fade, then posts a redraw to the
 * UI thread.
 */
package brirora.guitarsolohd;

import android.os.SystemClock;

class LienzoHighlightResetTask implements Runnable {
    final GuitarSoloHDActivity activity;
    final GuitarSoloHDActivity.Lienzo lienzo;
    final int noteIndex;

    LienzoHighlightResetTask(GuitarSoloHDActivity activity,
                             GuitarSoloHDActivity.Lienzo lienzo,
                             int noteIndex) {
        this.activity = activity;
        this.lienzo = lienzo;
        this.noteIndex = noteIndex;
    }

    @Override
    public void run() {
        SystemClock.sleep(150);
        this.activity.noteAlpha[noteIndex] = 0;
        this.activity.runOnUiThread(new LienzoHighlightRedrawTask(activity, lienzo, noteIndex));
    }
}
