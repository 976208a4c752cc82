/*
 * Screen for saving a known user as a contact. Intent extras give the number, country code, name,
 * user id and avatar URL, and only the name can be edited. The number is displayed as "+code
 * number". On Done it is stripped of "+" and spaces and sent with the name through DataFacade, but
 * only while isMyselfOnline is true. The response result picks the outcome: 0 opens the chat and
 * saves the contact on the device in the background, 1 and 5 show an error and close with
 * RESULT_OK, and 2021 tries a direct device save.
 */
package com.dorlavo.im.contact;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevo.facade.DataFacade;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferParty;
import com.lanvevo.f.o.a.b.b.a.d.ContactApplyHolder;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.mainview.ShanLiaoActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.utils.CharacterUtil;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.utils.PermissionHelper;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

/**
 * 添加陌生人
 */
public class AddStrangerActivity extends ShanLiaoActivityWithCreate {

	private EditText nameEdit;
	private TextView mobileText;
	private CustomRoundImage avatarImage;
	private String phoneNumber;
	/**
	 * Defaults to 0 when the extra is absent, and countryCode below defaults to -1.
	 */
	private long userId;
	private int countryCode;
	private String userName;
	private String headUrl;

	/**
	 * Edited range of the name field, set by onTextChanged and read by afterTextChanged.
	 */
	private int textChangeStart = 0;
	private int textChangeCount = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_stranger);
		setRightBarText(R.string.done);
		// Extras must be read first because initInputViews fills the name, number and avatar from
		// them.
		readIntentExtras();
		initInputViews();

	}

	private void initInputViews() {
		nameEdit = (EditText) findViewById(R.id.et_name);
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				textChangeStart = start;
				textChangeCount = count;
			}

			@Override
			public void afterTextChanged(Editable s) {
				Paint.FontMetricsInt fontMetricsInt = nameEdit.getPaint().getFontMetricsInt();
				int textSize = (int) nameEdit.getTextSize();
				AvatarLoader.replaceEmojiRange(s,fontMetricsInt,textSize,true,
						textChangeStart,textChangeStart + textChangeCount
				);
				// The first character goes to the avatar through loadAvatar with the same headUrl;
				// a leading emoji passes whole, and "Bob" passes "B".
				if (!s.toString().isEmpty()) {
					int codePoint = s.toString().codePointAt(0);
					if (CharacterUtil.isEmoji(codePoint)) {
						loadAvatar(headUrl, s.toString().substring(0, CharacterUtil.charCount(codePoint)));
					} else {
						loadAvatar(headUrl, s.toString().substring(0, 1));
					}
				} else {
					loadAvatar(headUrl, "");
				}
			}
		});
        mobileText = (TextView) findViewById(R.id.tvMobile);
		avatarImage = (CustomRoundImage) findViewById(R.id.tvTitleHeadIcon);
        fillName();
        showPhoneText();
		// Starts with the full intent name as the avatar title, while later edits pass only the
		// first character.
		refreshAvatar();
	}

	private void readIntentExtras() {
		phoneNumber = getIntent().getStringExtra("INTENT_PHONE_NUMBER");
		userName = getIntent().getStringExtra("INTENT_KEY_USER_NAME");
		userId = getIntent().getLongExtra("INTENT_KEY_USERID", 0);
		countryCode = getIntent().getIntExtra("INTENT_COUNTRY_CODE", -1);
		headUrl = getIntent().getStringExtra("INTENT_KEY_USER_HEAD_URL");
	}

    private void fillName() {
        if (!StringUtils.isEmpty(userName)) {
			AvatarLoader.setEmojiText(userName, nameEdit);
            nameEdit.setSelection(nameEdit.length());
        }
    }

    private void showPhoneText() {
		StringBuilder stringBuilder = new StringBuilder();

		// Example: country code 86 and number "13800000000" display as "+86 13800000000".
		stringBuilder.append("+").append(String.valueOf(countryCode)).append(" ").append(phoneNumber);

        mobileText.setText(stringBuilder.toString());
    }

	private void refreshAvatar() {
		loadAvatar(headUrl, userName);
	}

	private void loadAvatar(String headUrl, String title) {
		ViewMediaUtils.loadAvatar(avatarImage, headUrl, title);
	}

	@Override
	protected String getNavigationTitle() {
		return getString(R.string.add_contacts);
	}

    @Override
    protected void onRightButtonClick() {
        String contactName = nameEdit.getText().toString();
        // The number is read back from the displayed text, so removing "+" and spaces undoes
        // showPhoneText: "+86 13800000000" becomes "8613800000000". This local shadows the field.
        String phoneNumber = mobileText.getText().toString();
		phoneNumber = phoneNumber.replace("+", "").replace(" ", "");
        if (StringUtils.isEmpty(contactName)) {
            ToastUtil.showToastResource(this, R.string.please_input_name);
        } else {
			// With no connection nothing is sent and only a toast appears.
			if (isMyselfOnline)
				sendAddRequest(contactName, phoneNumber);
			else
				ToastUtil.showToast(getActivityContext(), getString(R.string.toast_plscheckconnect));
        }
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 1:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


				} else {
					ToastUtil.showToast(this, "permission denied");
					LoadingDialog.dismiss();
				}
				break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

    private void sendAddRequest(final String contactName, final String phoneNumber) {
		// onMessage dismisses the dialog first for every result.
		LoadingDialog.show(this);

        TransferParty transferParty = new TransferParty(contactName, phoneNumber);
        DataFacade.getInstance().load(new MessageListener() {
            @Override
            public void onMessage(BaseMessage response) {
				LoadingDialog.dismiss();


                // Results other than 0, 1, 5 and 2021 leave the screen open with no message.
                switch (response.getResult()) {
                    case 0: {
                        ToastUtil.showToastResource(getActivityContext(), R.string.contact_has_added);
                        ShanLiaoActivity.showMap.put(userId, false);
                        ContactApplyHolder holder = (ContactApplyHolder) response;
                        ContactApplyHolder.ContactApplyItem targetContact = holder.getApplyItem();
                        Intent mIntent = new Intent(AddStrangerActivity.this, PersonalChatActivity.class);
                        mIntent.putExtra("INTENT_KEY_USERID", targetContact.getId());
                        mIntent.putExtra("INTENT_KEY_USER_NAME", targetContact.getContact().displayName());
                        gotoActivity(mIntent);
                        // RESULT_OK is set for the caller here and also for results 1 and 5.
                        finishWithResult();
						ChatCacheManager.getInstance().postAtFront(() -> {
							ContactUtils.addContact(contactName, phoneNumber);
						});
                        break;
                    }

                    case 1:
                        ToastUtil.showToastResource(getActivityContext(), R.string.add_friend_failed);
                        finishWithResult();
                        break;
                    case 5:
                        ToastUtil.showToastResource(getActivityContext(), R.string.response_parameter_error);
                        finishWithResult();
                        break;
                    // The toast appears first. Then, when contacts permission is held, the contact
                    // is saved to the device and ContactInfoActivity opens; otherwise only the
                    // permission request is made.
                    case 2021:
                        ToastUtil.showToastResource(getActivityContext(), R.string.mobile_number_not_registered);
						boolean hasContactsPermission = PermissionHelper.getInstance().hasContactsPermission(AddStrangerActivity.this);
						if (hasContactsPermission) {

							if (ContactUtils.addContact(contactName, phoneNumber)) {
								openContactInfo(contactName, phoneNumber);
							} else {
                                ToastUtil.showToastResource(AddStrangerActivity.this, R.string.add_contact_failed_please_check);
							}
						}
                        else
							PermissionHelper.getInstance().requestContactsPermission(AddStrangerActivity.this);
                        break;
                }
            }
        }, transferParty);
    }


	/**
	 * Sets RESULT_OK for the launching screen before this activity closes.
	 */
	private void finishWithResult() {
		setResult(RESULT_OK);
		finish();
	}


	/**
	 * Unlike finishWithResult, this closes without setting a result.
	 */
	private void openContactInfo(String contactName, String phoneNumber){
		Intent intent = new Intent(this, ContactInfoActivity.class);
		intent.putExtra("INTENT_KET_FROM_ADD_CONTACT","INTENT_KET_FROM_ADD_CONTACT");
		intent.putExtra("INTENT_CONTACT_NAME", contactName);
		intent.putExtra("INTENT_PHONE_NUMBER",phoneNumber);
		startActivity(intent);
		finish();
	}
}
