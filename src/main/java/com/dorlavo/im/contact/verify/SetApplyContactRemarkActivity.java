/*
 * Lets the user edit a remark name and hands it back to the calling activity as a result. The
 * starting value arrives under the USER_REMARK_NAME extra. Pressing the save button in the right
 * bar returns the trimmed text under that same key with RESULT_OK. While the user types, the field
 * warns when input is limited, toggles the clear button and renders emoji.
 */
package com.dorlavo.im.contact.verify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ToastUtil;

public class SetApplyContactRemarkActivity extends ShanLiaoActivityWithCreate {

    private EditText remarkEdit;
    private Button clearButton;
    private String remarkName;

    public static Intent getStartIntent(Context context, String remarkName) {
        Intent intent = new Intent(context, SetApplyContactRemarkActivity.class);
        intent.putExtra("USER_REMARK_NAME", remarkName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_apply_contact_remark);
        this.setRightBarText(R.string.save, true);
        // The remark is read before setupRemarkInput, which puts it into the field.
        this.readRemarkName();
        this.setupRemarkInput();
    }

    @Override
    protected String getNavigationTitle() {
        return this.getString(R.string.setting_notes);
    }

    private void readRemarkName() {
        this.remarkName = this.getIntent().getStringExtra("USER_REMARK_NAME");
    }

    @Override
    protected void onRightButtonClick() {
        String remark = remarkEdit.getText().toString().trim();
        Intent intent = new Intent();
        // The trimmed text is returned even when it is empty, so the caller has to deal with a
        // blank remark.
        intent.putExtra("USER_REMARK_NAME", remark);
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    private void setupRemarkInput() {
        // clearButton is bound before the watcher is added and before setText runs, because
        // afterTextChanged calls updateClearButton, which uses it.
        clearButton = (Button) findViewById(R.id.btnCancel);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarkEdit.setText("");
            }
        });

        remarkEdit = (EditText) findViewById(R.id.edt_remark_name);
        AppUtils.focusAndShowKeyboard(remarkEdit);
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!AppUtils.filterNicknameInput(remarkEdit, s, start, before, count).equals("Content_need_not_be_limited")) {
                    ToastUtil.showToastResource(SetApplyContactRemarkActivity.this, R.string.hint_edit_nickname_max_lenght15);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton(s.toString());

                // Existing ImageSpans are removed before replaceEmoji runs again, so each edit
                // starts from plain text rather than adding more spans on top of the old ones.
                ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
                for (ImageSpan span : spans) {
                    s.removeSpan(span);
                }
                AvatarLoader.replaceEmoji(s, remarkEdit.getPaint().getFontMetricsInt(), (int) remarkEdit.getTextSize());
            }
        });
        // This setText triggers the watcher. Moving the selection to the text length then puts the
        // cursor at the end.
        remarkEdit.setText(this.remarkName);
        remarkEdit.setSelection(remarkEdit.getText().toString().length());
        // Sets the clear button's state explicitly from the initial text.
        this.updateClearButton(remarkEdit.getText().toString());
    }

    private void updateClearButton(String text) {
        String content = text;
        if (StringUtils.isEmpty(content)) {
            // INVISIBLE rather than GONE, so the button keeps its layout space.
            this.clearButton.setVisibility(View.INVISIBLE);
        } else {
            this.clearButton.setVisibility(View.VISIBLE);
        }

    }


}
