/*
 * Loads the current description from ChatHistoryStore into an edit field and keeps a clear button
 * in step with it. On save it sends the trimmed text with buildTitleRequest. The screen closes
 * only when the server reports success; otherwise it stays open with an error toast.
 */
package com.dorlavo.im.setting.myself.mydetails;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.widget.dialog.LoadingDialog;

/**
 * Edits the signed-in user's description ("des") and sends it to the server; an empty text
 * clears it.
 */
public class EditMyDescriptionActivity extends ShanLiaoActivityWithCreate {

    private EditText descriptionEdit;
    private Button clearButton;

    @Override
    protected String getTitleText() {
        return getString(R.string.edit_my_description);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_myself_card);
        setRightBarText(R.string.save, true);
        descriptionEdit = (EditText) findViewById(R.id.edtNickName);
        clearButton = (Button) findViewById(R.id.btnCancel);
        // Clearing only empties the field; nothing is sent until save is tapped.
        clearButton.setOnClickListener((View v) -> descriptionEdit.setText(""));
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // INVISIBLE rather than GONE keeps the button's space, so the field does not shift
                // as the button appears and disappears.
                clearButton.setVisibility(StringUtils.isEmpty(editable.toString()) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        // The watcher is added before this setText, so the initial text already sets the clear
        // button's visibility. An absent description becomes an empty field.
        descriptionEdit.setText(ChatHistoryStore.getInstance().getOptionalDescription().or(""));
        // Puts the cursor after the existing text.
        descriptionEdit.setSelection(descriptionEdit.length());
    }

    @Override
    protected void onRightButtonClick() {
        LoadingDialog.show(this);
        // The trimmed text is sent, so a description of only spaces goes out as empty.
        RequestDispatcher.getInstance().buildTitleRequest(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                LoadingDialog.dismiss();
                if (message.isSuccess()) {
                    finish();
                } else {
                    showToast(ResponseErrors.getErrorMessage(EditMyDescriptionActivity.this, message));
                }
            }
        }, descriptionEdit.getText().toString().trim());
    }
}
