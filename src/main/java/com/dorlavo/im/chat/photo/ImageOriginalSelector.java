/*
 * A compound view for the original-image option: a radio button beside a label that shows the
 * image size in parentheses once checked. While the view is enabled, tapping anywhere on it
 * toggles the radio. Each change of the radio is mirrored into the label's selected state and
 * passed on to a single external listener. The size string must be set beforehand through
 * setImageSize, because it is read only when setChecked or updateSizeText rebuild the label.
 */
package com.dorlavo.im.chat.photo;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.redpacketui.utils.UiUtils;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

/**
 * 原图选择按钮
 */
public class ImageOriginalSelector extends FrameLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private final TextView sizeText;
    private final RadioButton originalRadio;

    private CompoundButton.OnCheckedChangeListener checkedListener;
    /**
     * Holds size text that is already formatted; it stays null until setImageSize is called.
     */
    private String imageSizeText = null;

    public ImageOriginalSelector(Context context) {
        this(context, null);
    }

    public ImageOriginalSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageOriginalSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this as the root attaches the layout's views directly to this
        // FrameLayout, so the lookups through view find this frame's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_original_view, this);

        originalRadio = (RadioButton) view.findViewById(R.id.radioBtn);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) originalRadio.getLayoutParams();
        // From API 21 the radio is fixed at 30 dp square; on older versions it sizes to its
        // content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//只重新适配21以上
            params.height = ViewMediaUtils.dpToPx(30f);
            params.width = ViewMediaUtils.dpToPx(30f);
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        originalRadio.setLayoutParams(params);
        sizeText = (TextView) view.findViewById(R.id.tvSize);

        // Runs last because it uses originalRadio and sizeText, which must already be assigned.
        initView();
    }

    private void initView() {
        setEnabled(true);

        resetSizeText();

        originalRadio.setOnCheckedChangeListener(this);
    }

    public void setImageSize(long size){
        this.imageSizeText = SystemUtils.formatFileSize(size);
    }

    public void setImageSize(String sizeText){
        this.imageSizeText = sizeText;
    }

    private String getImageSizeString() {
        return imageSizeText;
    }

    /**
     * 更新展示文本(原图)
     */
    public void updateSizeText() {
        String str = getContext().getString(R.string.original_image);
        // Only the checked state appends the size and darkens the text. The unchecked state keeps
        // whatever colour was set before, so resetSizeText is what restores the lighter colour.
        if (originalRadio.isChecked()) {
            str += getContext().getString(R.string.openparenthesis)+ getImageSizeString() + getContext().getString(R.string.closeparenthesis);
            sizeText.setTextColor(UiUtils.getColor(R.color.color_333333));
        }
        sizeText.setText(str);
    }

    public void resetSizeText() {
        String str = getContext().getString(R.string.original_image);
        sizeText.setText(str);
        sizeText.setTextColor(UiUtils.getColor(R.color.color_666666));
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedListener = listener;
    }

    public void updateTextColor() {
        if(sizeText != null){
            sizeText.setTextColor(getContext().getResources().getColor(R.color.color_666666));
        }
    }

    public void setChecked(boolean checked) {
        originalRadio.setChecked(checked);
        updateSizeText();
    }

    public boolean isOriginalChecked() {
        return originalRadio != null && originalRadio.isChecked();
    }

    @Override
    public void onClick(View v) {
        // Toggling here fires onCheckedChanged, but the label text is not rebuilt on this path;
        // only setChecked does that.
        originalRadio.setChecked(!originalRadio.isChecked());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        sizeText.setSelected(isChecked);
        // Only one outside listener is kept, and setting another replaces it.
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(buttonView, isChecked);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling removes the click listener itself, so taps on the frame stop toggling the
        // radio; the radio keeps its own change listener.
        if (enabled) {
            setOnClickListener(this); // 可用才可点
        } else {
            setOnClickListener(null); // 不可用时不可点
        }
    }
}
