/*
 * Shows a small undimmed menu pinned near the top right of the screen with five entries. Callers
 * configure each entry with an icon, a label and a listener, and may hide three of the entries,
 * all before the first show(). onCreate reads those fields once to fill the layout. A tap on a
 * configured entry calls its listener with this dialog and then dismisses it.
 */
package com.dorlavo.im.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.ViewMediaUtils;

public class MainMoreDialog extends AlertDialog implements View.OnClickListener {

	/**
	 * One listener per entry. A null listener still lets the tap dismiss the dialog.
	 */
	private GroupChatListener groupChatListener;
	private ChannelChatListener channelChatListener;
	private SecuredChatListener securedChatListener;
	private AddFriendListener addFriendListener;
	private ScanQrcodeListener scanQrcodeListener;
	
	private RelativeLayout groupChatLayout;
	private ImageView groupChatIcon;
	private TextView groupChatLabel;

	private RelativeLayout channelChatLayout;
	private ImageView channelChatIcon;
	private TextView channelChatLabel;
	
	private RelativeLayout securedChatLayout;
	private ImageView securedChatIcon;
	private TextView securedChatLabel;

	private RelativeLayout addFriendLayout;
	private ImageView addFriendIcon;
	private TextView addFriendLabel;

	private RelativeLayout scanQrcodeLayout;
	private ImageView scanQrcodeIcon;
	private TextView scanQrcodeLabel;

	
	
	/**
	 * -1 marks an entry that was never configured. onCreate only fills in and wires an entry when
	 * both its icon and text ids are set.
	 */
	private int groupChatIconRes = -1;
	private int groupChatTextRes = -1;

	private int channelChatIconRes = -1;
	private int channelChatTextRes = -1;
	
	private int securedChatIconRes = -1;
	private int securedChatTextRes = -1;

	private int addFriendIconRes = -1;
	private int addFriendTextRes = -1;

	private int scanQrcodeIconRes = -1;
	private int scanQrcodeTextRes = -1;
	
	/**
	 * Only these three entries can be hidden; the group and channel entries are shown as the
	 * layout defines them.
	 */
	private boolean showSecuredChat = true;
	private boolean showAddFriend = true;
	private boolean showScanQrcode = true;;

