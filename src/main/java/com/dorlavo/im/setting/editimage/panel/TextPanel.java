/*
 * Forwards the text panel's color picker and size slider to one TextStyleListener. Colors are
 * passed on unchanged. Slider progress p becomes a size of 14 + p dp, converted to pixels for the
 * current display. Changes made while no listener is set are dropped and are not replayed later.
 */
package com.dorlavo.im.setting.editimage.panel;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;

import com.dorlavo.im.R;
import com.dorlavo.im.setting.editimage.view.ColorPickerView;

public class TextPanel {
    private Context context;
    private View rootView;
    private ColorPickerView colorPicker;
    private TextStyleListener listener;
    private SeekBar sizeSeekBar;

    public TextPanel(Context context, View root) {
        this.context = context;
        this.rootView = root;
        initViews();
    }

    public void setListener(TextStyleListener listener) {
        this.listener = listener;
    }

    public void setRootVisibility(int visibility) {
        if (rootView != null) {
            rootView.setVisibility(visibility);
        }
    }

    /**
     * The root must contain both the color picker and the size slider, since they are used without
     * null checks.
     */
    protected void initViews() {
        colorPicker = (ColorPickerView) rootView.findViewById(R.id.cpvColor);
        sizeSeekBar = (SeekBar) rootView.findViewById(R.id.sbTextSize);
        colorPicker.setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
            @Override
            public void onColorChanged(ColorPickerView view, int color) {
                if (listener != null) {
                    listener.onTextColorChanged(color);
                }
            }

            @Override
            public void onStartTrackingTouch(ColorPickerView picker) {

            }

            @Override
            public void onStopTrackingTouch(ColorPickerView picker) {

            }
        });
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // Example: progress 6 gives 20 dp, which is 40 px on a display with density 2.
                    float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14 + progress,
                            context.getResources().getDisplayMetrics());
                    listener.onTextSizeChanged(size);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public interface TextStyleListener {
        void onTextSizeChanged(float size);

        void onTextColorChanged(int color);
    }
}
