/*
 * Shows one incoming contact request and lets the user accept, ignore or blacklist it. The
 * request, its state and its list position arrive as intent extras. bindApplyContact fills in the
 * avatar, name, channel and messages and uses the state to choose which buttons show. Each action
 * sends the first apply id, the action and any remark name through DataFacade. On success the
 * activity returns RESULT_OK with the position and action value and finishes; on failure it shows
 * a toast. A remark chosen in SetApplyContactRemarkActivity replaces the displayed name and goes
 * out with the next action.
 */
package com.dorlavo.im.contact.verify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevo.facade.DataFacade;
import com.lanvevo.enums.friend.FriendEnums;
import com.lanvevo.enums.friend.FriendRequestEnums;
import com.lanvevo.f.o.a.b.b.a.d.ContactApplyListHolder;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.dorlavo.im.widget.view.ProgressTextButton;

import java.util.List;

public class ApplyContactDetailActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {

	/**
	 * Result keys: the caller reads the row position and the action value from the returned
	 * intent.
	 */
	public static final String EXTRA_REQUEST_POSITION = "EXTRA_REQUEST_POSITION";
	public static final String EXTRA_REQUEST_TYPE = "EXTRA_REQUEST_TYPE";
	private static final int REQUEST_CODE_EDIT_REMARK_NAME = 1003;

	private ContactApplyListHolder.ApplyAppContact applyContact;
	private int requestState;
	private int requestPosition;

	/**
	 * Null until the edit screen returns a remark; passed as it stands with every request action.
	 */
	private String remarkName;
	private ViewGroup contentContainer2;
	private CustomRoundImage avatarView;
	private TextView nickNameView;
	private TextView nickNameAfterRemarkView;
	private ImageView editRemarkIcon;
	private TextView applyChannelView;
	private TextView applyMessageView;
	private ProgressTextButton acceptButton;
	private ProgressTextButton ignoreButton;
	private TextView blackListView;

	@Override
	protected String getTitleText() {
		return getString(R.string.apply_contact_detail);
	}

	@Override
	protected void parseIntentExtras() {
		applyContact = (ContactApplyListHolder.ApplyAppContact) getIntent().getSerializableExtra("APPLY_APP_CONTACT");
		// Missing extras fall back to state 0 and position -1.
		requestState = getIntent().getIntExtra("EXTRA_REQUEST_STATE", 0);
		requestPosition = getIntent().getIntExtra(EXTRA_REQUEST_POSITION, -1);
	}

	@Override
	protected void onViewBound() {
		contentContainer2 = (ViewGroup) findViewById(R.id.ll_container);
		avatarView = (CustomRoundImage) findViewById(R.id.cri_avatar);
		nickNameView = (TextView) findViewById(R.id.tv_nick_name);
		nickNameAfterRemarkView = (TextView) findViewById(R.id.tv_nick_name_after_remark);
		editRemarkIcon = (ImageView) findViewById(R.id.iv_edit_remark_name);
		applyChannelView = (TextView) findViewById(R.id.tv_apply_channel);
		applyMessageView = (TextView) findViewById(R.id.tv_apply_msg);
		acceptButton = (ProgressTextButton) findViewById(R.id.btn_accept);
		acceptButton.setText(R.string.pass_verify);
		ignoreButton = (ProgressTextButton) findViewById(R.id.btn_ignore);
		ignoreButton.applyDefaultStyle();
		ignoreButton.setText(R.string.message_ignore_unread_shortening);

		blackListView = (TextView) findViewById(R.id.tv_add_to_black_list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_contact_detail);
		// Relies on parseIntentExtras and onViewBound having run before this, so applyContact and
		// the views are set.
		bindApplyContact(applyContact);
	}

	@Override
	protected void onViewsReady() {
		editRemarkIcon.setOnClickListener(this);
		acceptButton.setOnClickListener(this);
		ignoreButton.setOnClickListener(this);
		blackListView.setOnClickListener(this);
	}

	private void bindApplyContact(ContactApplyListHolder.ApplyAppContact applyContact) {
		// A null request hides the whole content block, while the buttons still follow
		// requestState.
		if (applyContact != null) {
			avatarView.loadUrlWithName(applyContact.getUserAvatar(), applyContact.getUserNickName());
			nickNameView.setText(applyContact.getUserNickName());
			String text = getString(R.string.format_apply_from, AppUtils.getApplyContactTypeText(getActivityContext(), toChannelType(applyContact.getApplyMessageList())));
			applyChannelView.setText(text);
			applyMessageView.setText(buildApplyMessage(applyContact.getApplyMessageList()));
			contentContainer2.setVisibility(View.VISIBLE);
		} else {
			contentContainer2.setVisibility(View.GONE);
		}
		// Only state 2 hides the ignore button; the accept label is the same in every branch.
		switch (requestState) {
			case 0:
				ignoreButton.setVisibility(View.VISIBLE);
				acceptButton.setText(R.string.pass_verify);
				break;
			case 2:
				ignoreButton.setVisibility(View.GONE);
				acceptButton.setText(R.string.pass_verify);
				break;
			case 1:
			default:
				ignoreButton.setVisibility(View.VISIBLE);
				acceptButton.setText(R.string.pass_verify);
				break;
		}
		// State 3 hides the blacklist entry.
		if (requestState == 3) {
			blackListView.setVisibility(View.GONE);
		} else {
			blackListView.setVisibility(View.VISIBLE);
		}
	}