	public MainMoreDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_main_more);
		getWindow().setBackgroundDrawableResource(R.color.common_transparent_color);
		// remove dim background
		getWindow().setDimAmount(0f);
		
		// With RIGHT|TOP gravity, x and y are offsets from the right and top edges: 2dp in and
		// 35dp down, in a window 174dp wide.
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		getWindow().setGravity(Gravity.RIGHT|Gravity.TOP);
		layoutParams.x= ViewMediaUtils.dpToPx(2);
		layoutParams.y = ViewMediaUtils.dpToPx(35);
		layoutParams.width = ViewMediaUtils.dpToPx(174);
		getWindow().setAttributes(layoutParams);
		groupChatLayout = (RelativeLayout) findViewById(R.id.rl_create_group_chat);
		groupChatIcon = (ImageView) findViewById(R.id.iv_1);
		groupChatLabel = (TextView) findViewById(R.id.tv_create_group_chat);
		
		channelChatLayout = (RelativeLayout) findViewById(R.id.rl_create_channel_chat);
		channelChatIcon = (ImageView) findViewById(R.id.iv_5);
		channelChatLabel = (TextView) findViewById(R.id.tv_create_channel_chat);
		
		securedChatLayout = (RelativeLayout) findViewById(R.id.rl_send_secured_chat);
		securedChatIcon = (ImageView) findViewById(R.id.iv_2);
		securedChatLabel = (TextView) findViewById(R.id.tv_send_secured_chat);
		
		addFriendLayout = (RelativeLayout) findViewById(R.id.rl_add_friend);
		addFriendIcon = (ImageView) findViewById(R.id.iv_3);
		addFriendLabel = (TextView) findViewById(R.id.tv_add_friend);

		scanQrcodeLayout = (RelativeLayout) findViewById(R.id.rl_scan_qrcode);
		scanQrcodeIcon = (ImageView) findViewById(R.id.iv_4);
		scanQrcodeLabel = (TextView) findViewById(R.id.tv_scan_qrcode);

		
		// An entry missing either id keeps the layout's own content and gets no click listener, so
		// tapping it does nothing.
		if(groupChatIconRes != -1 && groupChatTextRes != -1)
		{
			groupChatIcon.setImageResource(groupChatIconRes);
			groupChatLabel.setText(groupChatTextRes);
			groupChatLayout.setOnClickListener(this);
		}
		if(channelChatIconRes != -1 && channelChatTextRes != -1)
		{
			channelChatIcon.setImageResource(channelChatIconRes);
			channelChatLabel.setText(channelChatTextRes);
			channelChatLayout.setOnClickListener(this);
		}
		if(securedChatIconRes != -1 && securedChatTextRes != -1)
		{
			securedChatIcon.setImageResource(securedChatIconRes);
			securedChatLabel.setText(securedChatTextRes);
			securedChatLayout.setOnClickListener(this);
		}
		if(addFriendIconRes != -1 && addFriendTextRes != -1)
		{
			addFriendIcon.setImageResource(addFriendIconRes);
			addFriendLabel.setText(addFriendTextRes);
			// Only the add-friend and scan entries get this text color.
			addFriendLabel.setTextColor(getContext().getResources().getColor(R.color.color_e70d09));
			addFriendLayout.setOnClickListener(this);
		}
		if(scanQrcodeIconRes != -1 && scanQrcodeTextRes != -1)
		{
			scanQrcodeIcon.setImageResource(scanQrcodeIconRes);
			scanQrcodeLabel.setText(scanQrcodeTextRes);
			scanQrcodeLabel.setTextColor(getContext().getResources().getColor(R.color.color_e70d09));
			scanQrcodeLayout.setOnClickListener(this);
		}

		// Visibility is applied only here, so the visibility setters must be called before the
		// first show().
		if(showSecuredChat)
		{
			securedChatLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			securedChatLayout.setVisibility(View.GONE);
			
		}
		
		if(showAddFriend)
		{
			addFriendLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			addFriendLayout.setVisibility(View.GONE);
			
		}

		if(showScanQrcode)
		{
			scanQrcodeLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			scanQrcodeLayout.setVisibility(View.GONE);
			
		}
	}
	
	
	/**
	 * Like the other item setters, this only stores values; calls made after onCreate do not
	 * update the views.
	 */
	public void setGroupChatItem(int iconRes, int textRes, GroupChatListener listener){
		this.groupChatIconRes = iconRes;
		this.groupChatTextRes = textRes;
		this.groupChatListener = listener;
	}
	public void setChannelChatItem(int iconRes, int textRes, ChannelChatListener listener){
		this.channelChatIconRes = iconRes;
		this.channelChatTextRes = textRes;
		this.channelChatListener = listener;
	}
	
	public void setSecuredChatItem(int iconRes, int textRes, SecuredChatListener listener){
		this.securedChatIconRes = iconRes;
		this.securedChatTextRes = textRes;
		this.securedChatListener = listener;
	}
	
	public void setAddFriendItem(int iconRes, int textRes, AddFriendListener listener){
		this.addFriendIconRes = iconRes;
		this.addFriendTextRes = textRes;
		this.addFriendListener = listener;
	}
	
	public void setScanQrcodeItem(int iconRes, int textRes, ScanQrcodeListener listener){
		this.scanQrcodeIconRes = iconRes;
		this.scanQrcodeTextRes = textRes;
		this.scanQrcodeListener = listener;
	}
	
	/**
	 * Stored only; read once by onCreate.
	 */
	public void setScanQrcodeVisible(boolean visible)
	{
		this.showScanQrcode = visible;
	}
	
	public void setSecuredChatVisible(boolean visible)
	{
		this.showSecuredChat = visible;
	}
	
	public void setAddFriendVisible(boolean visible)
	{
		this.showAddFriend = visible;
		
	}
	
	/**
	 * Five single-method interfaces of the same shape let each entry take its own callback type.
	 */
	public interface GroupChatListener {
		void onItemSelected(MainMoreDialog dialog);
	}
	public interface ChannelChatListener {
		void onItemSelected(MainMoreDialog dialog);
	}
	
	public interface SecuredChatListener {
		void onItemSelected(MainMoreDialog dialog);
	}

	public interface AddFriendListener {
		void onItemSelected(MainMoreDialog dialog);
	}
	
	public interface ScanQrcodeListener {
		void onItemSelected(MainMoreDialog dialog);
	}
	
	/**
	 * The listener runs before dismiss(), so it can still use the dialog it receives.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_create_group_chat:
			if(groupChatListener!=null)
			{
				groupChatListener.onItemSelected(this);
			}
			dismiss();
			break;
		case R.id.rl_create_channel_chat:
			if(channelChatListener!=null)
			{
				channelChatListener.onItemSelected(this);
			}
			dismiss();
			break;
		case R.id.rl_send_secured_chat:
			if(securedChatListener!=null)
			{
				securedChatListener.onItemSelected(this);
			}
			dismiss();
			break;
		case R.id.rl_add_friend:
			if(addFriendListener!=null)
			{
				addFriendListener.onItemSelected(this);
			}
			dismiss();
			break;
		case R.id.rl_scan_qrcode:
			if(scanQrcodeListener!=null)
			{
				scanQrcodeListener.onItemSelected(this);
			}
			dismiss();
			break;
		default:
			break;
		}

	}
}
