package com.jalvivo.mh.webapp_extensions.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A floating menu over the web app: a row of icon buttons at a target position that the user can
 * drag. The position is kept in the "SP_WEB_APP" preferences (L_TARGET_X, L_TARGET_Y) for the
 * next time; a tap on a button tells the listener its index.
 */
public class LiquidView extends FrameLayout {

    /** Told which button was tapped. */
    public interface OnButtonClicked {

        void onClick(int index);
    }

    /** The picture of a button. */
    public static class IconView extends FrameLayout {

        public final ImageView image;

        public IconView(Context context) {
            super(context);
            image = new ImageView(context);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** One button of the menu. */
    public static class IconButton extends FrameLayout {

        private final IconView imageView;

        public IconButton(Context context) {
            super(context);
            imageView = new IconView(context);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        public IconView getImageView() {
            return imageView;
        }
    }

    private static final int BUTTON_DP = 36;

    private final LinearLayout row;
    private OnButtonClicked onButtonClicked;
    private float touchX;
    private float touchY;
    private boolean dragged;

    public LiquidView(Context context) {
        super(context);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTargetPosition(float x, float y) {
        row.setX(x);
        row.setY(y);
    }

    public void setOnButtonClicked(OnButtonClicked onButtonClicked) {
        this.onButtonClicked = onButtonClicked;
    }

    public void setIcons(IconButton[] buttons) {
        row.removeAllViews();
        int size = (int) (BUTTON_DP * getResources().getDisplayMetrics().density);
        for (int i = 0; i < buttons.length; i++) {
            final int index = i;
            buttons[i].setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return drag(event, index);
                }
            });
            row.addView(buttons[i], new LinearLayout.LayoutParams(size, size));
        }
    }

    /** Moves the row with the finger; a touch that did not move is a tap on the button. */
    private boolean drag(MotionEvent event, int index) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getRawX() - row.getX();
                touchY = event.getRawY() - row.getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX() - touchX;
                float y = event.getRawY() - touchY;
                dragged |= Math.abs(x - row.getX()) > 2 || Math.abs(y - row.getY()) > 2;
                setTargetPosition(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    SharedPreferences preferences = getContext().getSharedPreferences("SP_WEB_APP", Context.MODE_PRIVATE);
                    preferences.edit().putFloat("L_TARGET_X", row.getX()).putFloat("L_TARGET_Y", row.getY()).apply();
                } else if (onButtonClicked != null) {
                    onButtonClicked.onClick(index);
                }
                return true;
            default:
                return false;
        }
    }
}
