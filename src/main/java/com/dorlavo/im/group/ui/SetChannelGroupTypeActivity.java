package com.dorlavo.im.group.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.primitives.Chars;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.AccountFacade;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.data.holder.NullSafeText;
import com.alsara.lib.behind.client.util.StringUtils;
import com.alsara.lib.behind.client.util.Task;
import com.dorlavo.im.R;
import com.dorlavo.im.group.CreateGroupMemberBaseActivity;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ToastUtil;

import java.util.regex.Pattern;

public class SetChannelGroupTypeActivity extends CreateGroupMemberBaseActivity implements View.OnClickListener {

    private static final int URL_CHECK_TIME_DELAY = 300;
    private static final int MIN_URL_LENGTH = 4;
    private static final Pattern UNSUPPORTED_CHAR_PATTERN = Pattern.compile("[^\\u0000-\\uFFFF]");

    private boolean isPublic = false;
    private boolean isUrlValid = false;
    private boolean isChecking = false;
    private String channelName;
    private String channelDescription;
    private Uri channelAvatar;
    private String channelUrl;

    private RelativeLayout publicLayout;
    private RelativeLayout privateLayout;
    private ImageView publicIcon;
    private ImageView privateIcon;
    private View urlLayout;
    private EditText urlEdit;
    private TextView hintText;
    private ImageView clearUrlButton;
    private Task urlCheckRequest;

    // Auto-check URL validity after delay
    private Runnable urlCheckTask = new Runnable() {
        @Override
        public void run() {
            requestUrlCheck();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_channel_type);
        setShanliaoTitle(getString(R.string.create_channel_chat_title));
        updateConfirmButton();
        this.getRightButton().getBgImageView().setImageResource(R.drawable.icon_next_light_default);
    }

    /**
     * Enable/disable Next button based on URL validation state
     */
    private void updateConfirmButton() {
        boolean isCanConfirm;
        if ((isPublic && !isUrlValid)) {
            isCanConfirm = false;
        } else {
            isCanConfirm = true;
        }
        this.getRightButton().getBgImageView().setImageResource(isCanConfirm ? R.drawable.icon_next_light_default : R.drawable.icon_next_light_disable);
        this.setRightButtonEnable(isCanConfirm);
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();
        publicLayout = (RelativeLayout) findViewById(R.id.rl_public);
        privateLayout = (RelativeLayout) findViewById(R.id.rl_private);
        publicIcon = (ImageView) findViewById(R.id.iv_public);
        privateIcon = (ImageView) findViewById(R.id.iv_private);
        urlLayout = findViewById(R.id.ll_set_url);
        urlEdit = (EditText) findViewById(R.id.et_url);
        hintText = (TextView) findViewById(R.id.tv_hint);
        clearUrlButton = (ImageView) findViewById(R.id.iv_clear_url);
        clearUrlButton.setVisibility(View.GONE);
        urlLayout.setVisibility(View.GONE);

        setTypeSelected(isPublic);
    }

