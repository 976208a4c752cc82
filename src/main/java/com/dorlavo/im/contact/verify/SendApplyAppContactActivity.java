/*
 * Collects a friend-request message and an optional remark for one user, then sends them through
 * DataFacade and closes the screen. The start intent supplies the user id, the channel and,
 * optionally, a prefilled remark. onCreate reads these, binds the views, attaches listeners and
 * fills the initial content. The text watchers keep the message within a display width of 60 and
 * toggle each field's clear icon, and touching that icon empties the field. Tapping send posts the
 * request off the UI thread and handles the reply back on the UI thread.
 */
package com.dorlavo.im.contact.verify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.enums.friend.FriendEnums;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.event.AppEventBus;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.personal.NewPersonDetailActivity;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.view.ProgressTextButton;

public class SendApplyAppContactActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {

    private EditText messageEdit;
    private EditText remarkEdit;
    private ProgressTextButton sendButton;
    private long userId;
    private String remarkName;
    private FriendEnums.FriendSource applyChannel;

    /**
     * Leaves out the remark extra, so readIntentExtras reads a null remarkName.
     */
    public static Intent getStartIntent(Context context, long userId, FriendEnums.FriendSource channel) {
        Intent intent = new Intent(context, SendApplyAppContactActivity.class);
        intent.putExtra("USER_ID", userId);
        intent.putExtra("APPLY_CONTACT_CHANNEL", channel);
        return intent;
    }

    public static Intent getStartIntent(Context context, long userId, String remarkName, FriendEnums.FriendSource channel) {
        Intent intent = new Intent(context, SendApplyAppContactActivity.class);
        intent.putExtra("USER_ID", userId);
        intent.putExtra("APPLY_CONTACT_REMARK_NAME", remarkName);
        intent.putExtra("APPLY_CONTACT_CHANNEL", channel);
        return intent;
    }

    @Override
    protected String getNavigationTitle() {
        return this.getString(R.string.verify_contact_apply);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_apply_app_contact);

