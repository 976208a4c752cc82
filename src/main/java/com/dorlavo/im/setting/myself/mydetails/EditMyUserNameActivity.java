/*
 * Lets the user change their own username: it prefills the stored name, checks each edit locally,
 * asks the server whether a well-formed candidate is free, and only then allows saving. onCreate
 * binds the views, reads the stored name from ChatHistoryStore, then attaches the listeners before
 * filling the field, so the prefill itself passes through validateInput and leaves Save disabled.
 * A candidate that passes the local checks starts checkNameAvailability, whose reply is handled by
 * handleCheckResult. Pressing Save with a changed name opens a confirmation dialog; saveUserName
 * then sends the request and, on success, stores the name locally and closes the screen.
 */
package com.dorlavo.im.setting.myself.mydetails;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.o.a.b.b.b.entity.TokenHolder;
import com.lanvevo.f.o.a.b.b.a.state.DataHolder;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.NoOpTask;
import com.alsara.lib.behind.client.util.StringUtils;
import com.alsara.lib.behind.client.util.Task;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

import java.util.regex.Pattern;

public class EditMyUserNameActivity extends ShanLiaoActivityWithCreate {

    // 用户名长度Pattern
    private Pattern lengthPattern = Pattern.compile("[a-zA-Z0-9_]{4,15}");
    // 用户名字符Pattern
    private Pattern charsPattern = Pattern.compile("[a-zA-Z][a-zA-Z0-9_]*");

    // 输入框
    private EditText nameInput;
    // 清空输入按钮
    private Button clearButton;
    // 提示文本框
    private TextView hintText;
    // 保存的原用户名
    private Optional<String> savedUserName = Optional.absent();
    // 检查用户名是否可用的网络请求
    private volatile Optional<Task> checkRequest = Optional.absent();

