package brirora.lib.splash;

import android.view.View;

/**
 * Fades the main screen's splash view in or out.
 */
public class MyAnimationController {

    final View vista;

    public MyAnimationController(View vista) {
        this.vista = vista;
    }

    /**
     * Showing makes the view VISIBLE and fades it to opaque; hiding fades it to clear and then
     * makes it GONE. Both take duracion milliseconds.
     */
    public void setVisible(final boolean visible, long duracion) {
        vista.animate().cancel();
        if (visible) {
            vista.setVisibility(View.VISIBLE);
            vista.animate().alpha(1f).setDuration(duracion);
        } else {
            vista.animate().alpha(0f).setDuration(duracion).withEndAction(new Runnable() {
                @Override
                public void run() {
                    vista.setVisibility(View.GONE);
                }
            });
        }
    }
}
