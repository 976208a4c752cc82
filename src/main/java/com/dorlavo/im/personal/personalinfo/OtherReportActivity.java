/*
 * Collects a free-text report reason in a limited multi-line editor and returns it to the caller.
 * onCreate builds the editor, whose listener switches the right-bar Save action on or off. Tapping
 * Save puts the editor's text into a result Intent under INTENT_KEY_STRING, sets RESULT_OK and
 * finishes.
 */
package com.dorlavo.im.personal.personalinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.utils.EditTextLimitController;

public class OtherReportActivity extends ShanLiaoActivityWithCreate {
    private EditTextLimitController editor;

    /**
     * Passed in this order as the third to fifth arguments of EditTextLimitController.
     */
    private final int minLines = 10;
    private final int warnLength = 60;
    private final int maxLength = 160;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_report);
        initReasonEditor();
    }

    private void initReasonEditor() {
        View twoLine = findViewById(R.id.llMultLineEdit);
        editor = new EditTextLimitController(this, twoLine, minLines, warnLength, maxLength, false);
        editor.setDescription(R.string.edit_report_reason);
        editor.setEditHint(R.string.report_input_prompt);
        editor.focusAndShowKeyboard();

        // Save is enabled only when the listener's second argument is true and the text is
        // non-empty.
        editor.setListener((editable, emptyInput) -> {
            updateSaveButton(emptyInput && editable.length() > 0);
        });
        // Save starts disabled until the listener is first called.
        updateSaveButton(false);
    }

    private void updateSaveButton(boolean enable) {
        setRightBarText(R.string.save, enable);
    }

    @Override
    protected String getNavigationTitle() {
        return getResources().getString(R.string.popupmenu_reporttype_other);
    }

    @Override
    protected void onRightButtonClick() {
        String text = editor.getInputText();
        Intent data = new Intent();
        data.putExtra("INTENT_KEY_STRING", text);
        setResult(RESULT_OK, data);
        finish();
    }
}
