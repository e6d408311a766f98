/*
 * Invalidates the on-screen rectangle of one note so Lienzo.onDraw redraws it in its current
 * noteAlpha state; LienzoHighlightResetTask posts it to the UI thread after changing that state.
 */
package brirora.guitarsolohd;

import android.graphics.RectF;

class LienzoHighlightRedrawTask implements Runnable {
    final GuitarSoloHDActivity activity;
    final GuitarSoloHDActivity.Lienzo lienzo;
    final int noteIndex;

    LienzoHighlightRedrawTask(GuitarSoloHDActivity activity,
                              GuitarSoloHDActivity.Lienzo lienzo,
                              int noteIndex) {
        this.activity = activity;
        this.lienzo = lienzo;
        this.noteIndex = noteIndex;
    }

    @Override
    public void run() {
        RectF area = this.activity.noteAreas[noteIndex];
        area.roundOut(this.lienzo.dirtyRect);
        this.lienzo.invalidate(this.lienzo.dirtyRect);
    }
}
