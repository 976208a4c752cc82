/*
 * Edits the name the user shows for another account, identified by the "INTENT_KEY_USERID" extra.
 * onCreate looks up the account before inflating the layout, wires the text watcher, clear button
 * and delayed keyboard, then fills the field from the account. Save sends the user id and trimmed
 * text through DataFacade under a loading dialog; on success the new name goes back to the caller
 * under "new_name" with RESULT_OK, otherwise an error toast shows. The public constants are extra
 * keys; this class itself reads only the user id extra.
 */
package com.dorlavo.im.setting.myself.mydetails;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.common.base.Optional;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

public class EditNickNameActivity extends ShanLiaoActivityWithCreate {

    public static final String CHANG_NAME_FOR_SERVER = "CHANG_NAME_FOR_SERVER";
    public static final String IS_MYDETAILS = "is_MyDetails";
    public static final String CONTACT_PHONE = "contact_phone";
    public static final String CONTACT_NAME = "contact_name";

    private EditText nameEdit;
    private Button clearButton;

    /**
     * Trimmed text captured at save time so the success callback returns exactly what was sent.
     */
    private String newName;
    /**
     * -1 when the intent carries no user id extra.
     */
    private long userId;

    /**
     * Null when the lookup finds nothing or the account reports isSelected(); the field then
     * starts empty.
     */
    protected AccountInfo contact;

    @Override
    protected String getTitleText() {
        return getString(R.string.setting_notes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the views are filled; contact stays null if the account is missing or
        // deleted, and the field then starts empty.
        loadContact();
        setContentView(R.layout.activity_edit_myself_card);
        // Save is enabled from the start and there is no validation, so any text, including an
        // empty one, can be sent.
        setRightBarText(R.string.save, true);
        initViews();


        fillNameField();
    }

    @Override
    protected void onRightButtonClick() {
        // Surrounding spaces are dropped: "  Bob " is sent as "Bob".
        newName = nameEdit.getText().toString().trim();

        LoadingDialog.show(this);
        DataFacade.getInstance().load(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                LoadingDialog.dismiss();
                // Only a successful reply sets a result and closes the screen; a failure keeps the
                // screen open so the user can retry.
                if (message.isSuccess()) {
                    Intent intent = new Intent();
                    intent.putExtra("new_name", newName);
                    setResult(RESULT_OK, intent);
                    finishIfNotFinishing();
                }else {
                    showToast(ResponseErrors.getErrorMessage(EditNickNameActivity.this,message));

                }
            }
        }, userId, newName, true);
    }


    /**
     * The display name is shown only when the contact has an alias or a remark, otherwise the
     * field starts empty.
     */
    private void fillNameField() {
        final String name = contact != null ? contact.getDisplayName() : "";

        // The display name is set first and then cleared for a ChatProfile with neither alias nor
        // remark, or a BotInfo with no alias and an empty remark; for other account types the
        // display name is kept.
        nameEdit.setText(name);
        if (contact instanceof ChatProfile) {
            ChatProfile chatProfile = (ChatProfile) contact;
            if (!chatProfile.hasAlias() && !chatProfile.hasRemark()) {
                nameEdit.setText("");
            }
        } else if (contact instanceof BotInfo) {
            BotInfo botInfo = (BotInfo) contact;
            if (!botInfo.hasAlias() && TextUtils.isEmpty(botInfo.getRemark())) {
                nameEdit.setText("");
            }
        }
        // Placed after any clearing so the cursor goes to the end of the final text.
        nameEdit.setSelection(nameEdit.length());
        updateClearButton(nameEdit.getText().toString());
    }


    private void loadContact() {
        Intent intent = getIntent();
        userId = intent.getLongExtra("INTENT_KEY_USERID",-1L);
        Optional<AccountInfo> optionalAccountInfo = RequestDispatcher.getInstance().findGroupInfo(userId);
        // An account whose isSelected() is true is skipped, leaving contact null.
        if (optionalAccountInfo.isPresent() && !optionalAccountInfo.get().isSelected()) {
            contact = optionalAccountInfo.get();
        }
    }


    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.edtNickName);

        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String result = AppUtils.filterNicknameInput(nameEdit, s, start, before, count);
                // 超出最大输入长度时提示用户
                if (!result.equals("Content_need_not_be_limited")) {
                    // Same filter as the username screen, but this toast uses the remark-name
                    // limit message.
                    ToastUtil.showToastResource(EditNickNameActivity.this, R.string.memo_name_up_to_32_characters);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateClearButton(editable.toString());
                // All image spans are removed and then rebuilt from the current text by
                // AvatarLoader.replaceEmoji, sized with the input's font metrics and text size, so
                // emoji images match the text after every edit.
                ImageSpan[] img=editable.getSpans(0, editable.length(), ImageSpan.class);
                for(int i=0;i<img.length;i++){
                    editable.removeSpan(img[i]);
                }
                AvatarLoader.replaceEmoji(editable, nameEdit.getPaint().getFontMetricsInt(), (int)nameEdit.getTextSize());
            }
        });


        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                nameEdit.requestFocus();
                nameEdit.setFocusable(true);
                nameEdit.setFocusableInTouchMode(true);
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(nameEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);

        clearButton = (Button) findViewById(R.id.btnCancel);
        clearButton.setOnClickListener((View v) -> {
            // Setting empty text fires the watcher, which hides the clear button.
            nameEdit.setText("");
        });
    }

    private void updateClearButton(final String str) {
        if (StringUtils.isEmpty(str)) {
            clearButton.setVisibility(View.INVISIBLE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }
}
