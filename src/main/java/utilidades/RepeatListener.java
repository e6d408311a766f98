package utilidades;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Clicks once on press, then after initialDelay repeats every repeatInterval while held and
 * enabled; with 400 and 100, a 1 s hold gives about 8 clicks (0, 400, 500 … 1000 ms).
 */
public class RepeatListener implements View.OnTouchListener {
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so create this on the UI
     * thread; the repeats run there.
     */
    private Handler handler = new Handler();

    private int initialDelay;
    private final int repeatInterval;
    private final View.OnClickListener clickListener;
    private View pressedView;

    /** The runnable used to repeat the users touch-hold. */
    private Runnable repeatRunnable = new Runnable() {
        public void run() {
            if (pressedView.isEnabled()) {
                // Rescheduling before onClick keeps the cadence independent of how long the click
                // takes.
                handler.postDelayed(this, repeatInterval);
                clickListener.onClick(pressedView);
            } else {
                // just to be safe, will happen if the view was disabled
                // after the first click
                handler.removeCallbacks(repeatRunnable);
                pressedView.setPressed(false);
                pressedView = null;
            }
        }
    };

    /**
     * @param initialDelay
     *            Delay (ms) before start repetition,
     *            i.e. time the user needs to hold the button for
     *            the repeat to start.
     * @param repeatInterval
     *            The interval (ms) between repetition repeats
     * @param clickListener
     *            The listener that gets notified of the manual "clicks"
     *            generated.
     */
    public RepeatListener(int initialDelay,
                          int repeatInterval, View.OnClickListener clickListener) {
        if (clickListener == null)
            throw new IllegalArgumentException("null runnable");
        // Zero is accepted; a zero repeatInterval reposts immediately on every loop pass.
        if (initialDelay < 0 || repeatInterval < 0)
            throw new IllegalArgumentException("negative interval");

        this.initialDelay = initialDelay;
        this.repeatInterval = repeatInterval;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // the purpose of the handler is to run a runnable in a specific thread
                // once the runnable is executed, you can either post it again with a delay which executes it only once
                // or you can remove the callbacks with the give thread
                handler.removeCallbacks(repeatRunnable);
                handler.postDelayed(repeatRunnable, initialDelay);
                pressedView = view;
                pressedView.setPressed(true);

                clickListener.onClick(view);
                // Consuming the event keeps the view's own click handling from firing a duplicate
                // click.
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeatRunnable);
                // the repeat may already have released the view if it got disabled
                if (pressedView != null) {
                    pressedView.setPressed(false);
                }
                pressedView = null;
                return true;
        }
        // Other actions, such as ACTION_MOVE, are not consumed.
        return false;
    }
}
