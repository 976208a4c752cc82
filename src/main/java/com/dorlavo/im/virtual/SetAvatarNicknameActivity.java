/*
 * Collects a nickname and an optional avatar during signup, then sends the account-creation
 * request. onCreate fills the shared static registerInfo from configInfo when it has no number,
 * and initUIListener wires the views. Picking an avatar runs through PhotoPickDialog,
 * ImageCropHelper and onActivityResult into uploadAvatar, which stores the server's avatarUrl.
 * register reads registerInfo and avatarUrl, builds an ExtraAction, and on success saves the
 * session and opens the loading or main screen. Until a photo is picked, the avatar view shows a
 * name-based avatar that follows the typed nickname.
 */
package com.dorlavo.im.virtual;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.UserSession;
import com.lanvevo.android.cache.CacheUtils.ActivityTracker;
import com.lanvevo.android.upload.UploadTask;
import com.lanvevo.android.upload.UploadContract;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.f.o.a.b.b.b.action.ExtraAction;
import com.lanvevo.facade.AccountFacade;
import com.alsara.lib.behind.client.datamodel.DataModelConfig;
import com.alsara.lib.behind.client.datamodel.TimedCountImpl;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.api.message.data.response.DataMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.launch3.AppLauncher;
import com.dorlavo.im.launch3.LoadingLaunchActivity;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.chat.file.AttachmentSender;
import com.dorlavo.im.login.RegisterLoginBaseActivity;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.setting.crop.ImageCropHelper;
import com.dorlavo.im.setting.myself.mydetails.PhotoPickDialog;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.utils.click.ClickUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.dorlavo.im.widget.view.ProgressTextButton;

public class SetAvatarNicknameActivity extends RegisterLoginBaseActivity implements View.OnClickListener {

  private EditText nicknameEdit;
  private ProgressTextButton confirmButton;
  private CustomRoundImage avatarView;
  /**
   * Local URI of the cropped photo. Once it is non-null, afterTextChanged stops replacing the
   * avatar with the name-based one.
   */
  private Uri avatarUri;
  /**
   * Server value returned by the upload and sent with the registration. It stays null when no
   * photo was uploaded, and a null or empty value hides the dialog's clear-portrait option.
   */
  private String avatarUrl;

