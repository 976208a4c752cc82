package com.dorlavo.im.group.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.primitives.Chars;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.facade.AccountFacade;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.data.holder.NullSafeTextHolder;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.alsara.lib.behind.client.util.Task;
import com.dorlavo.im.R;
import com.dorlavo.im.group.CreateGroupMemberBaseActivity;
import com.dorlavo.im.setting.crop.ImageCropHelper;
import com.dorlavo.im.setting.myself.mydetails.PhotoPickDialog;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.KeyboardUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetChannelGroupNameActivity extends CreateGroupMemberBaseActivity implements OnItemClickListener {
    private static final String logTag = SetChannelGroupNameActivity.class.getSimpleName();
    private static final Pattern illegalCharPattern = Pattern.compile("[^\\u0000-\\uFFFF]");
    private ImageCropHelper imageCropper;
    private Uri avatarUri;
    private EditText channelNameEditText, introductionEditText;
    private CustomRoundImage avatarImage;
    PhotoPickDialog avatarDialog;
    private boolean isChannelNameValid = false;
    private boolean isChannelIntroductionValid = true;
    private Task pendingRequest;
    private boolean hasSensitiveWord = false;
    private TextView nameErrorHint, introductionErrorHint;
    private ImageView clearIntroductionButton;
    private TextView introductionCountHint;

    private enum ChannelNameCheckType {
        CHECK_CHANNEL_NAME,
        CHECK_CHANNEL_INTRODUCTION
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_channel_group_name);
        setShanliaoTitle(getString(R.string.create_channel_chat_title));
        getRightButton().getBgImageView().setVisibility(View.VISIBLE);
        updateNextButtonState(false);
    }

    private void updateNextButtonState(boolean isEnable) {
        ImageView bgImageView = getRightButton().getBgImageView();
        bgImageView.setImageResource(isEnable ? R.drawable.icon_next_light_default : R.drawable.icon_next_light_disable);
        setRightButtonEnable(isEnable);
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();
        channelNameEditText = (EditText) findViewById(R.id.et_channel_name);
        introductionEditText = (EditText) findViewById(R.id.descriptionEditText);
        avatarImage = (CustomRoundImage) findViewById(R.id.iv_take_photo);
        avatarImage.setImageDrawable(ViewMediaUtils.loadDrawable(R.drawable.avatar_setting));
        nameErrorHint = (TextView) findViewById(R.id.tv_error_hint);
        introductionErrorHint = (TextView) findViewById(R.id.tv_introduction_error_hint);
        clearIntroductionButton = (ImageView) findViewById(R.id.iv_clear_introduction);
        introductionCountHint = (TextView) findViewById(R.id.tv_introduction_count_hint);
    }

    private void openChannelTypeSetting() {
        String mChannelName = channelNameEditText.getText().toString().trim();
        String mIntroduction = introductionEditText.getText().toString().trim();
        Logger.log2(logTag + "check success ! mChannelName = " + mChannelName + " mIntroduction" + mIntroduction +
                " mIntroduction = " + avatarUri);
        Intent mIntent = new Intent(this, SetChannelGroupTypeActivity.class);
        mIntent.putExtra("CHANNEL_NAME", mChannelName);
        mIntent.putExtra("CHANNEL_DESCRIPTION", mIntroduction);
        mIntent.putExtra("CHANNEL_AVATAR", avatarUri);
        gotoActivityForResult(mIntent, 1006);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        avatarImage.setOnClickListener((v) -> {
            KeyboardUtils.hideSoftInput(activityContext, channelNameEditText);
            showAvatarDialog();
        });
        channelNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String filterNicknameInputText = AppUtils.filterNicknameInput(channelNameEditText, s, start, before, count);
                if (!filterNicknameInputText.equals("Content_need_not_be_limited")) {
                    ToastUtil.showToast(SetChannelGroupNameActivity.this, getString(R.string
                            .check_max_group_name, AppUtils.getGroupTypeLabel(GroupType.CHANNEL_GROUP)));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int count;
                String groupName = s.toString().trim();
                count = AppUtils.getDisplayWidth(groupName);
                if (count < 1) {
                    isChannelNameValid = false;
                    updateErrorHints(true , false , false , ChannelNameCheckType.CHECK_CHANNEL_NAME);
                } else {
                    isChannelNameValid = true;
                    updateErrorHints(false , false  , false,ChannelNameCheckType.CHECK_CHANNEL_NAME);
                }
                updateNextButtonState(!isChannelNameValid || !isChannelIntroductionValid ? false : true);
            }
        });

      introductionEditText.setOnEditorActionListener((v, actionId, event) -> {
          if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
              return true;
          }
          return false;
      });
        introductionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString().trim();
                int existLen = getByteLength(content);
                int len = 160;
                if (existLen > len) {
                    int check = existLen - len;
                    int sub = getTrailingCharCount(s.toString().substring(0, start + count), check);
                    introductionEditText.getEditableText().delete((start + count) - sub, (start + count));
                    ToastUtil.showToast(getActivityContext(), getString(R.string.set_channel_introduction_out_of_limit));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String groupIntroduction = s.toString().trim();
                int count = AppUtils.getDisplayWidth(groupIntroduction);
                updateClearIntroductionButton(groupIntroduction);
                if (groupIntroduction.length() == 0) {
                    isChannelIntroductionValid = true;
                    updateErrorHints(false, false , false, ChannelNameCheckType.CHECK_CHANNEL_INTRODUCTION);
                } else if (count > 60) {
                    isChannelIntroductionValid = false;
                    updateErrorHints(false, false, true, ChannelNameCheckType.CHECK_CHANNEL_INTRODUCTION);
                } else {
                    updateErrorHints(false, false, false, ChannelNameCheckType.CHECK_CHANNEL_INTRODUCTION);
                    isChannelIntroductionValid = true;
                }
                updateIntroductionCountHint(60 - count);
                updateNextButtonState(!isChannelNameValid || !isChannelIntroductionValid ? false : true);
            }
        });
        clearIntroductionButton.setOnClickListener((v) -> {
            if (introductionEditText != null && introductionEditText.getText().length() > 0) {
                introductionEditText.setText("");
            }
        });
    }

    private void updateIntroductionCountHint(int leftCount) {
        introductionCountHint.setVisibility(View.VISIBLE);
        introductionCountHint.setText(String.valueOf(leftCount));
        if (leftCount >= 0) {
            introductionCountHint.setTextColor(this.getResources().getColor(R.color.common_black_40));
        } else {
            introductionCountHint.setTextColor(this.getResources().getColor(R.color.color_e70d09));
        }
    }

    @Override
    public void onPopListItemClick(int id, ListItem mListItem, int actionId) {
        imageCropper = ImageCropHelper.getInstance(this);
        switch (id) {
            case 1:
                ToastUtil.showToast(getActivityContext(), mListItem.getText());
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    imageCropper.captureImage(302);
                } else {
                    Toast.makeText(activityContext, R.string.no_sdcard, Toast.LENGTH_LONG).show();
                }
                break;

            case 2:
                //从相册中选取图片
                imageCropper.pickFromAlbum(202);
                break;
        }
    }

    private void showAvatarDialog() {
        if (avatarDialog == null) {
            avatarDialog = new PhotoPickDialog(activityContext);
        }
        avatarDialog.setActionListener(new PhotoPickDialog.OnPhotoActionListener() {

            @Override
            public void onReviewImage() {
                avatarDialog.dismiss();
            }

            @Override
            public void onTakePhoto() {
                imageCropper = ImageCropHelper.getInstance(getActivityContext());
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    imageCropper.captureImage(302);
                } else {
                    Toast.makeText(getActivityContext(), R.string.no_sdcard, Toast.LENGTH_LONG).show();
                }
                avatarDialog.dismiss();
            }

            @Override
            public void onAlbum() {
                imageCropper = ImageCropHelper.getInstance(getActivityContext());
                imageCropper.pickFromAlbum(202);
                avatarDialog.dismiss();
            }

            @Override
            public void onCleanPortrait() {
                resetAvatar();
                avatarDialog.dismiss();
            }
        });
        final boolean hasAvatar = (avatarUri != null) && !StringUtils.isEmpty(avatarUri.getPath());
        avatarDialog.setCleanPortraitVisible(hasAvatar);
        avatarDialog.setReviewVisible(false);
        avatarDialog.show();
    }

    private void resetAvatar() {
        avatarUri = null;
        avatarImage.setImageDrawable(ViewMediaUtils.loadDrawable(R.drawable.avatar_setting));
    }

    private void checkChannelName(String channelName, ChannelNameCheckType checkType) {
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        getRightButton().showLoading();
        NullSafeTextHolder checkNameContent = new NullSafeTextHolder(channelName);
        pendingRequest = AccountFacade.getService().request((msg) -> {
            hasSensitiveWord = false;
            if (msg.isSuccess()) {
                if (checkType == ChannelNameCheckType.CHECK_CHANNEL_NAME) {
                    String channelIntroduction = introductionEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(channelIntroduction)){
                        openChannelTypeSetting();
                    } else {
                        checkChannelName(channelIntroduction, ChannelNameCheckType.CHECK_CHANNEL_INTRODUCTION);
                    }
                } else {
                    openChannelTypeSetting();
                }
            } else {
                switch (msg.getResult()) {
                    // the server found a sensitive word
                    case 201:
                        updateErrorHints(false, true, false, checkType);
                        ToastUtil.showToastResource(getActivityContext(), R.string.create_channel_edit_name_hint_error_illegal);
                        break;
                }
            }

            getRightButton().hideLoading();

        }, checkNameContent);
    }

    private void updateClearIntroductionButton(String content) {
        if (StringUtils.isEmpty(content)) {
            clearIntroductionButton.setVisibility(View.GONE);
        } else {
            clearIntroductionButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateErrorHints(boolean isLengthOverflow, boolean hasIllegalWord, boolean isIntroLengthOverflow, ChannelNameCheckType checkType) {
        switch (checkType) {
            case CHECK_CHANNEL_NAME:
                if (isLengthOverflow) {
                    int min = 1;
                    nameErrorHint.setText(getString(R.string.create_channel_edit_name_hint_error_length, min));
                    nameErrorHint.setVisibility(View.VISIBLE);
                } else if (hasIllegalWord) {
                    nameErrorHint.setText(R.string.create_channel_edit_name_hint_error_illegal);
                    nameErrorHint.setVisibility(View.VISIBLE);
                } else {
                    nameErrorHint.setText(R.string.create_channel_edit_name_hint_error_illegal);
                    nameErrorHint.setVisibility(View.GONE);
                }
                break;
            case CHECK_CHANNEL_INTRODUCTION:
                if (isLengthOverflow) {
                    int min = 10;
                    introductionErrorHint.setText(getString(R.string.create_channel_edit_name_hint_error_length, min));
                    introductionErrorHint.setVisibility(View.VISIBLE);
                } else if (isIntroLengthOverflow) {
                    introductionErrorHint.setText(getString(R.string.create_channel_edit_introduction_hint_error_length, 60));
                    introductionErrorHint.setVisibility(View.VISIBLE);
                } else if (hasIllegalWord) {
                    introductionErrorHint.setText(R.string.create_channel_edit_name_hint_error_illegal);
                    introductionErrorHint.setVisibility(View.VISIBLE);
                } else {
                    introductionErrorHint.setText(R.string.create_channel_edit_name_hint_error_illegal);
                    introductionErrorHint.setVisibility(View.GONE);
                }
                break;
        }
    }

    private int getByteLength(String str) {
        char[] chars = str.toCharArray();
        int length = 0;
        for (char tmp : chars) {
            length += getCharByteLength(tmp);
        }
        return length;
    }

    private int getCharByteLength(char str) {
        byte[] localBytes = Chars.toByteArray(str);
        return localBytes[0] == 0 ? 1 : 2;
    }

    private int getTrailingCharCount(String str, int cnt) {
        char[] chars = str.toCharArray();
        int len = 0, sum = 0;
        for (int i = (chars.length - 1); i >= 0; i--) {
            ++len;
            int lenStep = getCharByteLength(chars[i]);
            if (lenStep == 2 && i - 1 >= 0) {
                Matcher matcher = illegalCharPattern.matcher(new String(chars, i - 1, 2));
                if (matcher.find()) {
                    lenStep += 2;
                    ++len;
                    --i;
                }
            }
            sum += lenStep;
            if (sum >= cnt) {
                break;
            }
        }
        return len;
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        if (!AppUtils.isNotRapidClick()) {
            return;
        }
        String mChannelName = channelNameEditText.getText().toString().trim();
        int codepoints;
        codepoints = mChannelName.codePointCount(0, mChannelName.length());

        if (codepoints < 1) {
            ToastUtil.showToast(activityContext, getString(R.string.check_min_group_name, AppUtils.getGroupTypeLabel(GroupType.CHANNEL_GROUP)));
        } else if (!NetworkUtils.isNetworkConnected()) {
            ToastUtil.showToastResource(activityContext, R.string.response_error_network);
        } else if (isChannelNameValid && isChannelIntroductionValid) {
            checkChannelName(mChannelName, ChannelNameCheckType.CHECK_CHANNEL_NAME);
        } else {
            Logger.log2(logTag + " onRightButtonClick mIsChannelNameValid :" + isChannelNameValid + " mIsChannelIntroductionValid :" + isChannelIntroductionValid);
            if (hasSensitiveWord) {
                ToastUtil.showToastResource(activityContext, R.string.create_channel_check_sensitive_word);
            } else {
                if (!isChannelNameValid) {
                    String groupName = channelNameEditText.getText().toString().trim();
                    int numberOfCharacters = AppUtils.getDisplayWidth(groupName);
                    if (numberOfCharacters < 1) {
                        ToastUtil.showToast(activityContext, getString(R.string.check_min_group_name, AppUtils.getGroupTypeLabel(GroupType.CHANNEL_GROUP)));
                        return;
                    } else {
                        ToastUtil.showToastResource(activityContext, R.string.create_channel_edit_name_hint_error_illegal);
                    }
                }
                if (!isChannelIntroductionValid) {
                    ToastUtil.showToastResource(activityContext, R.string.create_channel_edit_name_hint_error_illegal);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 302:
                if (resultCode == RESULT_OK) {
                    ImageCropHelper.getInstance(this).cropCapturedFile();
                }
                break;
            case 102:
                //返回剪切的图像
                if (resultCode == RESULT_OK) {
                    Uri uri = ImageCropHelper.getInstance(this).getCropResultUri(intent);
                    if (uri != null) {
                        setAvatarUri(uri);
                    }
                }
                break;
            case 202:
                //从相册选择图片
                if (resultCode == RESULT_OK) {
                    ImageCropHelper.getInstance(this).onPickResult(intent);
                }
                break;
        }
    }

    private void setAvatarUri(Uri uri) {
        if (uri != null) {
            avatarUri = uri;
            avatarImage.loadFromUri(activityContext, avatarUri);
        }
    }
}
