/*
 * Lets the user choose a chat font level on a five-tick slider while previewing it on three sample
 * text views. onViewBound records each sample's base pixel size. The stored text-size value from
 * AppPreferences is converted from dp to px and added to that size. Moving the slider saves the
 * level's scale and reapplies the offset to the base sizes, and each window focus change moves the
 * thumb to the saved level.
 */
package com.dorlavo.im.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import com.lanvevo.android.cache.AppPreferences;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.slider.FontSizeLevel;
import com.dorlavo.im.widget.slider.FontSliderBar;

public class SetTextSizeActivity extends ShanLiaoActivityWithBack implements FontSliderBar.FontSliderListener {

    private FontSliderBar fontSlider;
    private TextView messageToView;
    private TextView messageFromView;
    private TextView systemMessageView;
    private TextView normalTextView;

    /**
     * Base pixel sizes read in onViewBound; onIndexChanged adds the offset to these rather than to
     * the current sizes, so repeated moves never compound.
     */
    private float messageToTextSize;
    private float messageFromTextSize;
    private float systemMessageTextSize;

    public static Intent getIntent(Context paramContext) {
        return new Intent(paramContext, SetTextSizeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_text_size);

        setShanliaoTitle(getString(R.string.set_font_size));

        // Applies the stored offset once so the samples show the saved level when the screen
        // opens.
        scaleSampleTextViews();
    }

    @Override
    protected void parseIntentExtras() {
        super.parseIntentExtras();
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();
        fontSlider = (FontSliderBar) findViewById(R.id.font_slider_bar);
        messageToView = (TextView) findViewById(R.id.tv_message_to);
        messageFromView = (TextView) findViewById(R.id.tv_message_from);
        systemMessageView = (TextView) findViewById(R.id.tv_system_message);
        normalTextView = (TextView) findViewById(R.id.tv_normal);
        messageToTextSize = messageToView.getTextSize();
        messageFromTextSize = messageFromView.getTextSize();
        systemMessageTextSize = systemMessageView.getTextSize();
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        fontSlider.setListener(this);
        // Five ticks, one per font level; apply() makes the chained settings take effect, with
        // animation off.
        fontSlider.setTickCount(5)
                .setTickHeight(30.0F)
                .setBarColor(ViewMediaUtils.getColorValue(R.color.font_color_other))
                .setTextSize(40.0F)
                .setTextColor(ViewMediaUtils.getColorValue(R.color.white))
                .setThumbColor(ViewMediaUtils.getColorValue(R.color.white))
                .setAnimation(false)
                .apply();
    }

    private void scaleSampleTextViews() {
        scaleTextViews(messageToView, messageFromView, systemMessageView);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, so the thumb follows the saved preference. The stored scale
        // is converted to a level index through FontSizeLevel.
        FontSizeLevel fontLevel = FontSizeLevel.fromScale(AppPreferences.getTextSize(this));
        fontSlider.setThumbIndex(fontLevel.getValue());
    }

    /**
     * Null views are skipped. Each size grows by the stored value read as dp; for example, a value
     * of 2 at density 3 adds 6 px, making 42 px become 48 px.
     */
    private void scaleTextViews(TextView... textViews) {
        for (TextView textView : textViews) {
            if (textView != null) {
                float oldSize = textView.getTextSize();
                float offset = ViewMediaUtils.dpToPx((float) AppPreferences.getTextSize(this));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, oldSize + offset);
            }
        }
    }

    @Override
    public void onIndexChanged(FontSliderBar view, int index) {
        // The preference is saved first, so the offset below is read back from the new value.
        AppPreferences.setTextSize(this, FontSizeLevel.fromValue(index).getScale());
        float offset = ViewMediaUtils.dpToPx((float) AppPreferences.getTextSize(this));
        messageToView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageToTextSize + offset);
        messageFromView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageFromTextSize + offset);
        systemMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, systemMessageTextSize + offset);
    }

    @Override
    public boolean supportSlideBack() {
        // Returns false so the base activity does not enable its slide-back gesture on this
        // screen.
        return false;
    }
}
