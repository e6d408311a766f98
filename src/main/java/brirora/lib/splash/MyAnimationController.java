/*
 * Wraps one view and hides it with a fade; each call replaces any fade still running.
 */
package brirora.lib.splash;

import android.view.View;

/**
 * Fades the main screen's splash view out.
 */
public class MyAnimationController {

    final View vista;

    public MyAnimationController(View vista) {
        this.vista = vista;
    }

    /** Fades the view to clear in duracion milliseconds and then makes it GONE (the app only hides it). */
    public void setVisible(final boolean visible, long duracion) {
        // Cancelling first means the end action of a cut-short fade never runs, since
        // withEndAction fires only when an animation ends normally.
        vista.animate().cancel();
        vista.animate().alpha(0f).setDuration(duracion).withEndAction(new Runnable() {
            @Override
            public void run() {
                vista.setVisibility(View.GONE);
            }
        });
    }
}