    @Override
    protected void onViewsReady() {
        publicLayout.setOnClickListener(this);
        privateLayout.setOnClickListener(this);
        clearUrlButton.setOnClickListener(view -> {
            if (urlEdit != null && urlEdit.getText().length() > 0) {
                urlEdit.setText("");
                channelUrl = "";
                isUrlValid = false;
                updateConfirmButton();
            }
        });

        urlEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Nothing to do
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String str = charSequence.toString().trim();
                int displayWidth = getDisplayWidth(str);
                if (displayWidth > 15) {
                    int removeChars = countCharsWithin(charSequence.toString().substring(0, i + i2), displayWidth - 15);
                    urlEdit.getEditableText().delete(i + i2 - removeChars, i + i2);
                    ToastUtil.showToast(getActivityContext(), getString(R.string.set_channel_url_exceed_of_limit));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString().trim();
                updateClearButton(str);

                isUrlValid = false;
                updateConfirmButton();
                ThreadUtils.cancel(urlCheckTask);
                if (urlCheckRequest != null) {
                    urlCheckRequest.cancel();
                }
                isChecking = false;

                int displayWidth = AppUtils.getDisplayWidth(str);
                if (displayWidth == 0) {
                    showUrlStatus(UrlStatus.NONE);
                    return;
                }

                if (AppUtils.startsWithDigitOrUnderscore(str)) {
                    showUrlStatus(UrlStatus.ERROR_URL_START_WITH_INT);
                    return;
                }

                if (displayWidth < MIN_URL_LENGTH) {
                    ThreadUtils.cancel(urlCheckTask);
                    showUrlStatus(UrlStatus.ERROR_URL_TOO_SHORT);
                } else {
                    startUrlCheck(editable.toString().trim());
                }
            }
        });
    }

    private int getDisplayWidth(String str) {
        int displayWidth = 0;
        for (char c : str.toCharArray()) {
            displayWidth += charWidth(c);
        }
        return displayWidth;
    }

    private int charWidth(char c) {
        return Chars.toByteArray(c)[0] == 0 ? 1 : 2;
    }

    private int countCharsWithin(String str, int limit) {
        char[] charArray = str.toCharArray();
        int ignoreChars = 0;
        for (int i = charArray.length - 1; i >= 0; i--) {
            ignoreChars++;
            int charWidth = charWidth(charArray[i]);
            if (charWidth == 2) {
                if (i - 1 >= 0) {
                    String sub = new String(charArray, i - 1, 2);
                    if (UNSUPPORTED_CHAR_PATTERN.matcher(sub).find()) {
                        limit -= 2;
                        ignoreChars++;
                        i--;
                    }
                }
            }
            limit -= charWidth;
            if (limit <= 0) {
                break;
            }
        }
        return ignoreChars;
    }

    @Override
    protected void parseIntentExtras() {
        super.parseIntentExtras();
        channelName = getIntent().getStringExtra("CHANNEL_NAME");
        channelDescription = getIntent().getStringExtra("CHANNEL_DESCRIPTION");
        channelAvatar = (Uri) getIntent().getParcelableExtra("CHANNEL_AVATAR");
    }

    private void showUrlStatus(UrlStatus status) {
        switch (status) {
            case SUCCESS:
                hintText.setTextColor(getResources().getColor(R.color.color_create_channel_check_success));
                hintText.setText(R.string.create_channel_check_link_valid);
                hintText.setVisibility(View.VISIBLE);
                break;
            case ERROR_HAD_BEEN_USED:
                hintText.setTextColor(getResources().getColor(R.color.color_e70d09));
                hintText.setText(R.string.create_channel_check_link_invalid);
                hintText.setVisibility(View.VISIBLE);
                break;
            case ERROR_URL_TOO_SHORT:
                hintText.setTextColor(getResources().getColor(R.color.color_e70d09));
                hintText.setText(getString(R.string.create_channel_edit_name_hint_error_length, MIN_URL_LENGTH));
                hintText.setVisibility(View.VISIBLE);
                break;
            case ERROR_SENSITIVE_CONTENT:
                hintText.setTextColor(getResources().getColor(R.color.color_e70d09));
                hintText.setText(R.string.create_channel_edit_name_hint_error_illegal);
                hintText.setVisibility(View.VISIBLE);
                break;
            case CHECKING:
                hintText.setTextColor(getResources().getColor(R.color.common_black_60));
                hintText.setText(R.string.create_channel_check_sensitive_word);
                hintText.setVisibility(View.VISIBLE);
                break;
            case ERROR_URL_START_WITH_INT:
                hintText.setTextColor(getResources().getColor(R.color.color_e70d09));
                hintText.setText(getString(R.string.create_channel_edit_name_hint_error_integer));
                hintText.setVisibility(View.VISIBLE);
                break;
            default:
                hintText.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();

        if (!AppUtils.isNotRapidClick()) {
            return;
        }

        if (isPublic) {
            String urlText = urlEdit.getText().toString().trim();
            if (StringUtils.isEmpty(urlText)) {
                ToastUtil.showToastResource(activityContext, R.string.create_channel_check_link_empty);
                return;
            }

            if (AppUtils.getDisplayWidth(urlText) < MIN_URL_LENGTH) {
                ToastUtil.showToastResource(activityContext, R.string.set_channel_url_too_short);
                return;
            }
        }

        if (isPublic && !isUrlValid) {
            if (isChecking) {
                ToastUtil.showToastResource(activityContext, R.string.create_channel_check_sensitive_word);
            } else {
                ToastUtil.showToastResource(activityContext, R.string.create_channel_check_link_invalid);
            }
        } else {
            openAddChannelMember();
        }
    }

    private void openAddChannelMember() {
        String url = urlEdit.getText().toString();
        Intent intent = new Intent(this, AddChannelMemberActivity.class);
        intent.putExtra("CHANNEL_NAME", channelName);
        intent.putExtra("CHANNEL_DESCRIPTION", channelDescription);
        intent.putExtra("CHANNEL_AVATAR", channelAvatar);
        intent.putExtra("CHANNEL_IS_PUBLIC", isPublic);
        intent.putExtra("CHANNEL_URL", isPublic ? url : "");
        gotoActivityForResult(intent, 1006);
    }

    private void startUrlCheck(String str) {
        isChecking = true;
        channelUrl = str;
        showUrlStatus(UrlStatus.CHECKING);
        ThreadUtils.cancel(urlCheckTask);
        ThreadUtils.postDelayed(urlCheckTask, URL_CHECK_TIME_DELAY);
    }

    // Send checkChannelLink request to server
    private void requestUrlCheck() {
        if (urlCheckRequest != null) {
            urlCheckRequest.cancel();
        }
        NullSafeText txt = new NullSafeText(channelUrl);
        urlCheckRequest = AccountFacade.getService().request(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                isChecking = false;
                if (message.isSuccess()) {
                    isUrlValid = true;
                    updateConfirmButton();
                    showUrlStatus(UrlStatus.SUCCESS);
                } else {
                    isUrlValid = false;
                    updateConfirmButton();
                    switch (message.getResult()) {
                        case 201:
                            showUrlStatus(UrlStatus.ERROR_SENSITIVE_CONTENT);
                            break;
                        case 1027:
                            showUrlStatus(UrlStatus.ERROR_HAD_BEEN_USED);
                            break;
                    }
                }
            }
        }, txt);
    }

    @Override // View.OnClickListener
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_private:
                setTypeSelected(false);
                urlLayout.setVisibility(View.GONE);
                AppUtils.hideKeyboard();
                isPublic = false;
                updateConfirmButton();
                break;

            case R.id.rl_public:
                setTypeSelected(true);
                urlLayout.setVisibility(View.VISIBLE);
                AppUtils.focusAndShowKeyboard(urlEdit);
                isPublic = true;
                updateConfirmButton();
                break;

            case R.id.iv_clear_url:
                if (urlEdit != null && urlEdit.getText().length() > 0) {
                    urlEdit.setText("");
                    isUrlValid = false;
                    updateConfirmButton();
                }
                break;
        }
    }

    private void setTypeSelected(boolean isPublic) {
        if (isPublic) {
            publicIcon.setImageResource(R.drawable.check_box_bg_checked);
            privateIcon.setImageResource(R.drawable.check_box_bg_normal);
        } else {
            publicIcon.setImageResource(R.drawable.check_box_bg_normal);
            privateIcon.setImageResource(R.drawable.check_box_bg_checked);
        }
    }

    private void updateClearButton(String str) {
        if (StringUtils.isEmpty(str)) {
            clearUrlButton.setVisibility(View.INVISIBLE);
        } else {
            clearUrlButton.setVisibility(View.VISIBLE);
        }
    }

    public enum UrlStatus {
        ERROR_URL_TOO_SHORT, ERROR_URL_START_WITH_INT, ERROR_SENSITIVE_CONTENT, ERROR_HAD_BEEN_USED, SUCCESS, CHECKING, NONE
    }
}