  /**
   * Last accepted nickname text, restored when the user types a line break.
   */
  private String lastNickname = "";
  private View cancelButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_set_avatar_nickname);
    addActivity(this);
    setShanliaoTitle(R.string.set_info);

    initUIListener();

    // When the shared registerInfo has no number, the values saved in configInfo are copied in,
    // including the captcha that VerifyActivity stored there, so that register() can read them.
    if (StringUtils.isEmpty(RegisterLoginBaseActivity.registerInfo.getNumber())) {
      RegisterLoginBaseActivity.registerInfo.setHadPassword(RegisterLoginBaseActivity.configInfo.getPassword());
      RegisterLoginBaseActivity.registerInfo.setCountryCode(RegisterLoginBaseActivity.configInfo.getCountryCode());
      RegisterLoginBaseActivity.registerInfo.setCaptcha(RegisterLoginBaseActivity.configInfo.getCaptcha());
      RegisterLoginBaseActivity.registerInfo.setRegistered(RegisterLoginBaseActivity.configInfo.isRegistered());
      RegisterLoginBaseActivity.registerInfo.setNumber(RegisterLoginBaseActivity.configInfo.getNumber());
    }
  }

  @Override
  protected void onStartInit() {
    getRightButton().setVisibility(View.GONE);
  }

  /**
   * Sends the registration built from registerInfo, the trimmed nickname and avatarUrl; nothing is
   * sent when AppUtils.isValidNickname rejects the nickname.
   */
  private void register() {
    String nickname = nicknameEdit.getText().toString().trim();
    if (!AppUtils.isValidNickname(this, nickname)) {
      return;
    }

    // These parses require registerInfo to hold a numeric country code and number; non-numeric
    // text throws NumberFormatException, and this method has no catch.
    int nationId = Integer.parseInt(RegisterLoginBaseActivity.registerInfo.getCountryCode());
    long phoneNumber = Long.parseLong(RegisterLoginBaseActivity.registerInfo.getNumber());
    String code = RegisterLoginBaseActivity.registerInfo.getCaptcha();
    DevicePlatform deviceType = DevicePlatform.ANDROID;
    String deviceId = ActivityTracker.getDeviceId();
    String deviceDesc = ActivityTracker.getDeviceName();
    String channel = com.dorlavo.im.utils.AppUtils.getChannelId();
    ExtraAction action = new ExtraAction(new TimedCountImpl(nationId, phoneNumber), nickname,
        avatarUrl, code, deviceDesc, deviceType, deviceId, channel);
    // The button shows progress until the service replies, and the listener clears it before
    // branching on the result.
    confirmButton.setProgress(true);
    AccountFacade.getService().startFetchAvatars(new MessageListener() {
      @Override
      public void onMessage(BaseMessage msg) {
        confirmButton.setProgress(false);
        // On success the sync task is started and the session is saved under the phone number and
        // marked logged in, before any screen change.
        if (msg.isSuccess()) {
          AccountFacade.getService().startSyncTask(NoOpListener.getInstance());
          UserSession.saveSession(RegisterLoginBaseActivity.registerInfo.getNumber(), null);
          UserSession.setLoggedIn(true);
          DataModelConfig.enableDebug = true;
          // AppLauncher.debugMode chooses the loading launch screen, which clears the task;
          // otherwise MainTabActivity opens with the autologin extra after the stored signup user
          // is cleared and both guide flags are set.
          if (AppLauncher.debugMode) {
            openLoadingLaunch();
          } else {
            Intent localIntent = new Intent();
            localIntent.setClass(SetAvatarNicknameActivity.this, MainTabActivity.class);
            localIntent.putExtra("INTENT_KEY_FROM", "INTENT_VALUE_AUTOLOGIN");
            AppPreferences.clearRlUser();
            AppPreferences.setShowGuideChat(SetAvatarNicknameActivity.this, true);
            AppPreferences.setShowGuideDestruct(SetAvatarNicknameActivity.this, true);
            startActivity(localIntent);
          }

          // Reached on both success paths, so the signup screen is closed whichever screen comes
          // next.
          finish();
        } else {
          // Each known result code maps to its own toast; any other code goes to
          // ResponseErrors.showErrorMessage.
          switch (msg.getResult()) {
            case 2002:
              ToastUtil.showToast(SetAvatarNicknameActivity.this, getString(R.string.activity_register_invalidusername));
              break;
            case 2009:
              ToastUtil.showToast(SetAvatarNicknameActivity.this, getString(R.string.activity_register_invalidverifycode));
              break;
            case 2005:
              ToastUtil.showToast(SetAvatarNicknameActivity.this, getString(R.string.toast_regist_phonenumber_error));
              break;
            case 2006:
              ToastUtil.showToast(SetAvatarNicknameActivity.this, getString(R.string.country_code_error));
              break;
            case 2012:
              ToastUtil.showToast(SetAvatarNicknameActivity.this, getString(R.string.user_had_register));
              break;
            case 1:
              ToastUtil.showToast(SetAvatarNicknameActivity.this, getString(R.string.failed));
              break;
            case 104:
              ToastUtil.showToastResource(SetAvatarNicknameActivity.this, R.string.sms_captcha_too_many_times);
              break;
            case 201:
              ToastUtil.showToast(SetAvatarNicknameActivity.this, getString(R.string.response_error_code_201));
              break;
            default:
              ResponseErrors.showErrorMessage(SetAvatarNicknameActivity.this, msg);
          }
        }
      }
    }, action);
  }

  /**
   * Empty text disables confirm and hides the clear button. afterTextChanged passes trimmed text,
   * so a nickname of only spaces counts as empty.
   */
  private void updateButtons(String text) {
    if (TextUtils.isEmpty(text)) {
      confirmButton.setEnabled(false);
      cancelButton.setVisibility(View.GONE);
    } else {
      cancelButton.setVisibility(View.VISIBLE);
      confirmButton.setEnabled(true);
    }
  }

  public void initUIListener() {
    cancelButton = findViewById(R.id.btnCancel);
    cancelButton.setOnClickListener(this);
    avatarView = (CustomRoundImage) findViewById(R.id.cri_set_avatar);
    confirmButton = (ProgressTextButton) findViewById(R.id.btn_set_avatar_nickname);
    confirmButton.setText(R.string.confirm_choose);
    nicknameEdit = (EditText) findViewById(R.id.et_nickname);
    // Sets the initial button state from whatever text the field starts with.
    updateButtons(nicknameEdit.getText().toString());

    // An empty name makes showAvatar fall back to the default drawable.
    showAvatar("");

    avatarView.setOnClickListener((view) -> showChooseDialog());

    confirmButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Taps that ClickUtils.isFastClick flags for the 5000 window are dropped, so repeated taps
        // do not send repeated registration requests.
        if (ClickUtils.isFastClick(v, 5000)) {
          return;
        }

        register();
      }
    });

    nicknameEdit.addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // filterNicknameInput returns the marker string "Content_need_not_be_limited" when no
        // limit applied; any other value means the input was cut, so the max-length toast is
        // shown.
        CharSequence changedValue = AppUtils.filterNicknameInput(nicknameEdit, s, start, before, count);
        if (!changedValue.equals("Content_need_not_be_limited")) {
          ToastUtil.showToastResource(SetAvatarNicknameActivity.this, R.string.hint_edit_nickname_max_lenght);
        }

        // line breaks are rejected by restoring the previous text
        if (s.toString().contains("\n")) {
          String str = s.toString().substring(0, start);
          // setText runs this watcher again with lastNickname, which has no line break, so that
          // second pass stores it and stops.
          nicknameEdit.setText(lastNickname);
          return;
        }
        lastNickname = s.toString();
      }

      @Override
      public void afterTextChanged(Editable s) {
        updateButtons(s.toString().trim());

        // Old ImageSpans are removed before replaceEmoji adds new ones, so spans do not pile up on
        // every edit.
        ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
        for (ImageSpan span : spans) {
          s.removeSpan(span);
        }
        // The name-based avatar follows the text only while no photo has been picked.
        if (avatarUri == null) {
          showAvatar(s.toString());
        }
        AvatarLoader.replaceEmoji(s, nicknameEdit.getPaint().getFontMetricsInt(), (int) nicknameEdit.getTextSize());
      }
    });
    // Focus and the soft keyboard are requested after a 300L delay posted through ThreadUtils
    // rather than immediately.
    ThreadUtils.postDelayed(() -> {
      nicknameEdit.requestFocus();
      nicknameEdit.setFocusable(true);
      nicknameEdit.setFocusableInTouchMode(true);
      inputMethodManager.showSoftInput(nicknameEdit, InputMethodManager.SHOW_IMPLICIT);
    }, 300L);
  }

  /**
   * The dialog is created once and reused, but its listener is set again on every showChooseDialog
   * call.
   */
  PhotoPickDialog chooseDialog;
  ImageCropHelper cropper;

  public void showChooseDialog() {
    if (chooseDialog == null) {
      chooseDialog = new PhotoPickDialog(this);
    }
    chooseDialog.setActionListener(new PhotoPickDialog.OnPhotoActionListener() {
      @Override
      public void onReviewImage() {
        chooseDialog.dismiss();
      }

      @Override
      public void onTakePhoto() {
        cropper = ImageCropHelper.getInstance(getActivityContext());
        // Camera capture uses request code 302, which onActivityResult matches; it runs only when
        // external storage is mounted, and a toast is shown otherwise.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
          cropper.captureImage(302);
        } else {
          Toast.makeText(getActivityContext(), R.string.no_sdcard, Toast.LENGTH_LONG).show();
        }
        chooseDialog.dismiss();
      }

      @Override
      public void onAlbum() {
        cropper = ImageCropHelper.getInstance(getActivityContext());
        // Request code 202 sends the album result back to ImageCropHelper.onPickResult in
        // onActivityResult.
        cropper.pickFromAlbum(202);
        chooseDialog.dismiss();
      }

      @Override
      public void onCleanPortrait() {
        clearAvatar();
        chooseDialog.dismiss();
      }

    });
    // The clear option is offered only after an avatar upload has set avatarUrl.
    chooseDialog.setCleanPortraitVisible(!TextUtils.isEmpty(avatarUrl));
    chooseDialog.setReviewVisible(false);
    chooseDialog.show();
  }


  /**
   * Resets both avatar fields, so the next nickname edit shows the name-based avatar again. The
   * null checks let this run before initUIListener has bound the views.
   */
  private void clearAvatar() {
    avatarUri = null;
    avatarUrl = null;
    if (nicknameEdit != null && avatarView != null) {
      showAvatar(nicknameEdit.getText().toString().trim());
    }
  }

  private void showAvatar(String nickname) {
    if (!TextUtils.isEmpty(nickname)) {
      // An empty URL is passed together with the nickname, so the view draws an avatar from the
      // name alone.
      avatarView.loadUrlWithName("", nickname);
    } else {
      avatarView.setImageDrawable(ViewMediaUtils.loadDrawable(R.drawable.avatar_setting));
    }
  }

  /**
   * Results other than RESULT_OK are ignored. Codes 202 (album) and 302 (camera) hand the image to
   * ImageCropHelper, and code 102 carries the cropped URI that becomes the avatar.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 202:
          ImageCropHelper.getInstance(this).onPickResult(data);
          break;
        case 102:
          Uri cropResult = ImageCropHelper.getInstance(this).getCropResultUri(data);
          onAvatarSelected(cropResult);
          break;
        case 302:
          ImageCropHelper.getInstance(this).cropCapturedFile();
          break;
      }
    }
  }

  /**
   * A null crop result leaves the current avatar unchanged.
   */
  private void onAvatarSelected(Uri uri) {
    if (uri != null) {
      this.avatarUri = uri;
      uploadAvatar();
    }
  }

  /**
   * The loading dialog stays up until onFinished. On failure only the dialog is closed; avatarUri
   * already points at the new photo while avatarUrl keeps its earlier value.
   */
  private void uploadAvatar() {
    LoadingDialogHelper.showDialog(this, false);
    String filePath = avatarUri.getPath();
    AttachmentSender.getInstance().uploadPhoto(filePath, new UploadContract.UploadListener() {
      @Override
      public void onProgress(UploadTask task, int uploaded, int total) {

      }

      @Override
      public void onFinished(UploadTask task, boolean success, DataMessage resp, Exception e) {
        LoadingDialogHelper.dismissDialog();
        if (success) {
          // The response data is the avatar URL that register() later sends in the ExtraAction.
          avatarUrl = resp.getData();
          avatarView.loadFromUri(SetAvatarNicknameActivity.this, avatarUri);
        }
      }
    });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returns true without inflating a menu.
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Any open photo dialog is closed whenever the options menu is prepared.
    if (chooseDialog != null && chooseDialog.isShowing()) {
      chooseDialog.dismiss();
    }
    return super.onPrepareOptionsMenu(menu);
  }

  private void openLoadingLaunch() {
    Intent mainIntent = new Intent();
    mainIntent.setClass(SetAvatarNicknameActivity.this, LoadingLaunchActivity.class);
    // NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot return to the
    // signup screens.
    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(mainIntent);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
      // Permission request 4 retries the camera capture once the first result is granted. This
      // relies on cropper having been set by onTakePhoto.
      case 4:
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          cropper.captureImage(302);
        }
        break;
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()){
      case R.id.btnCancel:
        // Clearing the text runs the watcher, which disables confirm and hides this button.
        nicknameEdit.setText("");
        break;
    }
  }
}
