/*
 * Builds a text-edit screen. onCreate creates the editor layout through EditTextCountController
 * with the subclass's maximum count, then finds et_ModifyText and applies the minimum count,
 * subclass configuration, initial text, and hint, in that order. Subclasses supply the initial
 * text, maximum count, and hint. validate rejects too-short text, and treats text equal to the
 * initial value as nothing to save.
 */
package com.dorlavo.im.group;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.edittext.EditTextCountController;
import com.dorlavo.im.widget.edittext.EditTextWithByteCountCheck;

public abstract class ModifyTextBaseActivity extends ModifyBaseActivity {
    /**
     * Assigned to this in onCreate and null before then. Subclass validate code reads it for
     * toasts.
     */
    protected Context context;
    /**
     * Set in setupEditText; the layout's et_ModifyText must be an EditTextWithByteCountCheck or
     * the cast fails.
     */
    protected EditTextWithByteCountCheck editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The content view must be set before setupEditText, which looks up et_ModifyText
        // in it.
        setContentView(createEditorView());
        setupEditText();
        applyHint();
    }

    /**
     * The controller is not kept. Only its root view is returned, and the maximum count is fixed
     * here at creation.
     */
    public View createEditorView() {
        EditTextCountController editTextController = new EditTextCountController(
                context, getEditorLayoutId(), getMaxCount());
        return editTextController.getRootView();
    }

    protected int getEditorLayoutId() {
        return R.layout.activity_modifytextbase;
    }

    protected void setupEditText() {
        editText = (EditTextWithByteCountCheck)findViewById(R.id.et_ModifyText);
        editText.setMinCount(getMinCount());
        configureEditText(editText);
        // Swallows Enter so it neither adds a line break nor triggers an editor action. Actions
        // that come with a null event, typically from a soft keyboard, return false and keep
        // default handling.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (null == event) return false;
                // Consume the enter key
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        String value = getInitialText();
        if( value != null) {
            // Without setSelection the cursor would start at the front of the prefilled text
            // rather than the end.
            editText.setText(value);
            editText.setSelection(editText.getText().length());
        }
    }

    protected void applyHint() {
        String hintText = getHintText();
        editText.setHint(hintText);
    }

    protected abstract String getInitialText();

    protected abstract int getMaxCount();

    protected abstract String getHintText();

    /**
     * Returning false when the text is unchanged keeps ModifyBaseActivity from calling save, and
     * finish closes the screen without a result. A null initial value means any text that meets
     * the minimum is accepted.
     */
    @Override
    protected boolean validate() {
        boolean validated = false;
        String text = editText.getTextString();
        int minLength = this.getMinCount();
        if (!editText.isMinCountMet(text)) {
            String tips = String.format(
                    getString(R.string.activity_modifytextbase_info_format_minlength), minLength);
            ToastUtil.showToast(context, tips);
        } else {
            String originValue = getInitialText();
            if (originValue == null) {
                validated = true;
            } else if (text.compareTo(originValue) == 0) {
                finish();
            } else {
                validated = true;
            }
        }
        return validated;
    }

    /**
     * With a minimum of 0, the minimum-count check never blocks saving unless a subclass raises
     * it.
     */
    protected int getMinCount() {
        return 0;
    }

    protected void configureEditText(EditText editText) {
    }

}