        // Extras are read before initContent, which uses remarkName. bindViews must run before
        // bindListeners, which dereferences the view fields. Listeners are attached before
        // initContent, so its setText on the remark field already runs remarkWatcher and shows the
        // clear icon for a prefilled remark.
        this.readIntentExtras();
        this.bindViews();
        this.bindListeners();
        this.initContent();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing USER_ID gives -1, and a missing channel falls back to STRANGER. With no
            // intent at all, the fields keep their Java defaults.
            this.userId = intent.getLongExtra("USER_ID", -1);
            this.remarkName = intent.getStringExtra("APPLY_CONTACT_REMARK_NAME");
            this.applyChannel = (FriendEnums.FriendSource) intent.getSerializableExtra("APPLY_CONTACT_CHANNEL");
            if (this.applyChannel == null) {
                this.applyChannel = FriendEnums.FriendSource.STRANGER;
            }
        }


    }

    private void bindViews() {
        this.messageEdit = (EditText) this.findViewById(R.id.edt_apply_msg);
        this.remarkEdit = (EditText) this.findViewById(R.id.edt_target_remark);
        this.sendButton = (ProgressTextButton) this.findViewById(R.id.btn_send_request);
        this.sendButton.setText(R.string.send_friend_request);
    }

    private void bindListeners() {
        this.messageEdit.addTextChangedListener(messageWatcher);
        this.messageEdit.setOnTouchListener(messageTouchListener);
        this.remarkEdit.addTextChangedListener(remarkWatcher);
        this.remarkEdit.setOnTouchListener(remarkTouchListener);
        this.sendButton.setOnClickListener(this);
    }

    private View.OnTouchListener messageTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Index 2 of getCompoundDrawables is the right-hand drawable, the clear icon set by
            // updateMessageClearIcon.
            Drawable drawableRight = messageEdit.getCompoundDrawables()[2];
            if (drawableRight != null && event.getAction() == MotionEvent.ACTION_UP) {
                if (messageEdit.getText().length() != 0) {
                    // A touch counts as a tap on the clear icon when it lies within the icon's
                    // width from the right padding edge. With a width of 600, right padding of 20
                    // and an icon 40 wide, only x > 540 clears the field. Returning false lets the
                    // EditText still handle the touch.
                    if (event.getX() > messageEdit.getWidth() - messageEdit.getPaddingRight() - drawableRight.getIntrinsicWidth()) {
                        messageEdit.setText("");
                    }
                }
            }

            return false;
        }
    };
    private View.OnTouchListener remarkTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Same clear-icon hit test as messageTouchListener, applied to the remark field.
            Drawable drawableRight = remarkEdit.getCompoundDrawables()[2];
            if (drawableRight != null && event.getAction() == MotionEvent.ACTION_UP) {
                if (remarkEdit.getText().length() != 0) {
                    if (event.getX() > remarkEdit.getWidth() - remarkEdit.getPaddingRight() - drawableRight.getIntrinsicWidth()) {
                        remarkEdit.setText("");
                    }
                }
            }

            return false;
        }
    };


    private TextWatcher messageWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            //验证消息
            if (AppUtils.getDisplayWidth(s.toString()) > 60) {
                ToastUtil.showToast(SendApplyAppContactActivity.this, SendApplyAppContactActivity.this.getString(R.string.verify_information_up_to_60_characters));
                String newStr = s.toString().substring(0, start) + s.subSequence(start + count, s.length());
                if (AppUtils.getDisplayWidth(newStr) <= 60) {
                    // This setText fires the watcher again. Because newStr is at most 60 wide,
                    // that nested pass takes the else branch and does not truncate again.
                    messageEdit.setText(newStr);
                    // Puts the cursor back where the rejected insertion began.
                    messageEdit.setSelection(start);
                    sendButton.setEnabled(true);
                }
            } else if (AppUtils.getDisplayWidth(s.toString()) > 0) {
                sendButton.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateMessageClearIcon(s.toString());
        }
    };

    private TextWatcher remarkWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any result from filterNicknameInput other than the marker string is treated as input
            // that was limited, and the user is warned.
            if (!AppUtils.filterNicknameInput(remarkEdit, s, start, before, count).equals("Content_need_not_be_limited")) {
                ToastUtil.showToastResource(SendApplyAppContactActivity.this, R.string.memo_name_up_to_32_characters);
            }
            sendButton.setEnabled(true);

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateRemarkClearIcon(s.toString());
        }
    };

    private void updateMessageClearIcon(String text) {
        String content = text;
        // An empty message removes all compound drawables, so the touch listener finds no
        // right-hand drawable and does nothing.
        if (StringUtils.isEmpty(content)) {
            this.messageEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            Drawable clearIcon = ContextCompat.getDrawable(getActivityContext(), R.drawable.icon_cancel);
            this.messageEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
        }
    }

    private void updateRemarkClearIcon(String text) {
        String content = text;
        if (StringUtils.isEmpty(content)) {
            this.remarkEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            Drawable clearIcon = ContextCompat.getDrawable(getActivityContext(), R.drawable.icon_cancel);
            this.remarkEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
        }
    }

    private void initContent() {
        // The hint holds a default message built from the current user's nickname. submitApply
        // sends it when the field is left blank.
        this.messageEdit.setHint(getString(R.string.format_apply_contact_msg, ChatHistoryStore.getInstance().getNickname()));
        this.messageEdit.setSelection(this.messageEdit.getText().toString().length());
        this.messageEdit.requestFocus();

        this.remarkEdit.setText(remarkName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_request:
                submitApply();
                break;
        }
    }

    @Override
    public void finish() {
        // Every close, whether after a successful send or through the back navigation, posts an
        // object of this class's type to the shared bus, so subscribers to that type learn the
        // screen has closed.
        AppEventBus.getEventBus().post(new SendApplyAppContactActivity());
        super.finish();
    }

    private void submitApply() {

        // A blank or whitespace-only message falls back to the trimmed hint text. The remark may
        // end up as an empty string.
        String msg = this.messageEdit.getText().toString().trim().isEmpty() ? this.messageEdit.getHint().toString().trim() : this.messageEdit.getText().toString().trim();
        String remark = this.remarkEdit.getText().toString().trim();
        this.sendApplyRequest(msg, remark);
    }

    private void sendApplyRequest(String msg, String remark) {
        // The button shows progress until the callback, which runs on the UI thread, turns it off.
        this.sendButton.setProgress(true);
        ChatCacheManager.getInstance().postImmediately(
                () -> DataFacade.getInstance().load((response) -> ThreadUtils.runOnUiThread(() -> {
                    sendButton.setProgress(false);
                    // A retry error is handled the same as success: the request counts as sent and
                    // the screen closes.
                    if (response.isSuccess()
                            || ResponseErrors.isRetryError(response)) {
                        // The toast is posted with a 300 ms delay and finish() is called straight
                        // away. If DataFacade already holds this user by then, the user sees that
                        // the request has been accepted; otherwise, that it was sent.
                        ThreadUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (DataFacade.getInstance().hasItem(userId)) {
                                    ToastUtil.showToast(getActivityContext(), SendApplyAppContactActivity.this.getString(R.string.contact_request_has_been_passed));
                                } else {
                                    ToastUtil.showToastResource(getActivityContext(), R.string.add_app_contact_apply_send_success);
                                }

                            }
                        }, 300L);

                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        // Result 30 opens the user's detail page with FLAG_ACTIVITY_SINGLE_TOP
                        // instead of showing an error. Inside the lambda, this.applyChannel still
                        // refers to this activity's field.
                        switch (response.getResult()) {
                            case 30: {
                                Intent intent = NewPersonDetailActivity.getStartIntent(SendApplyAppContactActivity.this, userId, "", this.applyChannel);
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                gotoActivity(intent);
                                break;
                            }
                            default:
                                // All other failures show the message that ResponseErrors maps
                                // from the response.
                                showToast(ResponseErrors.getErrorMessage(SendApplyAppContactActivity.this, response));
                        }
                    }
                }), userId, applyChannel, msg, remark));
    }

}
