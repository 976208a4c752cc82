/*
 * Pre-fills a nickname field from the launching Intent and limits input as it is typed. On save it
 * validates the trimmed name and sends it with buildNameRequest. The screen closes only on a
 * successful reply; a failure shows the server's error and keeps the text for another try.
 */
package com.dorlavo.im.setting.myself.mydetails;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvevo.facade.RequestDispatcher;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.dialog.LoadingDialog;

/**
 * Edits the signed-in user's nickname, given as the "nickname" extra, and sends it to the server.
 */
public class EditMyNickNameActivity extends ShanLiaoActivityWithCreate {

    private EditText nameEdit;
    private Button clearButton;

    @Override
    protected String getTitleText() {
        return getString(R.string.edit_my_nickname);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_myself_card);
        setRightBarText(R.string.save, true);
        nameEdit = (EditText) findViewById(R.id.edtNickName);
        clearButton = (Button) findViewById(R.id.btnCancel);
        clearButton.setOnClickListener((View v) -> nameEdit.setText(""));
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // filterNicknameInput returns the marker "Content_need_not_be_limited" when the
                // change needs no limiting. Any other result means the input hit the limit, and
                // the max-length toast is shown.
                String result = AppUtils.filterNicknameInput(nameEdit, s, start, before, count);
                if (!result.equals("Content_need_not_be_limited")) {
                    ToastUtil.showToastResource(EditMyNickNameActivity.this, R.string.hint_edit_nickname_max_lenght);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // INVISIBLE keeps the button's space, so the field does not shift when it hides.
                clearButton.setVisibility(StringUtils.isEmpty(editable.toString()) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        String nickname = getIntent().getStringExtra("nickname");
        // A missing extra opens an empty field instead of passing null to setText. Setting the
        // text here also runs the watcher above.
        nameEdit.setText(nickname == null ? "" : nickname);
        nameEdit.setSelection(nameEdit.length());
    }

    @Override
    protected void onRightButtonClick() {
        // Trimmed before validation, so the check sees the same string that is sent.
        final String newName = nameEdit.getText().toString().trim();
        // A rejected name returns before the loading dialog appears, so nothing is sent and no
        // dialog is left open.
        if (!AppUtils.isValidNickname(this, newName)) {
            return;
        }
        LoadingDialog.show(this);
        RequestDispatcher.getInstance().buildNameRequest(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                LoadingDialog.dismiss();
                if (message.isSuccess()) {
                    finish();
                } else {
                    showToast(ResponseErrors.getErrorMessage(EditMyNickNameActivity.this, message));
                }
            }
        }, newName);
    }
}
