/*
 * A HorizontalScrollView with fading edges turned off in all three constructors. It neither
 * intercepts nor consumes touch events, so dragging never scrolls it and touches go to its
 * children or parents; it can still be scrolled from code.
 */
package utilidades;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MyHSV extends HorizontalScrollView {

    public MyHSV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableFadingEdges(context);
    }
    void disableFadingEdges(Context context) {
        setHorizontalFadingEdgeEnabled(false);
        setVerticalFadingEdgeEnabled(false);
    }
    /**
     * Returning false here lets children receive every gesture, including horizontal drags.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
    public MyHSV(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableFadingEdges(context);
    }
    public MyHSV(Context context) {
        super(context);
        disableFadingEdges(context);
    }
}