    private volatile boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_myself_user_name);
        // Save starts disabled and is enabled only by validateInput or by a successful
        // availability reply.
        setRightBarText(R.string.save, false);

        // Order matters: the view fields must be bound before setupViews touches them, and
        // savedUserName must be loaded before fillSavedUserName reads it.
        bindViews();
        loadSavedUserName();
        setupViews();
    }

    private void showConfirmDialog() {
        // The first callback closes the screen without saving; the second reads the field when the
        // button is clicked, not when the dialog opened, and saves that text.
        AppUtils.showConfirmDialogCancelable(this,
                getString(R.string.google_play_service_cant_use_title),
                getString(R.string.user_name_just_set_nice),
                getString(R.string.cancel),
                getString(R.string.continue_setting),
                dialog -> finish(),
                dialog -> {
                    final String name = nameInput.getText().toString();
                    saveUserName(name);
                }, null, false);
    }

    private void setupViews() {
        showKeyboardDelayed();
        setupListeners();
        updateClearButton(savedUserName.or(""));
        fillSavedUserName();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.edit_user_name);
    }

    @Override
    protected void onRightButtonClick() {
        String input = nameInput.getText().toString();
        // The comparison ignores case, so editing "Alice" to "alice" counts as unchanged and
        // simply leaves the screen, while validateInput compares with case.
        if (savedUserName.or("").equalsIgnoreCase(input)) {
            onBackPressed();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (checkRequest.isPresent()) {
            // Cancelling the pending check keeps its reply from reaching the views after the
            // screen is destroyed.
            checkRequest.or(NoOpTask.getInstance()).cancel();
        }
    }

    private void saveUserName(final String name) {
        // The spinner on Save is cleared first thing in the reply, before the result code is
        // handled.
        getRightButton().showLoading();

        RequestDispatcher.getInstance().buildGroupRequest(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                // 结束保存按钮的加载状态
                getRightButton().hideLoading();

                switch (message.getResult()) {
                    case 0: {
                        // Only on result 0 is the new name kept in memory, written to
                        // LanguagePrefs under "user_name", and the screen closed; every other code
                        // leaves the screen open with a toast.
                        savedUserName = Optional.of(name);
                        LanguagePrefs.putPreference(EditMyUserNameActivity.this, "user_name", name);
                        ToastUtil.showToastResource(EditMyUserNameActivity.this, R.string.setting_suc);
                        finishIfNotFinishing();
                    }
                    break;
                    case 5: {
                        ToastUtil.showToastResource(getActivityContext(), R.string.failed);
                    }
                    break;
                    case 2026: {
                        ToastUtil.showToastResource(getActivityContext(), R.string.username_exists);
                    }
                    break;
                    case 2027: {
                        ToastUtil.showToastResource(getActivityContext(), R.string.illegal_username);
                    }
                    break;
                    default: {
                        // Codes other than 0, 5, 2026 and 2027 get their message text from
                        // ResponseErrors.
                        showToast(ResponseErrors.getErrorMessage(EditMyUserNameActivity.this, message));
                    }
                }
            }
        }, new TokenHolder(name));
    }


    private void loadSavedUserName() {
        savedUserName = ChatHistoryStore.getInstance().getOptionalUsername();
    }

    private void fillSavedUserName() {
        if (savedUserName.isPresent()) {
            nameInput.setText(savedUserName.get());
            // The cursor moves to the end only for names of at most 15 characters; for "tom_1" it
            // lands at index 5, after the last character.
            if (savedUserName.get().length() <= 15) {
                nameInput.setSelection(savedUserName.get().length());
            }
        }
    }

    private void setupListeners() {
        addTextWatcher();
        setupClearButton();
    }

    private void addTextWatcher() {
        nameInput.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any return value other than the "Content_need_not_be_limited" marker shows the
                // max-length toast.
                String result = AppUtils.filterNicknameInput(nameInput, s, start, before, count);
                // 最大输入长度是15，所以要提示一下用户
                if (!result.equals("Content_need_not_be_limited")) {
                    ToastUtil.showToastResource(getActivityContext(), R.string.max_user_name_hint);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 提示信息操作
                String test = s.toString();
                // Runs on the final text, so typing, clearing and the initial prefill all refresh
                // the Save button, the hint and the clear button.
                validateInput(test);
                updateClearButton(test);
            }
        });
    }

    private void updateClearButton(final String name) {
        if (StringUtils.isEmpty(name)) {
            // INVISIBLE keeps the button's space in the layout, so the input does not shift when
            // it appears.
            clearButton.setVisibility(View.INVISIBLE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    private void enableSaveButton() {
        setRightBarText(R.string.save, true);
    }

    private void disableSaveButton() {
        setRightBarText(R.string.save, false);
    }

    private void showHint(String hint) {
        hintText.setText(hint);
        // Hides the hint for empty text but leaves its colour as the last call set it.
        hintText.setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
    }

    private void showHintRes(int id, int colorId) {
        hintText.setText(id);
        hintText.setTextColor(ContextCompat.getColor(this, colorId));
        hintText.setVisibility(View.VISIBLE);
    }

    private void showHintText(String hint, int colorId) {
        hintText.setText(hint);
        hintText.setTextColor(ContextCompat.getColor(this, colorId));
        hintText.setVisibility(hint == null || "".equalsIgnoreCase(hint) ? View.GONE : View.VISIBLE);
    }

    /**
     * The first matching branch wins. An empty or unchanged name disables Save and hides the hint;
     * under 4 characters shows an error hint; over 15 shows a toast and leaves the hint as it was.
     * A full lengthPattern match enables Save at once and starts a server check, whose reply may
     * disable Save again. Example: "abc!" has length 4 but fails lengthPattern because of "!",
     * then fails charsPattern, so the invalid-character hint appears.
     */
    private void validateInput(final String name) {
        if (!savedUserName.or("").equals(name) && name.isEmpty()) {
            disableSaveButton();
            showHint("");
        } else if (savedUserName.or("").equals(name)) {
            disableSaveButton();
            showHint("");
        } else if (name.length() < 4) {
            disableSaveButton();
            showHintRes(R.string.min_user_name_hint, R.color.style_error_color);
        } else if (name.length() > 15) {
            disableSaveButton();
            ToastUtil.showToast(getActivityContext(),getString(R.string.max_user_name_hint));
        } else if (lengthPattern.matcher(name).matches()) {
            enableSaveButton();
            showHintRes(R.string.checking_user_name, R.color.user_name_intro);
            checkNameAvailability(name);
        } else if (!charsPattern.matcher(name).matches()) {
            disableSaveButton();
            showHintRes(R.string.invalid_char, R.color.style_error_color);
        }

    }

    private void checkNameAvailability(final String name) {
        // The reply is cast to DataHolder and handled together with the name that was checked.
        checkRequest = Optional.of(RequestDispatcher.getInstance().buildLabelRequest(new MessageListener() {
                    @Override
                    public void onMessage(BaseMessage message) {
                        handleCheckResult((DataHolder) message, name);
                    }
                }
                , name));
    }

    private void handleCheckResult(DataHolder result, String inputName) {
        // Only the success branch compares against the text currently in the field; the error
        // branches update the hint and Save button whenever their reply arrives.
        String text = nameInput.getText().toString();
        switch (result.getResult()) {
            case 0: {
                String nameInServer = result.getItem().getLabel();
                // A reply whose label is "abcd" while the field already holds "abcde" changes
                // nothing, so the "checking" hint set for "abcde" stays until its own reply comes.
                if (nameInServer.equals(text)) { // 只处理当前姓名可用的情况
                    // 用户名可用
                    showHintRes(R.string.available_user_name, R.color.color_create_channel_check_success);
                    enableSaveButton();
                }
            }
            break;
            case 2027: {
                showHintRes(R.string.illegal_username, R.color.style_error_color);
                disableSaveButton();
            }
            break;
            case 2026: {
                showHintRes(R.string.username_exists, R.color.style_error_color);
                disableSaveButton();
            }
            break;
            case 201: {
                showHintRes(R.string.create_channel_edit_name_hint_error_illegal, R.color.style_error_color);
                disableSaveButton();
            }
            break;
            default: {
                showHintText(ResponseErrors.getErrorMessage(EditMyUserNameActivity.this, result), R.color.style_error_color);
                disableSaveButton();
            }

        }
    }

    private void setupClearButton() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the text watcher, so validateInput("") disables Save and the
                // clear button is hidden.
                nameInput.setText("");
                nameInput.requestFocus();
            }
        });
    }

    private void showKeyboardDelayed() {
        // The manager is fetched now and used inside the delayed task, which focuses the input and
        // opens the soft keyboard 300 ms later.
        final InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                nameInput.requestFocus();
                nameInput.setFocusable(true);
                nameInput.setFocusableInTouchMode(true);
                inputManager.showSoftInput(nameInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);
    }

    private void bindViews() {
        // The other setup methods dereference these fields, so this must run first.
        nameInput = (EditText) findViewById(R.id.edtNickName);
        clearButton = (Button) findViewById(R.id.btnCancel);
        hintText = (TextView) findViewById(R.id.tvNameInputHint);
    }
}
