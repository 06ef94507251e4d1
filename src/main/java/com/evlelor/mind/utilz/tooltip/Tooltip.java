/*
 * Builds a popup around one white TextView in the constructor from the Builder's settings, then
 * places it in show. show measures the text, capped at the root view's width, and takes the
 * anchor's position in its window. From these it picks a top-left corner: centred beside the
 * anchor's left edge for Gravity.START, otherwise centred above it, and never below zero on either
 * axis.
 */
package com.evlelor.mind.utilz.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A short text in a small popup beside an anchor view, on the side that its gravity names.
 */
public class Tooltip {
    private final View anchorView;
    private final int gravity;
    private final PopupWindow popupWindow;

    private Tooltip(Builder builder) {
        anchorView = builder.anchorView;
        gravity = builder.gravity;

        TextView textView = new TextView(builder.context);
        float density = builder.context.getResources().getDisplayMetrics().density;
        // Eight density-independent pixels; at density 2 that is 16 px on each side.
        int padding = (int) (8 * density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(builder.text);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(textView.getTypeface(), builder.textStyle);

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#E6212121"));
        // Any negative radius, including the Builder's -1 default, falls back to 8 dp; a radius
        // given through setCornerRadius is used as pixels.
        background.setCornerRadius(builder.cornerRadius < 0 ? 8 * density : builder.cornerRadius);
        textView.setBackground(background);

        popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A cancelable tooltip closes on a touch outside it or on back.
        popupWindow.setOutsideTouchable(builder.cancelable);
        popupWindow.setFocusable(builder.cancelable);
        // Without this flag, a tap on the text itself does not close the popup.
        if (builder.dismissOnClick) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
    }

    public void show() {
        View content = popupWindow.getContentView();
        // The popup is not laid out before it shows, so it is measured here to get its size;
        // AT_MOST the root width lets long text wrap within the screen, and the height is
        // unbounded.
        content.measure(View.MeasureSpec.makeMeasureSpec(anchorView.getRootView().getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        int x, y;
        // Example: an anchor at (100, 400), 50 by 40, and a tooltip 120 by 30. START gives x = 100
        // - 120 = -20 and y = 400 + (40 - 30) / 2 = 405, shown at (0, 405). Any other gravity
        // gives x = 100 + (50 - 120) / 2 = 65 and y = 400 - 30 = 370.
        if (gravity == Gravity.START) {
            x = location[0] - content.getMeasuredWidth();
            y = location[1] + (anchorView.getHeight() - content.getMeasuredHeight()) / 2;
        } else {
            x = location[0] + (anchorView.getWidth() - content.getMeasuredWidth()) / 2;
            y = location[1] - content.getMeasuredHeight();
        }
        // NO_GRAVITY makes the computed window coordinates the popup's top-left corner.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private String text;
        private int gravity = Gravity.TOP;
        private boolean dismissOnClick;
        private boolean cancelable = true;
        private int textStyle;
        /**
         * -1 leaves the radius to the 8 dp default.
         */
        private float cornerRadius = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        /** Gravity.START or Gravity.TOP: the side of the anchor where the tooltip shows. */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setDismissOnClick(boolean dismissOnClick) {
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** A Typeface style, such as Typeface.BOLD. */
        public Builder setTextStyle(int textStyle) {
            this.textStyle = textStyle;
            return this;
        }

        public Builder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        /**
         * The anchor must be set before show, which reads its size and position; build itself
         * checks nothing.
         */
        public Tooltip build() {
            return new Tooltip(this);
        }
    }
}
