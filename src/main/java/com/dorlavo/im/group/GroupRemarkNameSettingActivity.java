/*
 * Edits a group remark name in the one-line text editor from ModifyOneLineTextBaseActivity,
 * starting from the group id and text passed in the intent. Input is checked as it is typed: a
 * toast appears whenever AppUtils.filterNicknameInput returns anything but its marker string, and
 * a clear button is shown or hidden to match the text. Pressing the right button validates the
 * length. It then sends the new name through GroupInfoFacade.updateGroupRemark, or just goes back
 * when the text is unchanged. The server's result code picks a toast or closes the screen.
 */
package com.dorlavo.im.group;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.f.o.a.b.b.b.query.IdTitleData;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

/**
 * 群成员remarkName
 */

public class GroupRemarkNameSettingActivity extends ModifyOneLineTextBaseActivity {


    /**
     * Group whose remark is edited; -1 when the intent lacks INTENT_KEY_GROUPID, and it is sent as
     * is inside the IdTitleData.
     */
    private long groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", -1l);
    }

    @Override
    protected int getEditorLayoutId() {
        return R.layout.activity_group_nickname;
    }

    private Button clearButton;

    @Override
    protected void setupEditText() {
        super.setupEditText();
        AppUtils.focusAndShowKeyboard(editText);
        clearButton = (Button) findViewById(R.id.iv_clear_input_remark_name);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        // Sets the starting visibility from any prefilled text, since afterTextChanged only runs
        // for later edits.
        AppUtils.setButtonVisibility(clearButton, editText.getText().toString());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any return value other than the marker string shows the length toast.
                String msg = AppUtils.filterNicknameInput(editText, s, start, before, count);
                if (!msg.equals("Content_need_not_be_limited")) {
                    ToastUtil.showToast(GroupRemarkNameSettingActivity.this, getString(R.string.group_nickname_cannot_exceed_32_characters));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                AppUtils.setButtonVisibility(clearButton, s.toString());
            }
        });
    }

    @Override
    protected String getInitialText() {
        return getIntent().getStringExtra("INTENT_KEY_STRING");
    }

    /**
     * Length limits handed to the base editor; getMinCount is also formatted into validateInput's
     * error text.
     */
    @Override
    protected int getMaxCount() {
        return 15;
    }

    @Override
    protected int getMinCount() {
        return 1;
    }

    @Override
    protected String getHintText() {
        return getResources().getString(R.string.setting_remark_name);
    }

    @Override
    protected boolean save() {
        return false;
    }


    @Override
    protected void onRightButtonClick() {
        // Nothing is sent unless validation passes. The comparison is case sensitive, so changing
        // "amy" to "Amy" sends a request, while identical text only calls onBackPressed.
        if (validateInput()) {
            String content = editText.getTextString();
            if (!StringUtils.equalsCaseSensitiveNullSafe(content, getInitialText())) {
                sendRemarkUpdate(content);
            } else {
                onBackPressed();
            }
        }
    }

    private void sendRemarkUpdate(String content) {
        IdTitleData idTitleData = new IdTitleData(groupId, content);
        // The right button shows loading until the reply arrives, and hideLoading runs first for
        // every result code.
        getRightButton().showLoading();
        GroupInfoFacade.getInstance().updateGroupRemark(new MessageListener() {
            @Override
            public void onMessage(BaseMessage response) {
                getRightButton().hideLoading();
                switch (response.getResult()) {
                    case 1014:
                        //不合法的群成员备注名
                        ToastUtil.showToastResource(getActivityContext(), R.string.response_parameter_illegal_remark_name);
                        break;
                    // Result 0 is handled by finishIfNotFinishing, so the screen is left through
                    // that call.
                    case 0:
                        finishIfNotFinishing();
                        break;
                    case 5:
                        ToastUtil.showToastResource(getActivityContext(), R.string.response_parameter_error);
                        break;
                    default:
                        showToast(ResponseErrors.getErrorMessage(GroupRemarkNameSettingActivity.this, response));
                }
            }
        }, idTitleData);
    }

    /**
     * Returns true for empty text, because the minimum-count check runs only on non-empty input.
     * Otherwise a too-short text gets a toast with getMinCount() formatted into it, and false is
     * returned.
     */
    private boolean validateInput() {
        boolean isLegal = true;
        String text = editText.getTextString();
        if (!StringUtils.isEmpty((CharSequence) text)) {
            if (!editText.isMinCountMet(text)) {
                String errString = String.format(getString(R.string.activity_modifytextbase_info_format_minlength), getMinCount());
                ToastUtil.showToast(context, errString);
                isLegal = false;
            }
        }
        return isLegal;

    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.group_remark_name);

    }
}
