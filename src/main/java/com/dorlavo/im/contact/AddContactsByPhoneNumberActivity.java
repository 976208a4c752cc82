/*
 * Screen for adding a contact by name and phone number. The user types a name and a local number
 * and picks a country, and the Done button sends the combined number through DataFacade. Setup
 * starts loading the country list, and that callback refreshes the default country on screen. On
 * success the chat with the returned contact opens and the contact is saved on the device in the
 * background. Result 2021 saves on the device directly and opens ContactInfoActivity, or asks for
 * contacts permission if it is missing. Other failures go to ResponseErrors.
 */
package com.dorlavo.im.contact;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferParty;
import com.lanvevo.f.o.a.b.b.a.d.ContactApplyHolder;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.lib.behind.client.datamodel.network.CountryCodeEntry;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.api.message.data.response.ServerMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.login.CountryCode;
import com.dorlavo.im.login.CountryList;
import com.dorlavo.im.login.CountryRegistry;
import com.dorlavo.im.login.SelectCountryActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.utils.CharacterUtil;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.PermissionHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过手机号码添加联系人
 */
public class AddContactsByPhoneNumberActivity extends ShanLiaoActivityWithCreate {


	EditText nameEdit;
	EditText mobileEdit;
	RelativeLayout selectCountryLayout;
	TextView countryNameText;
	TextView countryCodeText;
	/**
	 * Set on each Done click and kept so that the permission callback and the background save
	 * reuse the same values.
	 */
	String contactName;
	String phoneNumber;
	private String initialUserName;
	private String initialPhoneNumber;

