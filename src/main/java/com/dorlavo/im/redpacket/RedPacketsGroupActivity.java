/*
 * Runs the screen for sending a red packet, either to a single user or to a group, where a group
 * packet splits a total at random or gives each member a fixed amount. onCreate reads the launch
 * extras, binds views and listeners, and loads the cover themes, the amount limits (limitConfig)
 * and the message length cap (maxCount) from cache or network. Text watchers on the amount and
 * count fields re-validate on every edit against limitConfig, set amountValid and countValid, and
 * enable the send button through updateSubmitState. Sending goes through a pay-password screen
 * (request 13), whose result re-runs validateInput, builds a VirtualNumInfo request and maps
 * failure codes or messages to dialogs.
 */
package com.dorlavo.im.redpacket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.cache2.SessionState;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.GroupFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.facade.ThemeManager;
import com.lanvevo.feature.online.api.business.bean.response.stats.Bounds;
import com.lanvevo.feature.online.api.business.bean.response.stats.ItemsHolder;
import com.lanvevo.feature.online.api.business.bean.response.stats.TrafficStats;
import com.lanvevo.f.o.a.b.b.b.entity.LabelHolder;
import com.lanvevo.f.o.a.b.b.b.entity.VirtualNumInfo;
import com.alsara.corefeatures.summary.ChatSummary;
import com.alsara.lib.behind.client.datamodel.enums.Language;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.dialog.RoundCancelDialog;
import com.dorlavo.im.http.AnimationCache;
import com.dorlavo.im.login.BindPhoneActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.redpacketui.utils.UiUtils;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.wallet.CustomServiceActivity;
import com.dorlavo.im.setting.wallet.ForgetPayPswActivity;
import com.dorlavo.im.setting.wallet.RechargeActivity;
import com.dorlavo.im.setting.wallet.crypto.PasswordEncryptor;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.dialog.OkDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RedPacketsGroupActivity extends ShanLiaoActivityWithCreate implements View.OnClickListener
        ,View.OnFocusChangeListener
      {
    /**
     * Keys for intent extras; none of them is read in this class, which reads its own literal keys
     * instead.
     */
    public static final String RedPacketsType = "RedPacketsType";
    public static final String IsMyself = "IsMyself";
    public static final String IsOpen="IsOpen";
    private EditText messageEdit, numberEdit, amountEdit;
    private TextView remarkHint, totalAmountText,changeTypeText;
    private Button sendButton;
    private RelativeLayout coverRootLayout, numberLayout;
    private LinearLayout coverContainer,changeTypeLayout;
    private ImageView coverImage,amountIcon;
    private View selectedCover ;
    private String selectedCoverTitle;
    private LayoutInflater inflater;
    private RoundCancelDialog cancelDialog;
    private CommonDialog confirmDialog;
    private MyHorizontalScrollView coverScroll;
    /**
     * Set only by checkAmount and checkGroupAmount on success, and cleared by every validation
     * pass, an empty amount field and a mode switch; gates the send button together with
     * countValid.
     */
    private boolean amountValid;
    /**
     * Limit set used by every amount and count check; while it is null, checkAmount and checkCount
     * show the "config not loaded" error and no input passes.
     */
    private TrafficStats limitConfig;
    private boolean countValid;
    /**
     * Upper bound on the number of code points in the message field, enforced only when greater
     * than zero; filled from SessionState, or 25 when the network load fails.
     */
    private int maxCount;
    private TextView unitText,descriptionText,amountLabel,restrictionPrompt,numberText;
    /**
     * True for a random-split group packet (amount field is the total), false for a fixed packet
     * (amount field is the amount for each packet); toggled by the change-type text.
     */
    private boolean isRandomMode = true;
    /**
     * Last parsed packet count; 0 while the count field is empty, and kept at its last parsed
     * value when parsing fails.
     */
    private int count;
    private long receiverUid;
    private String receiverNickname;
    private long groupId;
    private boolean isGroup = true;
    private int memberCount;
    private int roomType;
    /**
     * Longest whole-number part allowed in the amount field while it has no dot, and the most
     * digits kept after the dot.
     */
    private final int maxDigits = 7;
    private final int decimalDigits = 2;
    /**
     * Last parsed amount in currency units; -1 means nothing is typed, which updateErrorPrompt and
     * checkGroupAmount treat as "no amount yet".
     */
    private float amount = -1;
    private boolean pending = false;

    protected InputMethodManager imm;
      /**
       * Builds the launch intent; the nickname is only added when non-empty, and
       * unregisterReceivers falls back to "" when it is absent.
       */
      public static Intent newIntent(boolean isGroup, long receiverUid, String receiverNickname, long groupId, int roomType){
        Intent intent = new Intent(ShanliaoApplication.getSharedContext(), RedPacketsGroupActivity.class);
        intent.putExtra("is_group", isGroup);
        intent.putExtra("group_id", groupId);
        intent.putExtra("param_room_type", roomType);
        intent.putExtra("receiver_uid", receiverUid);
        if(!TextUtils.isEmpty(receiverNickname)){
            intent.putExtra("receiver_nickname", String.valueOf(receiverNickname));
        }
        return intent;
    }
    /**
     * Copies the launch extras into fields; groupId and memberCount are only filled for a group
     * chat, and memberCount (the group member list size) only feeds the member-count label in
     * updateModeUi.
     */
    private void unregisterReceivers(){
        Bundle bundle = getIntent().getExtras();
        isGroup = bundle.getBoolean(("is_group"), true);
        roomType = bundle.getInt("param_room_type", 0);
        if (isGroup) {
            groupId = bundle.getLong("group_id", 0);
            List<com.alsara.corefeatures.model.membership.MemberProfile> students = GroupFacade.getInstance().getGroupMembers(groupId);
            memberCount = students.size();

        }
        receiverUid = bundle.getLong("receiver_uid", 0);
        receiverNickname = bundle.getString(("receiver_nickname"), "");
    }


    @Override
    protected boolean shouldSetupStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_red_packets);
        getNavigationBar().setNavigationBarColor(R.color.common_red_packets_main_color);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        unregisterReceivers();
        setupRightButton();
        bindViews();
        setupListeners();
        // Runs a first time before any config is loaded so the layout matches the mode, and again
        // after the loads start; each group run clears both fields, which fires their watchers.
        updateModeUi();
        loadCoverList();
        loadAmountConfig(true);
        loadRedPacketLimit(true);
        updateModeUi();

        if(!NetworkUtils.isNetworkConnected()) {
            ToastUtil.showToastResource(this, R.string.network_is_failed_please_retry);
        }
        restoreFragmentState();

    }
    @Override
    protected void setupBackButton() {
        super.setupBackButton();
        applyWhiteTitleBar();
    }
     /**
      * Makes the three inputs report focus changes to onFocusChange, and routes clicks on the root
      * layout to onClick, where they reach the default branch.
      */
     private void restoreFragmentState() {

         numberEdit.setOnFocusChangeListener(this);
         amountEdit.setOnFocusChangeListener(this);
         messageEdit.setOnFocusChangeListener(this);
         findViewById(R.id.ll_root).setOnClickListener(this);
     }
      private void hideSoftInput() {
          InputMethodManager manager = ( InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
          if(manager != null ){
              manager.hideSoftInputFromWindow(numberEdit.getWindowToken(), 0);
          }
      }  
    /**
     * Uses the cached theme list when it has entries, starting downloads for all of them;
     * otherwise shows a loading dialog and queries the themes, showing covers on success and a
     * toast with the mapped error on failure.
     */
    private void loadCoverList(){
        List<ChatSummary> themes = new ArrayList<>(ThemeManager.getInstance().getThemes());
        if(!themes.isEmpty()){
            AnimationCache.getInstance().downloadAll(themes);
            showCovers(themes);
        }else{
            LoadingDialogHelper.showDialog(this, false);
            ThemeManager.getInstance().queryTheme(result -> {
                ThreadUtils.runOnUiThread(() -> {
                    LoadingDialogHelper.dismissDialog();
                    if(result.isSuccess()) {
                        ItemsHolder response = (ItemsHolder)result;
                        // A null item list stays null; showCovers ignores null or empty lists, so
                        // the cover row then stays empty.
                        List<ChatSummary> themes1 = null;
                        if(response.getItems() != null)
                            themes1 = new ArrayList<>(response.getItems());
                        showCovers(themes1);
                    } else {
                        ToastUtil.showToast(getActivityContext(), ResponseErrors.getErrorMessage(this, result));
                    }
                });
                return;
            });
        }
    }
    /**
     * With isFromCache true and a positive cached status, that status is taken as maxCount right
     * away; otherwise it loads the model and reads the status on the UI thread, falling back to 25
     * on failure.
     */
    private void loadRedPacketLimit(boolean isFromCache){
        if(SessionState.getInstance().getStatus()>0 && isFromCache) {
            maxCount = SessionState.getInstance().getStatus();
        } else {
            SessionState.getInstance().loadModel(
                    result -> {
                        ThreadUtils.runOnUiThread(() -> {
                            LoadingDialogHelper.dismissDialog();
                            if(result.isSuccess()) {
                                maxCount = SessionState.getInstance().getStatus();
                            } else {
                                maxCount = 25;
                            }
                        });
                        return;
                    });
        }
    }
    /**
     * Uses the cached limit model when present and caching is allowed; otherwise loads it for the
     * stored account level (default 1). On failure limitConfig keeps its previous value, possibly
     * null.
     */
    private void loadAmountConfig(boolean isFromCache){
        if(SessionState.getInstance().hasModel() && isFromCache){
            limitConfig = SessionState.getInstance().getModel();
        }else{
            Integer level = (Integer) LanguagePrefs.getPreference(this, "account_level", 1);
            SessionState.getInstance().loadModelById(level, result ->{
                ThreadUtils.runOnUiThread(() ->{
                    LoadingDialogHelper.dismissDialog();
                    if(result.isSuccess()){
                        limitConfig = SessionState.getInstance().getModel();
                    }
                });
            });
        }
    }
    @Override
    protected String getNavigationTitle() {
        return getString(R.string.send_money_title);
    }

    @Override
    protected void onRightButtonClick() {
          gotoActivity(new Intent(this, RedPacketsRecord.class));
    }

    private void setupRightButton(){
        getRightButton().setBackgroundResource(R.drawable.icon_wallet_bill_white);
        getRightButton().setVisibility(View.VISIBLE);
    }
    /**
     * Recolors the title bar to white text with a white back icon, to match the red navigation bar
     * set in onCreate.
     */
    private void applyWhiteTitleBar() {
        // The back button is set up before the right button is made (ShanLiaoActivityWithCreate).
        if (getRightButton() != null) {
            getRightButton().getTextView().setTextColor(UiUtils.getColor(R.color.white));
        }
        getNavigationBar().getTitleView().setTextColor(UiUtils.getColor(R.color.white));
        getBackButton().setBackgroundResource(R.drawable.ml_top_bar_back);
    }

    private void bindViews(){
        numberEdit = (EditText) findViewById(R.id.edt_group_red_packets_num);
        amountEdit = (EditText) findViewById(R.id.edt_group_red_packets_amount);
        messageEdit = (EditText) findViewById(R.id.edt_group_red_packets_text);
        remarkHint = findViewById(R.id.tv_red_packet_remark_hint);
        totalAmountText = (TextView) findViewById(R.id.tv_group_red_packets);
        sendButton = (Button) findViewById(R.id.btn_group_red_packets);
        sendButton.setEnabled(false);
        changeTypeText = (TextView) findViewById(R.id.tv_group_red_packets_change_type);
        coverScroll = (MyHorizontalScrollView)findViewById(R.id.hs_group_red_packets_cover);
        coverContainer = (LinearLayout)findViewById(R.id.ll_group_red_packets_cover_ItemContainer);
        coverRootLayout = findViewById(R.id.rl_red_packets_cover_root);
        coverImage = findViewById(R.id.iv_red_packets_cover);
        // Starts the cover preview container in the selected state.
        findViewById(R.id.rl_red_packets_cover).setSelected(true);

        numberLayout = (RelativeLayout)findViewById(R.id.rl_group_red_packets_num);
        changeTypeLayout = (LinearLayout)findViewById(R.id.ll_group_red_packets_change_type);
        descriptionText = findViewById(R.id.tv_group_red_packets_description);
        amountLabel = findViewById(R.id.tv_group_red_packets_amount);
        amountIcon = findViewById(R.id.iv_group_red_packets_amount);
        restrictionPrompt = findViewById(R.id.tv_group_red_packets_restriction_prompt);
        numberText = findViewById(R.id.tv_group_red_packets_number);
        ((TextView)findViewById(R.id.tv_group_bottom_hint)).setText(getString(R.string.returned_after_24_hours));

        inflater = LayoutInflater.from(this);
        unitText = findViewById(R.id.tv_group_red_packets_ge);

        // The count unit text is only shown for simplified or traditional Chinese; other languages
        // get an empty unit.
        if( LanguagePrefs.getResolvedLanguage() == Language.SIMPLIFIED_CHINESE
                || LanguagePrefs.getResolvedLanguage() == Language.TRADITIONAL_CHINESE){
            unitText.setText(R.string.count_unit);
        }else{
            unitText.setText("");
        }
    }

    // 检查红包总金额
    private boolean checkAmount(String content) {
        // Both flags start false, so any early return leaves the amount invalid; the field turns
        // red at the start and only returns to the normal color on success.
        amountValid = false;
        boolean result = false;
        if(TextUtils.isEmpty(content)){
            showError(getString(R.string.input_redpacket_amount));
        }
        else{
            amountEdit.setTextColor(ViewMediaUtils.getColorValue(R.color.common_red_packets_main_color));
            try{
                // Stores the parsed value in the amount field even when later checks fail, so
                // updateErrorPrompt sees a non -1 amount and keeps the prompt visible.
                amount = Float.parseFloat(content);
            }
            catch(Exception e){
                e.printStackTrace();
                showError(getString(R.string.input_redpacket_amount_error));
                return result;
            }
            if(amount < 0.01f){
                showError(getString(R.string.red_packets_restriction_prompt_price_cant_be_less_than_001));
            }
            else if(limitConfig == null){
                showError(getString(R.string.unload_redpacket_config_info));
            }
            else{ //检查聊天类型
                if(this.isGroup){ //群红包
                    result = checkGroupAmount(count, amount);
                }
                else if((int)(100 * amount) > limitConfig.getStartTime()){ // 普通红包
                    showError(getString(R.string.red_packets_amount_cant_be_more_than_x, AppUtils.formatMoney(limitConfig.getStartTime())));
                }
                else{
                    amountEdit.setTextColor(ViewMediaUtils.getColorValue(R.color.color_333333));
                    amountValid = true;
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Group rules in hundredths (amountFen). Random mode: amountFen divided by the max count, and
     * amountFen divided by count, must not exceed getDuration(); count must not exceed amountFen;
     * amountFen must not exceed getBytesSent(). Fixed mode: the amount must not exceed
     * getEndTime() or getBytesSent(), and amountFen times count must not exceed getBytesSent().
     * With amount -1 it returns false without an error message.
     */
    private boolean checkGroupAmount(int count, float amount) {
        boolean result = false;
        amountEdit.setTextColor(ViewMediaUtils.getColorValue(R.color.common_red_packets_main_color));
        amountValid = false;
        if(amount != -1){
            if(count > limitConfig.getBytesReceived()){
                showError(getString(R.string.red_packets_max_number_limit, String.valueOf(limitConfig.getBytesReceived())));
            }
            else{
                if(this.isGroup){
                    int amountFen = (int)(100 * amount);
                    if(isRandomMode){
                        // 检查数量和额度的比例
                        if(limitConfig.getBytesReceived() != 0 && amountFen / limitConfig.getBytesReceived() > limitConfig.getDuration()){
                            showError(getString(R.string.red_packets_amount_cant_be_more_than_x, AppUtils.formatMoney(limitConfig.getDuration())));
                            return result;
                        }
                        else if(count > 0) {
                            if(amountFen / count > limitConfig.getDuration()) {
                                showError(getString(R.string.red_packets_amount_cant_be_more_than_x, AppUtils.formatMoney(limitConfig.getDuration())));
                                return result;
                            }
                            else if(count > amountFen) {
                                showError(getString(R.string.red_packets_restriction_prompt_price_cant_be_less_than_001));
                                return result;
                            }
                        }
                        if(amountFen > limitConfig.getBytesSent()){
                            showError(getString(R.string.red_packets_group_amount_cant_be_more_than_x, AppUtils.formatMoney(limitConfig.getBytesSent())));
                            return result;
                        }
                    }
                    else{
                        if(amountFen > limitConfig.getEndTime()){
                            showError(getString(R.string.red_packets_amount_cant_be_more_than_x, AppUtils.formatMoney(limitConfig.getEndTime())));
                            return result;
                        }
                        else if(amountFen > limitConfig.getBytesSent()){
                            showError(getString(R.string.red_packets_group_amount_cant_be_more_than_x, AppUtils.formatMoney(limitConfig.getBytesSent())));
                            return result;
                        }
                        else if(count > 0){
                            // In fixed mode the typed value is the amount for each packet, so the
                            // total is checked as amountFen times count; e.g. 2.50 for 4 packets
                            // is 250 times 4, or 1000 hundredths.
                            if(amountFen * count > limitConfig.getBytesSent()){
                                showError(getString(R.string.red_packets_group_amount_cant_be_more_than_x, AppUtils.formatMoney(limitConfig.getBytesSent())));
                                return result;
                            }
                        }
                    }
                }
                amountValid = true;
                amountEdit.setTextColor(ViewMediaUtils.getColorValue(R.color.color_333333));
                result = true;
            }
        }
        return result;
    }

    /**
     * For a single-user chat it skips all checks and returns true. For a group, once the count
     * parses as positive and stays within getBytesReceived(), countValid is set and the amount is
     * re-checked against the new count; the return value stays true even if that amount check
     * fails.
     */
    private boolean checkCount(String content) {
        boolean result = false;
        countValid = false;
        if (this.isGroup){
            numberEdit.setTextColor(ViewMediaUtils.getColorValue(R.color.common_red_packets_main_color));
            try{
                count = Integer.parseInt(content);
            }
            catch(Exception e){
                e.printStackTrace();
                showError(getString(R.string.input_redpacket_number_error));
                return result;
            }
            if(count <= 0){
                showError(getString(R.string.input_redpacket_number_error));
                return result;
            }
            else if(limitConfig == null){
                showError(getString(R.string.unload_redpacket_config_info));
                return result;
            }
            else if(count > limitConfig.getBytesReceived()){
                showError(getString(R.string.red_packets_max_number_limit, String.valueOf(limitConfig.getBytesReceived())));
                return result;
            }
            countValid = true;
            // The amount's validity depends on the count (ratio and fixed total checks), so
            // changing the count must refresh amountValid.
            checkGroupAmount(count, amount);
        }
        numberEdit.setTextColor(ViewMediaUtils.getColorValue(R.color.color_333333));
        result = true;
        return result;
    }

    // 检查是否可以发送红包（阅后即焚模式、金额、封面、个数）
    private boolean validateInput(){
        boolean result = false;
        if(this.isGroup){
        	if (ChatFacade.getInstance().isDestructMode(groupId)) {
				// Confirming the dialog closes the whole screen, not just the dialog.
				showOkDialog(RedPacketsGroupActivity.this, R.string.can_not_trasfer_on_destruct_mode, new OkDialog.OkCallback() {
					@Override
					public void onOk() {
						RedPacketsGroupActivity.this.finish();
					}
				});
				return result;
			}
        }else {
			if(ChatMessageFacade.getInstance().isDestructMode(receiverUid)
					|| SecuredChatFacade.getInstance().isDestructMode(receiverUid)) {
				showOkDialog(RedPacketsGroupActivity.this, R.string.can_not_trasfer_on_destruct_mode, new OkDialog.OkCallback() {
					@Override
					public void onOk() {
						RedPacketsGroupActivity.this.finish();
					}
				});
				return result;
			}
		}

        if(checkAmount(amountEdit.getText().toString())){
            if(selectedCover == null){
                showError(getString(R.string.select_redpacket_theme));
            }
            else if(!this.isGroup || checkCount(numberEdit.getText().toString())){
                result = true;
            }
        }
        return result;
    }

    //为各种UI绑定事件
    private void setupListeners(){
    	sendButton.setOnClickListener(this);
    	changeTypeText.setOnClickListener(this);

        // Tapping anywhere on the amount row focuses the amount field and asks for the soft
        // keyboard; the number row below does the same for the count field.
        findViewById(R.id.rl_group_red_packets_amount).setOnClickListener(v -> {
            amountEdit.requestFocus();
            amountEdit.setFocusable(true);
            amountEdit.setFocusableInTouchMode(true);
            imm.showSoftInput(amountEdit, InputMethodManager.SHOW_IMPLICIT);

        });
        numberLayout.setOnClickListener(v -> {
            numberEdit.requestFocus();
            numberEdit.setFocusable(true);
            numberEdit.setFocusableInTouchMode(true);
            imm.showSoftInput(numberEdit, InputMethodManager.SHOW_IMPLICIT);
        });

    	messageEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateHintVisibility(s);
                String content = s.toString();
                // When an insert pushes the message past maxCount code points, the inserted span
                // [start, start+count) is removed; here count is the watcher parameter, not the
                // field. setText re-enters this watcher, but the shorter text passes the limit, so
                // it stops.
                if(maxCount > 0 && (content.codePointCount(0, content.length()) > maxCount)){
                    String text = s.toString().substring(0, start) + s.subSequence(start + count, s.length());
                    // If removing the inserted span still leaves the text too long (the limit was
                    // lowered after the text was typed), the text is left as it is.
                    if(text.codePointCount(0, text.length()) <= maxCount){
                        messageEdit.setText(text);
                        messageEdit.setSelection(start);
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    	numberEdit.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
                // A non-empty count is validated on every change; an empty field resets count to 0
                // so updateErrorPrompt hides the count error instead of showing it for a blank
                // field.
                if(s.length() > 0){
                    checkCount(s.toString());
                    updateErrorPrompt();
                }
                else { // 为红包个数添加默认值
                    count = 0;
                    countValid = false;
                    updateErrorPrompt();
                }
                // Bold text is faked through the paint only while the field has content, so the
                // empty hint is drawn in normal weight.
                TextPaint tp = numberEdit.getPaint();
                if (numberEdit.length()>0){
                    tp.setFakeBoldText(true);

                }else {
                    tp.setFakeBoldText(false);
                }
                updateSubmitState();
			}
    		
    	});
    	amountEdit.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
                // A lone "." becomes "0.", which also keeps the dot past index 0 so the decimal
                // branch below applies.
                if(TextUtils.equals(".", s.toString())){
                    s.insert(0, "0");
                }
                if (s.length() >= 1) {
                    String temp = s.toString();
                    int posDot = temp.indexOf(".");
                    if (posDot > 0) {
                        // Each edit to the Editable re-enters this watcher, so a single delete per
                        // pass is enough: pasting "1.2345" becomes "1.235" and then "1.23" on
                        // re-entry before the final text is validated.
                        if (temp.length() - posDot - 1 > decimalDigits) {
                            s.delete(posDot + decimalDigits + 1, posDot + decimalDigits + 2);
                        }
                    } else {
                        // Without a dot, the whole number is capped at maxDigits the same way;
                        // typing an 8th digit deletes it, so "12345678" goes back to "1234567".
                        if (s.length() > maxDigits) {
                            s.delete(maxDigits, maxDigits + 1);
                        }
                    }

                    checkAmount(s.toString());
                    updateErrorPrompt();
                }
                else{
                    // An empty field resets amount to the -1 sentinel so no amount error is shown,
                    // and restores the normal text color.
                    amountValid = false;
                    amount = -1;
                    updateErrorPrompt();
                    amountEdit.setTextColor(ViewMediaUtils.getColorValue(R.color.color_333333));
                }
                TextPaint tp = amountEdit.getPaint();
                if (amountEdit.length()>0){
                    tp.setFakeBoldText(true);

                }else {
                    tp.setFakeBoldText(false);
                }
                updateSubmitState();
			}
    		
    	});
    	// While a cover is selected, the large preview is shown only when the selected item's
    	// right edge is left of the preview container's right edge, i.e. when the item has not
    	// scrolled under the preview.
    	coverScroll.setListener((view, scrollX, scrollY, oldX, oldY) -> {
				if(selectedCover != null){
		    		// The container's on-screen rectangle is measured once, on the first scroll,
		    		// and reused; itemRect is a single reused instance filled on each scroll.
		    		if(containerRect == null){
		    			containerRect = new Rect();
		    			coverRootLayout.getGlobalVisibleRect(containerRect);
		    		}
		    		selectedCover.getGlobalVisibleRect(itemRect);

		    		if(itemRect.right < containerRect.right){
		    			coverRootLayout.setVisibility(View.VISIBLE);
		    		}else{
		    			coverRootLayout.setVisibility(View.INVISIBLE);
		    		}
		    	}
    	});
    }

    private Rect containerRect, itemRect = new Rect();
    private void updateHintVisibility(CharSequence s){
        if(TextUtils.isEmpty(s)){
            remarkHint.setVisibility(View.VISIBLE);
        }else{
            remarkHint.setVisibility(View.GONE);
        }
    }
    /**
     * The prompt stays visible when a typed amount is invalid, or when a group count has been
     * typed and is invalid; otherwise it is hidden, which also clears a message left by showError.
     */
    private void updateErrorPrompt(){
        if(amount != -1 && !amountValid){
            restrictionPrompt.setVisibility(View.VISIBLE);
        }
        else if(this.isGroup && count != 0 && !countValid){
            restrictionPrompt.setVisibility(View.VISIBLE);
        }else {
            restrictionPrompt.setVisibility(View.INVISIBLE);
        }
    }
    // 更新提交按钮、得兵金额显示的状态
    private void updateSubmitState(){
        int count = 0;
        try{
            count = Integer.parseInt(numberEdit.getText().toString());
        }
        catch(NumberFormatException e){
        }
        float amount = 0;
        try{
            amount = Float.parseFloat(amountEdit.getText().toString());
        }
        catch(NumberFormatException e){
        }
        if(this.isGroup){
            if(count == 0 || amount == 0){
                totalAmountText.setText("0.00");
            }
            else{
                if(isRandomMode) {
                    totalAmountText.setText(AppUtils.formatDecimal(amount));
                }
                else {
                    String result = AppUtils.formatDecimal(amount * count);
                    totalAmountText.setText(result);
                }
            }
            // A group send needs both flags; a single-user send only needs amountValid, since
            // checkCount is not used there.
            sendButton.setBackgroundResource(amountValid && countValid ? R.drawable.shape_red_packets_button_activation : R.drawable.shape_red_packets_button_inactivated);
            sendButton.setEnabled(amountValid && countValid);
        }
        else{
            if(amount == 0){
                totalAmountText.setText("0.00");
            }
            else{
                totalAmountText.setText(AppUtils.formatDecimal(amount));
            }
            sendButton.setBackgroundResource(amountValid ? R.drawable.shape_red_packets_button_activation : R.drawable.shape_red_packets_button_inactivated);
            sendButton.setEnabled(amountValid);
        }
    }

    /**
     * In group mode, switching modes relabels the amount field as the total or the amount for each
     * packet, then clears both flags and both fields so no value checked under the other mode's
     * rules remains. Single-user mode hides the type switch and the count row.
     */
    private void updateModeUi(){
        if(this.isGroup){
            if(!isRandomMode){
                descriptionText.setText(R.string.fixed_amount);
                changeTypeText.setText(R.string.change_to_a_hand_red_packets);
                amountLabel.setText(R.string.single_amount);
                numberText.setText(getString(R.string.group_member_count, String.valueOf(memberCount)));
                amountIcon.setVisibility(View.GONE);
                numberText.setVisibility(View.VISIBLE);

            }
            else{
                descriptionText.setText(R.string.random_amount);
                changeTypeText.setText(R.string.change_to_ordinary_red_packets);
                amountLabel.setText(R.string.total_amount);
                numberText.setText(getString(R.string.group_member_count, String.valueOf(memberCount)));
                amountIcon.setVisibility(View.VISIBLE);
                numberText.setVisibility(View.VISIBLE);
            }
            countValid = false;
            amountValid = false;
            numberEdit.setText("");
            amountEdit.setText("");
            updateSubmitState();
        }
        else{
            changeTypeLayout.setVisibility(View.GONE);
            numberLayout.setVisibility(View.GONE);
            numberText.setVisibility(View.GONE);
            amountLabel.setText(R.string.amount);
            amountEdit.setHint("0.00");
            updateSubmitState();
        }
        restrictionPrompt.setVisibility(View.INVISIBLE);
    }

    private void showError(String errMsg){
        restrictionPrompt.setText(errMsg);
        restrictionPrompt.setVisibility(View.VISIBLE);
    }


	@Override
	public void onClick(View view) {
		// Rapid repeated clicks are dropped, so a double tap cannot start two sends or toggle the
		// mode twice.
		if (AppUtils.isNotRapidClick()) {
			switch (view.getId()) {
                case R.id.btn_group_red_packets: //button-发出红包
                    onSendClick();
                    break;
                case R.id.tv_group_red_packets_change_type: // 文字-切换红包类型
                    isRandomMode = !isRandomMode;
                    updateModeUi();
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Before asking for the password it repeats the destruct-mode check, then needs a network
     * connection. The stored "has_password" preference decides between the password screen and
     * checkPayPasswordSetting.
     */
    private void onSendClick(){
        if(this.isGroup) {
            if(ChatFacade.getInstance().isDestructMode(groupId)){
                showOkDialog(RedPacketsGroupActivity.this, R.string.can_not_trasfer_on_destruct_mode, new OkDialog.OkCallback() {
                    @Override
                    public void onOk() {
                        RedPacketsGroupActivity.this.finish();
                    }
                });
                return;
            }
        } else {
            if(ChatMessageFacade.getInstance().isDestructMode(receiverUid)
                    || SecuredChatFacade.getInstance().isDestructMode(receiverUid)) {
                showOkDialog(RedPacketsGroupActivity.this, R.string.can_not_trasfer_on_destruct_mode, new OkDialog.OkCallback() {
                    @Override
                    public void onOk() {
                        RedPacketsGroupActivity.this.finish();
                    }
                });
                return;
            }
        }
        if(!NetworkUtils.isNetworkConnected()) {
            ToastUtil.showToastResource(this, R.string.network_is_failed_please_retry);
            return;
        }
        String hasPayPassword = (String) LanguagePrefs.getPreference(this, "has_password", "false");
        if (hasPayPassword.equals("true")) {
            gotoPayPassword();
        } else {
            checkPayPasswordSetting();
        }

    }

    private void gotoPayPassword(){
        Intent intent = new Intent(this, RedPacketsInputPayPswDialog.class);
        // The password screen shows the total exactly as displayed in totalAmountText, not a value
        // recomputed here.
        intent.putExtra("red_packets_price", totalAmountText.getText().toString());
        intent.putExtra("red_packets_recipient", receiverNickname);
        startActivityForResult(intent, 13);
    }

    /**
     * Sorts the themes with ChatSummary as comparator and adds one 72dp-wide item for each. The
     * first item becomes the selection only when nothing is selected yet. Selecting another item
     * swaps the highlight and the preview image, hides the preview until the next scroll check,
     * and clears the message so the new cover title shows as the hint.
     */
    private void showCovers(List<ChatSummary> themes){
        if(themes != null && !themes.isEmpty() && coverContainer != null){
            Collections.sort(themes, new ChatSummary());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewMediaUtils.dpToPx(72.0F), LinearLayout.LayoutParams.MATCH_PARENT);
            // Right margin of 20 pixels (not dp) between cover items.
            layoutParams.setMargins(0, 0, 20, 0);
            coverContainer.removeAllViews();
            for(int i = 0; i<themes.size(); i++) {
                ChatSummary cover = themes.get(i);
                View coverItemView = inflater.inflate(R.layout.red_packets_cover_item, null);
                coverContainer.addView(coverItemView, layoutParams);
                coverItemView.setTag(cover);
                ImageView item_image= coverItemView.findViewById(R.id.iv_red_packets_cover);
                loadCoverImage(cover.getIconUrl(), item_image);
                if(selectedCover == null){
                    selectedCover = coverItemView;
                    selectedCoverTitle = cover.getCategory();
                    remarkHint.setText(selectedCoverTitle);
                    updateHintVisibility(messageEdit.getText().toString());
                    loadCoverImage(cover.getIconUrl(), coverImage);
                    coverItemView.setSelected(true);
                }
                coverItemView.setOnClickListener(view -> {
                    if(selectedCover != view){
                            coverRootLayout.setVisibility(View.INVISIBLE);
                        if(selectedCover != null){
                            selectedCover.setSelected(false);
                        }
                        ChatSummary selectedCoverr = (ChatSummary)view.getTag();
                        selectedCover = view;
                        selectedCoverTitle = selectedCoverr.getCategory();
                        loadCoverImage(selectedCoverr.getIconUrl(), coverImage);
                        remarkHint.setText(selectedCoverTitle);
                        messageEdit.setText("");
                        updateHintVisibility(messageEdit.getText().toString());
                        view.setSelected(true);
                    }
                });
            }
        }
    }
    /**
     * The image is loaded as a first resource only while no theme is marked as applied; onDestroy
     * clears that mark again.
     */
    private void loadCoverImage(String iconUrl, ImageView imageView) {
        boolean isFirstResource = !ThemeManager.getInstance().isThemeApplied();
        GlideImageLoader.create(this).loadImage(imageView, iconUrl, isFirstResource);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeManager.getInstance().setThemeApplied(false);
    }

    /**
     * "Retry" reopens the password screen. "Forget" opens the reset screen directly when a phone
     * number is bound; otherwise it opens phone binding with request 600, whose success then leads
     * to the reset screen in onActivityResult.
     */
    private void showPasswordErrorDialog(){
        showConfirmDialog(getString(R.string.hint), getString(R.string.password_error),
                getString(R.string.retry), getString(R.string.forget_password_transfer),
                dialog -> {
                    gotoPayPassword();
                    dialog.dismiss();
                },
                dialog -> {
                    String phone = AppUtils.formatPhoneNumber(ChatHistoryStore.getInstance().getPhone());
                    if(phone.isEmpty()){
                        gotoActivityForResult(new Intent(this, BindPhoneActivity.class), 600);
                    }else{
                        gotoActivity(new Intent(this, ForgetPayPswActivity.class));
                    }
                    dialog.dismiss();
                });
    }

    private void showInsufficientBalanceDialog(){
        showConfirmDialog(getString(R.string.hint), getString(R.string.insufficient_balance),
                getString(R.string.cancel), getString(R.string.go_recharge),
                dialog -> {
                    dialog.dismiss();
                },
                dialog -> {
                    gotoActivity(RechargeActivity.getStartIntent(this));
                    dialog.dismiss();
                });
    }

    /**
     * One dialog instance is created lazily and reused; each call overwrites its title, message
     * and cancel action, and the transparent window background lets its rounded shape show.
     */
    private void showAlertDialog(String title, CharSequence message){
        if(cancelDialog == null){
            cancelDialog = new RoundCancelDialog(this);
            cancelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        cancelDialog.setTitle(title);
        cancelDialog.setMessage(message);
        cancelDialog.setCancelButton(getString(R.string.cancel), dialog -> {
            dialog.dismiss();
        });
        cancelDialog.show();
    }

    private void showServiceDialog(String title, CharSequence message){
        showConfirmDialog(title, message, getString(R.string.cancel), getString(R.string.call_service),
                dialog -> {dialog.dismiss();},
                dialog -> {
                    dialog.dismiss();
                    gotoActivity(new Intent(this, CustomServiceActivity.class));
                });
    }

    /**
     * Shared two-button dialog, also created once and reused, so each call replaces both listeners
     * from the previous use.
     */
    private void showConfirmDialog(String title, CharSequence message, String cancelButton, String confirmButton,
                                   CommonDialog.CancelListener cancelListener,
                                   CommonDialog.ConfirmListener confirmListener){
        if(confirmDialog == null){
            confirmDialog = new CommonDialog(this);
            confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        confirmDialog.setTitle(title);
        confirmDialog.setContent(message);
        confirmDialog.setCancelButton(cancelButton, cancelListener);
        confirmDialog.setConfirmButton(confirmButton, confirmListener);
        confirmDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled password screen leaves the form as it
        // was.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 13:
                    // Password entered on the screen started by gotoPayPassword with request 13.
                    String pwd = data.getStringExtra("pay_psw");
                    sendRedPacket(pwd);
                    break;
                case 600:
                    //复制就点击忘记密码一样;
                    gotoActivity(new Intent(this, ForgetPayPswActivity.class));
                    break;
                default:break;
            }
        }
    }

    private void sendRedPacket(String pwd){

        // Nothing is sent unless validateInput passes again. The loading dialog is dismissed on
        // the UI thread in the callback, before success or failure is handled.
        if(validateInput()){
            LoadingDialogHelper.showDialog(this, false);
            VirtualNumInfo request = buildRedPacketRequest(pwd);
            AccountFacade.getService().startFetchNotices(result -> {
                ThreadUtils.runOnUiThread(() -> {
                    LoadingDialogHelper.dismissDialog();
                    Bounds response = (Bounds)result;
                    if(result.isSuccess()) {
                        // On success the screen closes after 500 ms.
                        ThreadUtils.runOnUiThreadDelayed(() -> {
                            finish();
                        }, 500L);
                    } else {
                        switch(result.getResult()) {
                            // A locked password shows the forget-password dialog and returns,
                            // skipping the message mapping below.
                            case 10022: {
                                String error = getString(R.string.hint_password_has_lock);
                                ResponseErrors.showForgetPasswordDialog(this, error, null);
                                return;
                            }
                            // 重新加载限额配置
                            case 10064:
                            case 10088:
                            case 10089:
                            case 10090:
                            case 10091:
                                loadAmountConfig(false);
                                loadRedPacketLimit(false);
                                break;
                        }
                        String errMsg= ResponseErrors.getErrorMessage(this, result);
                        // Failures are sorted by comparing the localized error text with the
                        // string resources for each code, not by comparing the numeric code.
                        if(isErrorMessage(errMsg, R.string.response_error_code_10017)){
                            showPasswordErrorDialog();
                        }else if(isErrorMessage(errMsg, R.string.response_error_code_10014)){
                            showInsufficientBalanceDialog();
                        }
                        else if(isErrorMessage(errMsg, R.string.response_error_code_10088)){
                            // The response carries the limit in its width and the amount already
                            // used in its y; the remaining amount shown is their difference, e.g.
                            // 50000 and 45000 leave 5000 before formatting.
                            long payLimit = response.getWidth();
                            int totleCost = response.getY();
                            String message = getString(R.string.day_limit_max_amount_hint, AppUtils.formatMoney(payLimit),
                                    AppUtils.formatMoney((long) totleCost), AppUtils.formatMoney(payLimit-totleCost));
                            showAlertDialog(getString(R.string.up_limit_hint), Html.fromHtml(message));
                        }else if(isErrorMessage(errMsg, R.string.response_error_code_10089)){
                            String message = getString(R.string.day_limit_max_count_hint, String.valueOf((long)response.getX()));
                            showAlertDialog(getString(R.string.up_limit_hint), Html.fromHtml(message));
                        }
                        else if(isErrorMessage(errMsg, R.string.response_error_code_10067)){
                            showServiceDialog(getString(R.string.account_excption), getString(R.string.hint_redpacket_close));
                        }else if(isErrorMessage(errMsg, R.string.response_error_code_10022)){
                            showServiceDialog(getString(R.string.account_excption), getString(R.string.hint_redpacket_account_disable));
                        }
                        else{
                            ToastUtil.showToast(getActivityContext(), errMsg);
                        }
                    }
                });
                return;
            }, request);
        }
    }
    private boolean isErrorMessage(String errmsg, int resID){
        return TextUtils.equals(errmsg, getString(resID));
    }
    /**
     * Maps form state into the request. Receiver type is 2 for a group and 1 for a user; kind is 2
     * for random, 1 for fixed and 0 for a single user; the count is 1 for a user. The amount goes
     * in hundredths, so in fixed mode it is the amount for each packet, not the total.
     */
    private VirtualNumInfo buildRedPacketRequest(String pwd){
        long tUid = ChatHistoryStore.getInstance().getUserId();
        String sessionKey = ChatHistoryStore.getInstance().getSessionKey();
        String payPassword = PasswordEncryptor.encrypt(pwd);
        int receiverType = this.isGroup ? 2 : 1;
        int kind = this.isGroup ? (this.isRandomMode ? 2 : 1) : 0;
        int bytesReceived = this.isGroup ? count : 1;
        long bytesSent = (long) (100 * amount);
        int dayTotal = 0;
        try {
            // The cover's priority is sent; if the tag is missing or not a ChatSummary, the value
            // stays 0 and the error is logged.
            dayTotal = ((ChatSummary) selectedCover.getTag()).getPriority();
        }catch (Exception e) {
            Logger.log3(e.getLocalizedMessage());
        }
        String subject = messageEdit.getText().toString();
        // An empty message is replaced by the selected cover's title, which is also the hint shown
        // in the empty field.
        if(TextUtils.isEmpty(subject)){
            subject = selectedCoverTitle;
        }
        String tempStr = (String) LanguagePrefs.getPreference(this, "account_id", "0");
        // An unparsable stored account id is sent as 0.
        long CountAccountId = 0;
        try{
            CountAccountId = Long.parseLong(tempStr);
        }catch(NumberFormatException e){
            e.printStackTrace();
        }
        String receiver = isGroup ? "" : receiverUid + "";
        String userTo = isGroup ? "" : receiverNickname;
        long groupUid = this.groupId;
        VirtualNumInfo newRequest = new VirtualNumInfo(
                tUid,
                CountAccountId,
                sessionKey,
                payPassword,
                receiverType,
                receiver,
                "CNY",
                bytesSent,
                bytesReceived,
                dayTotal,
                subject,
                userTo,
                "",
                kind,
                0,
                "",
                "",
                groupUid,
                roomType,
                isGroup ? groupId : receiverUid); // 接收者的Id(个人:用户ID,群组: 群组ID)

     	return newRequest;
    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (AppUtils.isNotRapidClick()){
            super.onBackPressed();
        }
    }
     /**
      * Asks on the ChatCacheManager queue whether a mobile number is bound; on success it opens
      * the reset screen, otherwise the set-password screen, and both navigate on the UI thread.
      */
     private void checkPayPasswordSetting(){

                     ChatCacheManager.getInstance().postImmediately(() -> {
                         LabelHolder request = new LabelHolder("mobile");
                         RequestDispatcher.getInstance().checkBind(result ->{
                             ThreadUtils.runOnUiThread(() ->{
                            LoadingDialog.dismissLoading();
                             if(result.isSuccess()) {
                                 gotoActivity(new Intent(this, ForgetPayPswActivity.class));
                             }  else {
                                 gotoActivity(new Intent(this, SetPayPswActivity.class));
                             }
                             });
                    },request);
              return;
           });
      }

     /**
      * Hides the keyboard once none of the three input fields holds focus, for instance after
      * focus moves to a non-input view.
      */
     @Override
     public void onFocusChange(View v, boolean hasFocus) {
         boolean hasFocusOnAnotherView = ( !numberEdit.hasFocus() && !amountEdit.hasFocus() && !messageEdit.hasFocus());

         if (hasFocusOnAnotherView) {
             hideSoftInput();
         }

     }
     }
