/*
 * Lets the user pick one of four video scale modes from a dialog of text rows with check icons.
 * The chosen row number, 1 to 4, lives in the static currentScaleMode.
 * CustomVideoPlayer.setUpSource resets it to 1, and initViews and refreshViews read it back to
 * redraw the marks. A click goes through onClick to selectScale, which redraws the rows and stores
 * the mode. When asked to notify, it also passes the mapped ScaleOption to a ScaleListener and
 * shows a toast.
 */
package com.jalvivo.mh.webapp_extensions.views.player;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivo.mh.webapp_extensions.R;

public class ScaleDialog extends BaseDialog {

    TextView bitOneText, bitTwoText, bitThreeText, bitFourText;
    ImageView bitOneIcon, bitTwoIcon, bitThreeIcon, bitFourIcon;
    /**
     * Row number 1 to 4, shared by every instance. selectScale stores values outside that range as
     * given.
     */
    public static int currentScaleMode = 1;

    public ScaleDialog() {
    }

    public ScaleDialog(Context c) {
        super(c);
    }

    public interface ScaleListener extends PlayerMarker {

        /**
         * mode receives ScaleOption.mode, not the row number, so row 3 arrives as -4.
         */
        void onScaleChanged(int mode, int scaleType, String label);
    }

    /**
     * Values that one row stands for: the mode sent to the listener, the display name, the scale
     * type and the toast text.
     */
    public static class ScaleOption {
        public int mode;
        public String name;
        public String toastMessage;
        public int scaleType;

        public ScaleOption(int mode, String name, int scaleType, String toastMessage) {
            this.mode = mode;
            this.name = name;
            this.scaleType = scaleType;
            this.toastMessage = toastMessage;
        }
    }

    /**
     * Maps a row number to its option. Any number outside 1 to 4 falls back to the same option as
     * row 1, so the result is never null. Every option carries scaleType 1 and uses its name as
     * toast text.
     */
    public static ScaleOption createScaleOption(Context c, int mode) {
        ScaleOption option = null;
        switch (mode) {
            case 1:
                option = new ScaleOption(0, c.getString(R.string.no_scale),
                        1, c.getString(R.string.no_scale));
                break;
            case 2:
                option = new ScaleOption(1, c.getString(R.string.aspect_fit),
                        1, c.getString(R.string.aspect_fit));
                break;
            case 3:
                option = new ScaleOption(-4, c.getString(R.string.aspect_fill),
                        1, c.getString(R.string.aspect_fill));
                break;
            case 4:
                option = new ScaleOption(4, c.getString(R.string.fill),
                        1, c.getString(R.string.fill));
                break;
            default:
                option = new ScaleOption(0, c.getString(R.string.no_scale),
                        1, c.getString(R.string.no_scale));
                break;
        }
        return option;
    }

    public static String getScaleName(Context c) {
        // Name of the stored row; a stored 0 or 5 shows the no-scale name.
        ScaleOption option = createScaleOption(c, currentScaleMode);
        return option.name;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_sdk_video_scale_play;
    }

    @Override
    protected void initViews() {
        super.initViews();
        bitOneText = rootView.findViewById(R.id.tv_sdk_video_scale_bit_one);
        bitTwoText = rootView.findViewById(R.id.tv_sdk_video_scale_bit_two);
        bitThreeText = rootView.findViewById(R.id.tv_sdk_video_scale_bit_three);
        bitFourText = rootView.findViewById(R.id.tv_sdk_video_scale_bit_four);
        bitOneIcon = rootView.findViewById(R.id.iv_sdk_video_scale_bit_one);
        bitTwoIcon = rootView.findViewById(R.id.iv_sdk_video_scale_bit_two);
        bitThreeIcon = rootView.findViewById(R.id.iv_sdk_video_scale_bit_three);
        bitFourIcon = rootView.findViewById(R.id.iv_sdk_video_scale_bit_four);
        // Only the text views take clicks; the icons serve as markers.
        bitOneText.setOnClickListener(this);
        bitTwoText.setOnClickListener(this);
        bitThreeText.setOnClickListener(this);
        bitFourText.setOnClickListener(this);
        // Redraws the stored mode without notifying, so opening the dialog triggers no scale
        // change or toast.
        selectScale(currentScaleMode, false);
    }

    private void applyNormalTextColor(TextView tv) {
        tv.setTextColor(Color.parseColor("#333333"));
    }

    private void applySelectedTextColor(TextView tv) {
        tv.setTextColor(Color.parseColor("#333333"));
    }

    private void showIcon(ImageView iv) {
        iv.setVisibility(View.VISIBLE);
    }

    public void hideIcon(ImageView iv) {
        // INVISIBLE keeps each icon's space, so rows do not shift when the mark moves.
        iv.setVisibility(View.INVISIBLE);
    }

    /**
     * Resets all rows, then marks one. Passing notifyListener false only updates the UI; true also notifies
     * the listener and shows a toast.
     */
    public void selectScale(int mode, boolean notifyListener) {
        applyNormalTextColor(bitOneText);
        applyNormalTextColor(bitTwoText);
        applyNormalTextColor(bitThreeText);
        applyNormalTextColor(bitFourText);
        hideIcon(bitOneIcon);
        hideIcon(bitTwoIcon);
        hideIcon(bitThreeIcon);
        hideIcon(bitFourIcon);
        // Stored before the switch, so an out-of-range mode is kept even though no row gets
        // marked.
        currentScaleMode = mode;
        ScaleOption option = createScaleOption(context, mode);
        switch (mode) {
            case 1:
                applySelectedTextColor(bitOneText);
                showIcon(bitOneIcon);
                break;
            case 2:
                applySelectedTextColor(bitTwoText);
                showIcon(bitTwoIcon);
                break;
            case 3:
                applySelectedTextColor(bitThreeText);
                showIcon(bitThreeIcon);
                break;
            case 4:
                applySelectedTextColor(bitFourText);
                showIcon(bitFourIcon);
                break;
        }
        if (option != null && notifyListener) {
            // The toast depends on the listener too: with no ScaleListener set, a click only
            // updates the rows.
            if (listener != null && listener instanceof ScaleListener) {
                ((ScaleListener) listener).onScaleChanged(option.mode, option.scaleType, option.name);
                Toast.makeText(rootView.getContext(), option.toastMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void refreshViews() {
        super.refreshViews();
        // Picks up changes made elsewhere, such as the reset in CustomVideoPlayer.setUpSource,
        // whenever the dialog is refreshed.
        selectScale(currentScaleMode, false);
    }

    @Override
    public void onClick(View v) {
        // Maps each row's text view to its row number; other ids are ignored.
        int id = v.getId();
        if (id == R.id.tv_sdk_video_scale_bit_one) {

            selectScale(1, true);
        } else if (id == R.id.tv_sdk_video_scale_bit_two) {

            selectScale(2, true);
        } else if (id == R.id.tv_sdk_video_scale_bit_three) {

            selectScale(3, true);
        } else if (id == R.id.tv_sdk_video_scale_bit_four) {

            selectScale(4, true);
        }

    }
}
