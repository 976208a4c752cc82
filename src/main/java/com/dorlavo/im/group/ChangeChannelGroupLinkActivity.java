package com.dorlavo.im.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.primitives.Chars;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.data.holder.NullSafeText;
import com.alsara.lib.behind.client.util.StringUtils;
import com.alsara.lib.behind.client.util.Task;
import com.dorlavo.im.R;
import com.dorlavo.im.http.MemoryCache;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

import java.util.regex.Pattern;

public class ChangeChannelGroupLinkActivity extends ShanLiaoActivityWithCreate {

    private static final Pattern nonBmpPattern = Pattern.compile("[^\\u0000-\\uFFFF]");
    long groupId;
    String groupName;
    GroupInfo groupInfo;
    private EditText urlEdit;
    private TextView hintView;
    private ImageView clearButton;
    private String pendingUrl;
    private Task checkTask;
    private boolean urlValid = false;
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            performCheck();
        }
    };
    private long lastSubmitTime = 0;

    public static Intent newIntent(Activity activity, long groupId, String groupName) {
        Intent i = new Intent(activity, ChangeChannelGroupLinkActivity.class);
        i.putExtra("INTENT_KEY_GROUPID", groupId);
        i.putExtra("INTENT_KEY_GROUPNAME", groupName);
        return i;
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();
        urlEdit = (EditText) findViewById(R.id.et_url);
        AppUtils.focusAndShowKeyboard(urlEdit);
        hintView = (TextView) findViewById(R.id.tv_hint);
        hintView.setVisibility(View.INVISIBLE);
        clearButton = (ImageView) findViewById(R.id.iv_clear_url);
    }

    @Override
    protected void onViewsReady() {
        clearButton.setOnClickListener(v -> {
            if (urlEdit == null || urlEdit.getText().length() <= 0)
                return;
            urlEdit.setText("");
            pendingUrl = "";
            urlValid = false;
        });

        urlEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString().trim();
                int stringBytes = byteLength(str);

                if (stringBytes > 15) {
                    stringBytes -= 15;
                    int charCount;
                    int index= start + count;
                    charCount = countCharsWithin(s.toString().substring(0, start + count), stringBytes);
                    urlEdit.getEditableText().delete(index-charCount, index);
                    ToastUtil.showToast(getActivityContext(), getString(R.string.set_channel_url_exceed_of_limit));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                updateClearButton(str);

                urlValid = false;
                int stringWidth = AppUtils.getDisplayWidth(str);
                if (StringUtils.equalsCaseSensitiveNullSafe(str, groupName)) {

                    updateStatus(LinkState.SAME_URL);
                    return;
                }
                if (stringWidth == 0) {
                    cancelCheck();
                    updateStatus(LinkState.NONE);
                } else if (AppUtils.startsWithDigitOrUnderscore(str)) {
                    cancelCheck();
                    updateStatus(LinkState.ERROR_URL_START_WITH_INT);
                } else if (stringWidth < 4) {
                    cancelCheck();
                    updateStatus(LinkState.ERROR_URL_TOO_SHORT);
                } else {
                    scheduleCheck(s.toString());
                }
            }
        });
    }

    @Override
    protected void parseIntentExtras() {
        super.parseIntentExtras();
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", 0);
        groupName = getIntent().getStringExtra("INTENT_KEY_GROUPNAME");
        groupInfo = GroupInfoFacade.getInstance().getSessionOrDefault(groupId);
    }

    private void updateStatus(LinkState status) {
        setNextEnabled(false);
        switch (status) {
            case NONE:
                setNextEnabled(false);
                hintView.setVisibility(View.GONE);
                break;
            case SUCCESS:
                setNextEnabled(true);
                hintView.setTextColor(getResources().getColor(R.color.color_create_channel_check_success));
                hintView.setText(R.string.create_channel_check_link_valid);
                hintView.setVisibility(View.VISIBLE);
                break;
            case ERROR_HAD_BEEN_USED:
                hintView.setTextColor(getResources().getColor(R.color.color_e70d09));
                hintView.setText(R.string.create_channel_check_link_invalid);
                hintView.setVisibility(View.VISIBLE);
                break;
            case CHECKING:
                hintView.setTextColor(getResources().getColor(R.color.common_black_60));
                hintView.setText(R.string.create_channel_check_sensitive_word);
                hintView.setVisibility(View.VISIBLE);
                break;
            case ERROR_SENSITIVE_CONTENT:
                hintView.setTextColor(getResources().getColor(R.color.color_e70d09));
                hintView.setText(R.string.create_channel_edit_name_hint_error_illegal);
                hintView.setVisibility(View.VISIBLE);
                break;
            case ERROR_URL_START_WITH_INT:
                hintView.setTextColor(getResources().getColor(R.color.color_e70d09));
                hintView.setText(getString(R.string.create_channel_edit_name_hint_error_integer));
                hintView.setVisibility(View.VISIBLE);
                break;
            case ERROR_URL_TOO_SHORT:
                hintView.setTextColor(getResources().getColor(R.color.color_e70d09));
                hintView.setText(getString(R.string.create_channel_edit_name_hint_error_length, 4));
                hintView.setVisibility(View.VISIBLE);
                break;
            case SAME_URL:
                setNextEnabled(false);
                hintView.setVisibility(View.GONE);
        }
    }

    private void setNextEnabled(boolean enabled) {
        getRightButton().getBgImageView().setImageResource(enabled ? R.drawable.icon_next_light_default : R.drawable.icon_next_light_disable);
        setRightButtonEnable(enabled);
    }

    private int byteLength(String str) {
        char[] chars = str.toCharArray();
        int len = 0;
        for (char c : chars) {
            len += byteLength(c);
        }
        return len;
    }

    // A char whose high byte is zero counts as one byte, any other as two.
    private int byteLength(char c) {
        byte[] bytes = Chars.toByteArray(c);
        return bytes[0] == 0 ? 1 : 2;
    }

    // Counts, from the end, how many chars must be removed to drop at least byteLimit bytes;
    // a surrogate pair counts as four bytes.
    private int countCharsWithin(String sub, int byteLimit) {
        char[] chars = sub.toCharArray();
        int charCount = 0;
        for (int i = chars.length - 1; i >= 0; --i) {
            ++charCount;
            int bytes = byteLength(chars[i]);
            if (bytes == 2 && (i - 1) >= 0) {
                String str = new String(chars, i - 1, 2);
                if (nonBmpPattern.matcher(str).find()) {
                    bytes += 2;
                    ++charCount;
                    --i;
                }
            }
            byteLimit -= bytes;
            if (byteLimit <= 0)
                break;
        }
        return charCount;
    }

    private void scheduleCheck(String str) {
        pendingUrl = str;
        updateStatus(LinkState.CHECKING);
        ThreadUtils.removeCallbacks(checkRunnable);
        ThreadUtils.postDelayed(checkRunnable, 300L);
    }

    private void cancelCheck() {
        ThreadUtils.removeCallbacks(checkRunnable);
        if (checkTask != null)
            checkTask.cancel();
    }

    private void performCheck() {
        if (checkTask != null)
            checkTask.cancel();

        NullSafeText text = new NullSafeText(pendingUrl);
        checkTask = AccountFacade.getService().request(result -> {
            if (result.isSuccess()) {
                urlValid = true;
                updateStatus(LinkState.SUCCESS);
            } else {
                urlValid = false;
                switch (result.getResult()) {
                    case 1027:
                        updateStatus(LinkState.ERROR_HAD_BEEN_USED);
                        break;
                    case 201:
                        updateStatus(LinkState.ERROR_SENSITIVE_CONTENT);
                        break;
                    default:
                        ResponseErrors.showErrorMessage(activityContext, result);
                }
            }
        }, text);
    }

    private void updateClearButton(String str) {
        if (StringUtils.isEmpty((CharSequence) str)) {
            clearButton.setVisibility(View.INVISIBLE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_group_link);
        setShanliaoTitle(getString(R.string.amend_channel_group_link));
        getRightButton().getBgImageView().setVisibility(View.VISIBLE);
        setNextEnabled(false);
        if (!TextUtils.isEmpty(groupName)) {
            urlEdit.setText(groupName);
            urlEdit.setSelection(urlEdit.getText().length());
        }
    }

    @Override
    protected void onRightButtonClick() {
        String name = urlEdit.getText().toString().trim();

        if (StringUtils.isEmpty((CharSequence) name)) {
            ToastUtil.showToastResource(activityContext, R.string.create_channel_check_link_empty);
        } else if (isUrlValid(name)) {
            if (name.equals(groupName))
                finish();
            else if(AppUtils.getDisplayWidth(name)<4){
                ToastUtil.showToastResource(activityContext, R.string.set_channel_url_too_short);
            }else if (!TextUtils.isEmpty(name)) {
                submitLink(name);
            }
        }
    }

    private synchronized void submitLink(final String link) {
        long submitTime = System.currentTimeMillis();
        if (submitTime - lastSubmitTime < 5000) {
            return;
        } else {
            lastSubmitTime = submitTime;
        }
        getRightButton().getTextView().setEnabled(false);
        
        MessageListener requestCallback = result -> {
            if (isFinishingOrDestroyed()) {
                return;
            }
            if (result.isSuccess()) {
                Intent intent = new Intent();
                intent.putExtra("INTENT_KEY_STRING", link);
                setResult(264, intent);
                MemoryCache.getInstance().putText(String.valueOf(groupId) + getString(R.string.key_group_name), "");
                finish();
            } else {
                ToastUtil.showToast(this, ResponseErrors.getErrorMessage(this, result));
                getRightButton().getTextView().setEnabled(true);
            }
        };
        getGroupManager().updateChannelLink(requestCallback, groupInfo.time(), link);
    }

    private GroupInfoFacade getGroupManager() {
        return GroupInfoFacade.getInstance();
    }

    private boolean isUrlValid(CharSequence link) {
        if (!urlValid) {
            ToastUtil.showToast(activityContext, hintView.getText().toString());
            return false;
        }
        return true;
    }

    private enum LinkState {
        SAME_URL,
        ERROR_URL_START_WITH_INT,
        ERROR_URL_TOO_SHORT,
        ERROR_SENSITIVE_CONTENT,
        ERROR_HAD_BEEN_USED,
        SUCCESS,
        CHECKING,
        NONE,
    }
}
