// Stand-in for the SimpleTooltip library (not served by any registry): a small PopupWindow with the
// text on a coloured background and a small arrow pointing up at the anchor, shown below the anchor
// (the app asks for Gravity.BOTTOM) once the anchor is attached to its window.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The Builder collects the options, build makes the popup once, and show posts showAsDropDown to
 * the anchor's queue; tapping the content dismisses the popup unless dismissOnInsideTouch was
 * turned off.
 */
public class SimpleTooltip {
    private final View anchorView;
    private final PopupWindow popupWindow;

    private SimpleTooltip(Builder builder) {
        anchorView = builder.anchorView;
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;

        TextView textView = new TextView(context);
        textView.setText(builder.text);
        textView.setTextColor(builder.textColor);
        textView.setBackgroundColor(builder.backgroundColor);
        int padding = Math.round(8 * density);
        textView.setPadding(padding, padding, padding, padding);

        int arrowSize = Math.round(10 * density);
        Path path = new Path();
        path.moveTo(0, 1);
        path.lineTo(1, 1);
        path.lineTo(0.5f, 0);
        path.close();
        ShapeDrawable arrowShape = new ShapeDrawable(new PathShape(path, 1, 1));
        arrowShape.getPaint().setColor(builder.arrowColor);
        View arrow = new View(context);
        arrow.setBackground(arrowShape);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(arrowSize * 2, arrowSize);
        arrowParams.gravity = Gravity.CENTER_HORIZONTAL;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(textView);
        content.addView(arrow, 0, arrowParams);
        if (builder.dismissOnInsideTouch) content.setOnClickListener(v -> dismiss());

        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(builder.dismissOnOutsideTouch);
        popupWindow.setFocusable(builder.modal);
        // Animated only picks the system dialog animation for showing and hiding here, whereas the
        // real library keeps the tooltip moving back and forth toward its anchor while shown.
        popupWindow.setAnimationStyle(builder.animated ? android.R.style.Animation_Dialog : 0);
    }

    public void show() {
        anchorView.post(() -> popupWindow.showAsDropDown(anchorView));
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text = "";
        private boolean animated;
        private boolean dismissOnOutsideTouch = true;
        private boolean dismissOnInsideTouch = true;
        private boolean modal;
        private int backgroundColor = 0xFF000000;
        private int arrowColor = 0xFF000000;
        private int textColor = 0xFFFFFFFF;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        /**
         * The gravity is ignored: this stub always shows the tooltip below the anchor with the
         * arrow pointing up, while the real library places it on the side it is given.
         */
        public Builder gravity(int gravity) {
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismissOnOutsideTouch) {
            this.dismissOnOutsideTouch = dismissOnOutsideTouch;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismissOnInsideTouch) {
            this.dismissOnInsideTouch = dismissOnInsideTouch;
            return this;
        }

        public Builder modal(boolean modal) {
            this.modal = modal;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder arrowColor(int arrowColor) {
            this.arrowColor = arrowColor;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