	/**
	 * Range of the last edit in the name field, recorded in onTextChanged so that afterTextChanged
	 * passes only start..start+count to replaceEmojiRange; typing two chars at position 3 gives
	 * 3..5.
	 */
	private int textChangeStart = 0;
	private int textChangeCount = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contacts);
		setRightBarText(R.string.done);
		// Must run before initInputViews, which prefills the fields from the intent extras
		// read here.
		readIntentExtras();
		initInputViews();
	 
	}

	private void readIntentExtras() {
		initialUserName = getIntent().getStringExtra("INTENT_KEY_USER_NAME");
		initialPhoneNumber = getIntent().getStringExtra("INTENT_PHONE_NUMBER");
	}

	private void initInputViews() {

		nameEdit = (EditText) findViewById(R.id.et_name);
		mobileEdit = (EditText) findViewById(R.id.etMobile);
		TextView titleText = (TextView) findViewById(R.id.tvTitleView);
		assert titleText != null;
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
				// The title shows the first character of the name. When the first code point is an
				// emoji, CharacterUtil.charCount(codePoint) chars are taken so the emoji stays
				// whole; otherwise one char is taken, e.g. "Ann" gives "A". An empty name clears
				// the title.
				if (!s.toString().isEmpty()) {
					int codePoint = s.toString().codePointAt(0);
					if (CharacterUtil.isEmoji(codePoint)) {
						AvatarLoader.setEmojiText(s.toString().substring(0, CharacterUtil.charCount(codePoint)), titleText);
					} else {
						titleText.setText(s.toString().substring(0, 1));
					}
				} else {
					titleText.setText("");
				}
			}
		});

		if (!StringUtils.isEmpty(initialUserName)) {
			AvatarLoader.setEmojiText(initialUserName, nameEdit);
			// Places the cursor after the prefilled name.
			nameEdit.setSelection(initialUserName.length());
		}
		if(!StringUtils.isEmpty(initialPhoneNumber)){
			mobileEdit.setText(initialPhoneNumber);
			mobileEdit.setSelection(initialPhoneNumber.length());
		}

		countryNameText = (TextView) findViewById(R.id.tvSelectCountry);
		countryCodeText = (TextView) findViewById(R.id.tvCNO);

		selectCountryLayout = (RelativeLayout) findViewById(R.id.rlSelectCountry);
		// The picker row is checked for null; without it the country stays at the default set by
		// updateCountryInfo.
		if(selectCountryLayout != null){
			selectCountryLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AddContactsByPhoneNumberActivity.this,SelectCountryActivity.class);
					// Request code 256 is matched in onActivityResult to read the chosen country.
					startActivityForResult(intent, 256);
				}
			});
		}

		loadCountryList();
		// Runs right away with whatever country list is already cached, and loadCountryList runs
		// it again when its request succeeds.
		updateCountryInfo();

	}

	@Override
	protected String getNavigationTitle() {
		return getString(R.string.add_contacts);
	}

    @Override
    protected void onRightButtonClick() {
        contactName = nameEdit.getText().toString();
        String mobileNumber = mobileEdit.getText().toString();

        // The country code text is prepended and every plus sign removed: "+86" and "13800000000"
        // give "8613800000000".
        phoneNumber = countryCodeText.getText().toString().concat(mobileNumber);
        phoneNumber = phoneNumber.replace("+", "");

        // Because the code is always prepended, phoneNumber is empty only when both the code text
        // and the typed number are empty.
        if (StringUtils.isEmpty(contactName)) {
            ToastUtil.showToastResource(this, R.string.please_input_name);
        } else if (StringUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToastResource(this, R.string.please_input_mobile);
        } else {
            requestAddContact();
        }
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// When request code 1 is granted, saves the name and number remembered from the last Done
		// click; on denial it closes the loading dialog instead.
		switch (requestCode) {
			case 1:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					ContactUtils.addContact(contactName, phoneNumber);
				} else {
					ToastUtil.showToast(this, "permission denied");
					LoadingDialog.dismiss();
				}
				break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

    private void requestAddContact() {
        // The dialog stays up until the response arrives, and onMessage dismisses it first.
        LoadingDialog.show(this);

        TransferParty transferParty = new TransferParty(contactName, phoneNumber);
        DataFacade.getInstance().load(new MessageListener() {
            @Override
            public void onMessage(BaseMessage response) {
                LoadingDialog.dismiss();
                if (response.isSuccess()) {
                    ContactApplyHolder holder = (ContactApplyHolder) response;
                    ContactApplyHolder.ContactApplyItem targetContact = holder.getApplyItem();
                    Intent mIntent = new Intent(AddContactsByPhoneNumberActivity.this, PersonalChatActivity.class);
                    mIntent.putExtra("INTENT_KEY_USERID", targetContact.getId());
					mIntent.putExtra("INTENT_KEY_USER_NAME", targetContact.getContact().displayName());
                    gotoActivity(mIntent);
                    // finish runs before the device save, which is queued with postAtFront on
                    // ChatCacheManager and reads this activity's contactName and phoneNumber
                    // fields.
                    finish();
					ChatCacheManager.getInstance().postAtFront(() -> {
						ContactUtils.addContact(contactName, phoneNumber);
					});
				} else {
                    switch (response.getResult()) {
                        // When contacts permission is held, the contact is written to the device
                        // and ContactInfoActivity opens. Without it only the permission request is
                        // made, and onRequestPermissionsResult completes the save on grant.
                        case 2021:
                            if (PermissionHelper.getInstance().hasContactsPermission(AddContactsByPhoneNumberActivity.this)) {
                                if (ContactUtils.addContact(contactName, phoneNumber)) {
                                    openContactInfo();
                                } else {
									ToastUtil.showToastResource(AddContactsByPhoneNumberActivity.this, R.string.add_contact_failed_please_check);
                                }
                            } else {
                                PermissionHelper.getInstance().requestContactsPermission(AddContactsByPhoneNumberActivity.this);
                            }
                            break;
                        default:
                            ResponseErrors.showErrorMessage(AddContactsByPhoneNumberActivity.this, response);
                    }
                }
            }
        }, transferParty);
    }

	/**
	 * Sends the INTENT_KET_FROM_ADD_CONTACT marker with itself as value, plus the name and
	 * combined number, then closes this screen.
	 */
	private void openContactInfo(){
		Intent intent = new Intent(this, ContactInfoActivity.class);
		intent.putExtra("INTENT_KET_FROM_ADD_CONTACT","INTENT_KET_FROM_ADD_CONTACT");
		intent.putExtra("INTENT_CONTACT_NAME", contactName);
		intent.putExtra("INTENT_PHONE_NUMBER",phoneNumber);
		startActivity(intent);
		finish();
	}

	/**
	 * Picks the default country from the user's stored calling code. If the code maps to a region,
	 * the dial code and name come from CountryRegistry. Otherwise the cached list is searched for
	 * a code equal to "+" plus the number, e.g. 44 matches "+44". With no match, both texts are
	 * set empty.
	 */
	private void updateCountryInfo(){
		List<CountryCode> countries = CountryList.getInstance().getFilteredItems();
		String defaultCode = "";
		String defaultCountry = "";
		int myCountryCode = ChatHistoryStore.getInstance().getSettings().getCountryCode();
		String myRegionCode = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(myCountryCode);
		// "ZZ" is returned for calling codes that map to no region
		if(myRegionCode == "ZZ"){
			for(CountryCode countryCode:countries){
				if(("+" + String.valueOf(myCountryCode)).equals(countryCode.code)){
					defaultCode = countryCode.code;
					defaultCountry = countryCode.name;
					break;
				}
			}
		}
		else{
			CountryRegistry.CountryInfo countryInfo = CountryRegistry.getInstance().getByCode(myRegionCode);
			if (countryInfo != null) {
				defaultCode = countryInfo.getDialCode();
				defaultCountry = countryInfo.getName();
			}
		}
		countryCodeText.setText(defaultCode);
		countryNameText.setText(defaultCountry);
	}




	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A canceled picker keeps the current country. The chosen one arrives as JSON in
		// INTENT_KEY_STRING, and a null parse result is ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 256:
					String code = data.getStringExtra("INTENT_KEY_STRING");
					CountryCode countryCode = CountryCode.fromJson(code);
					if (countryCode != null) {
						countryCodeText.setText(countryCode.code);
						countryNameText.setText(countryCode.name);
					}
					break;
			}
		}
	}

	/**
	 * The request is posted through ChatCacheManager, and the response is handled on the main
	 * thread, where the views can be touched.
	 */
	private void loadCountryList() {
		LoadingDialogHelper.showDialog(this, true);

		ChatCacheManager.getInstance().postImmediately(() -> {
			AccountFacade.getService().requestCountryCodes(response -> ThreadUtils.runOnMainThread(() -> {
				// Both dialogs are dismissed whatever the outcome; on failure the previous list
				// and registry stay as they were.
				LoadingDialogHelper.dismissDialog();
				LoadingDialog.dismiss();
				
				if (response.isSuccess()) {
					List entryList = ((ServerMessage) response).getNodeList().getNodes();
					List<CountryCode> countries = new ArrayList<>();
					// The list starts with a header entry of type 1 named "#", followed by one
					// type 2 entry per server entry with "+" prefixed to its code.
					CountryCode header = new CountryCode();

					header.type = 1;
					header.category = "#";
					header.name = "#";

					countries.add(header);

					for (CountryCodeEntry entry : (List<CountryCodeEntry>) entryList) {
						CountryCode countryCode = new CountryCode();
						countryCode.code = "+" + entry.getCode();
						countryCode.name = entry.getName();
						countryCode.category = entry.getName();

						countryCode.type = 2;
						countries.add(countryCode);

						// Fills CountryRegistry, which updateCountryInfo queries in its region
						// branch.
						CountryRegistry.getInstance().putCountry(entry.getCode(), countryCode.code, countryCode.name);
					}

					CountryList.getInstance().setFilteredItems(countries);
					// Runs again so the default country reflects the new list and registry.
					updateCountryInfo();
				}
			}));
		});
	}

}