	private FriendEnums.FriendSource toChannelType(List<ContactApplyListHolder.ApplyAppContact.ApplyMessage> applyContactMessageList) {
		// Only the first message decides the channel. A null or empty list, or a null first
		// message, gives UNKNOW.
		FriendEnums.FriendSource applyChannel = FriendEnums.FriendSource.UNKNOW;
		if (applyContactMessageList != null && applyContactMessageList.size() > 0) {
			ContactApplyListHolder.ApplyAppContact.ApplyMessage sourceMessage = applyContactMessageList.get(0);
			if (sourceMessage != null) {
				applyChannel = sourceMessage.getApplyContactChannel();
			}
		}
		return applyChannel;
	}

	private String buildApplyMessage(List<ContactApplyListHolder.ApplyAppContact.ApplyMessage> applyContactMessageList) {
		StringBuilder builder = new StringBuilder();
		if (applyContactMessageList != null && applyContactMessageList.size() > 0) {
			ContactApplyListHolder.ApplyAppContact.ApplyMessage message;
			// Joins the messages with newlines. A null message adds no text but keeps its
			// separator, so [m1, null, m3] gives m1, an empty line, then m3.
			for (int i = 0; i < applyContactMessageList.size(); i++) {
				message = applyContactMessageList.get(i);
				if (message != null) {
					builder.append(message.getUserApplyMsg());
				}
				if (i != applyContactMessageList.size() - 1) {
					builder.append("\n");
				}
			}
		}
		return builder.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_edit_remark_name:
				gotoActivityForResult(SetApplyContactRemarkActivity.getStartIntent(getActivityContext(), remarkName), REQUEST_CODE_EDIT_REMARK_NAME);
				break;
			case R.id.btn_accept:
				handleRequestAction(FriendRequestEnums.FriendRequestAction.AGREE);
				break;
			case R.id.btn_ignore:
				handleRequestAction(FriendRequestEnums.FriendRequestAction.IGNORE);
				break;
			case R.id.tv_add_to_black_list:
				showAddToBlacklistDialog();
				break;
			default:
				break;
		}
	}

	private void handleRequestAction(final FriendRequestEnums.FriendRequestAction action) {
		// Without a request there is no apply id to send, so every action does nothing.
		if (applyContact == null) {
			return;
		}
		// When AppUtils.isThrottleIntervalPassed(1000L) returns false, the tap is dropped
		// entirely.
		if (AppUtils.isThrottleIntervalPassed(1000L)) {
			// Only accept and ignore show progress; the blacklist action is sent without any.
			if (FriendRequestEnums.FriendRequestAction.AGREE == action) {
				acceptButton.setProgress(true);
			} else if (FriendRequestEnums.FriendRequestAction.IGNORE == action) {
				ignoreButton.setProgress(true);
			}
			DataFacade.getInstance().load(result -> {
				if (FriendRequestEnums.FriendRequestAction.AGREE == action) {
					acceptButton.setProgress(false);
				} else if (FriendRequestEnums.FriendRequestAction.IGNORE == action) {
					ignoreButton.setProgress(false);
				}
				if (result.isSuccess()) {
					// Reuses the launching intent, so the result also carries the original extras
					// alongside the position and action value.
					Intent intent = getIntent();
					intent.putExtra(EXTRA_REQUEST_POSITION, requestPosition);
					intent.putExtra(EXTRA_REQUEST_TYPE, action.getValue());
					setResult(RESULT_OK, intent);
					finish();
				} else {
					showToast(R.string.toast_request_fail);
				}
			}, applyContact.getFirstApplyId(), action, remarkName);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
				case REQUEST_CODE_EDIT_REMARK_NAME:
					remarkName = data.getStringExtra("USER_REMARK_NAME");
					String oldNickName = nickNameView.getText().toString();
					// The original nickname moves to the secondary line only the first time, while
					// that line is empty. With nickname Tom and remark Tommy, the main name shows
					// Tommy and the line below shows the nickname prefix plus Tom. A later remark
					// T2 replaces only the main name.
					if (StringUtils.isEmpty((CharSequence) nickNameAfterRemarkView.getText().toString()) && !StringUtils.isEmpty((CharSequence) oldNickName)) {
						nickNameAfterRemarkView.setText(getString(R.string.person_detail_nickname) + oldNickName);
						nickNameAfterRemarkView.setVisibility(View.VISIBLE);
					}
					nickNameView.setText(remarkName);
					break;
				default:
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void showAddToBlacklistDialog() {
		CommonDialog dialog = new CommonDialog(getActivityContext());
		dialog.setTitle(getString(R.string.title_add_to_blacklist));
		dialog.setMessage(getString(R.string.content_add_to_blacklist));
		// Blacklisting uses the same handleRequestAction path, and only after the user confirms.
		dialog.setPositiveButton(getString(R.string.ok), (CommonDialog.ConfirmListener) confirmedDialog -> handleRequestAction(FriendRequestEnums.FriendRequestAction.ADD_TO_BLACK_LIST));
		dialog.setNegativeButton(getString(R.string.cancel), (CommonDialog.CancelListener) shownDialog -> shownDialog.dismiss());
		dialog.show();
	}

	/**
	 * The extra keys here must match those read in parseIntentExtras.
	 */
	public static Intent getStartIntent(Context context, ContactApplyListHolder.ApplyAppContact applyContact, int requestState, int requestPosition) {
		Intent intent = new Intent(context, ApplyContactDetailActivity.class);
		intent.putExtra("APPLY_APP_CONTACT", applyContact);
		intent.putExtra("EXTRA_REQUEST_STATE", requestState);
		intent.putExtra(EXTRA_REQUEST_POSITION, requestPosition);
		return intent;
	}

}
