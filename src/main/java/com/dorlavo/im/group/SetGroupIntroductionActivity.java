/*
 * Edits a group or channel introduction and sends it through GroupInfoFacade. Channels use
 * updateChannelDescription and all other types use updateGroupIntroduction. newIntent packs the
 * group id, type, and current text; parseIntentExtras unpacks them during super.onCreate,
 * defaulting to 0 and NORMAL_GROUP. The right button is enabled only while EditTextLimitController
 * reports valid input. The server's result code then decides whether the screen closes, shows an
 * error, or stays open.
 */
package com.dorlavo.im.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lanvevo.facade.GroupInfoFacade;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.utils.EditTextLimitController;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

public class SetGroupIntroductionActivity extends ShanLiaoActivityWithCreate {
    public static final String GROUP_INTRODUCTION = "GROUP_INTRODUCTION";

    private EditTextLimitController textInput;
    private long groupId;
    private String introduction;
    private GroupType groupType;
    
    /**
     * groupType must be non-null because its value is read here. introduction may be null or
     * empty, in which case the editor starts blank.
     */
    public static Intent newIntent(Context context, long groupId, GroupType groupType, String introduction) {
        Intent intent = new Intent(context, SetGroupIntroductionActivity.class);
        intent.putExtra("INTENT_KEY_GROUPID", groupId);
        intent.putExtra("INTENT_KEY_GROUPTYPE", groupType.getValue());
        intent.putExtra(GROUP_INTRODUCTION, introduction);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_set_group_introduction, null);
        setContentView(view);
        getRightButton().setVisibility(View.VISIBLE);

        setupEditor(view);
        // The button starts disabled until the controller's listener first reports valid input.
        updateRightButton(false);
    }

    private void setupEditor(View rootView) {
        textInput = new EditTextLimitController(this, rootView,
                0, 60, 160, false);
        // Each text change re-evaluates validity and updates both the button icon and its enabled
        // state.
        textInput.setListener((s, isValid) -> updateRightButton(isValid));
        // groupType is read here, so parseIntentExtras must already have filled it during
        // super.onCreate.
        textInput.setEditHint(groupType == GroupType.CHANNEL_GROUP?
                R.string.please_enter_a_channel_group_introduction: R.string.please_enter_a_group_introduction);
        textInput.setDescription(groupType == GroupType.CHANNEL_GROUP?
                R.string.edit_channel_group_desc:R.string.edit_group_introduction);
        textInput.focusAndShowKeyboard();
        // Prefills only non-empty text, so the hint stays visible otherwise.
        if(!TextUtils.isEmpty(introduction)) {
            textInput.setInputText(introduction);
        }
    }

    @Override
    protected String getTitleText() {
        return getString(groupType == GroupType.CHANNEL_GROUP? R.string.set_channel_group_desc:
                R.string.set_group_introduction);
    }

    @Override
    protected void parseIntentExtras() {
        super.parseIntentExtras();
        // A missing group id becomes 0 and is sent to the server as is.
        this.groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", 0);
        this.introduction = getIntent().getStringExtra(GROUP_INTRODUCTION);
        this.groupType = GroupType.from(getIntent().getIntExtra("INTENT_KEY_GROUPTYPE", GroupType.NORMAL_GROUP.getValue()));
    }

    /**
     * Keeps the button's icon and enabled state in step; the disabled icon marks input that cannot
     * be saved.
     */
    private void updateRightButton(boolean canGo) {
        getRightButton().getBgImageView()
                .setImageResource(canGo ? R.drawable.icon_next_light_default : R.drawable.icon_next_light_disable);
        setRightButtonEnable(canGo);
    }

    @Override
    protected void onRightButtonClick() {
        saveIntroduction();
    }

    private void saveIntroduction() {
        // Shadows the field, so the text sent is the current input, not the text passed in.
        final String introduction = textInput.getInputText();
        // Every branch first hides the loading indicator shown before the request. Only code 0
        // sets RESULT_OK. Code 1012 shows its toast and closes without a result. Code 201 and all
        // other codes keep the screen open for another try.
        MessageListener consumer = message -> {
            getRightButton().hideLoading();
            switch (message.getResult()) {
                case 0:
                    setResult(RESULT_OK);
                    finishIfNotFinishing();
                    break;
                case 201:
                    textInput.updateHint(false, true, false);
                    showToast(R.string.create_channel_edit_name_hint_error_illegal);
                    break;
                case 1012:
                    ToastUtil.showToastResource(getActivityContext(), R.string.response_error_code_1012);
                    finish();
                    break;
                default:
                    showToast(ResponseErrors.getErrorMessage(this, message));
                    break;
            }
        };

        // Shown before the request and hidden again in the consumer on every result code.
        getRightButton().showLoading();
        if (groupType == GroupType.CHANNEL_GROUP) {
            GroupInfoFacade.getInstance().updateChannelDescription(consumer, groupId, introduction);
        } else {
            GroupInfoFacade.getInstance().updateGroupIntroduction(consumer, groupId, introduction);
        }
    }
}
