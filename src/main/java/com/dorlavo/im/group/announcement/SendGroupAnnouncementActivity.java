package com.dorlavo.im.group.announcement;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;

import com.google.common.primitives.Chars;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.f.o.a.b.b.b.query.ExtendedQuery;
import com.lanvevo.f.o.a.b.b.b.query.RidDetailRawInput;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.setting.myself.mydetails.TextChangeWatcher;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.EditTextLimitController;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发布群公告
 */
public class SendGroupAnnouncementActivity extends ShanLiaoActivityWithCreate implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.sb_shock)
    Switch sbShock;
    @BindView(R.id.rl_shock)
    RelativeLayout rlShock;
    @BindView(R.id.sb_just_admin)
    Switch sbJustAdmin;
    @BindView(R.id.rl_just_admin)
    RelativeLayout rlJustAdmin;
    @BindView(R.id.rl_just_super_admin)
    RelativeLayout rlJustSuperAdmin;
    @BindView(R.id.sb_send_time)
    Switch sbSendTime;
    @BindView(R.id.rl_send_time)
    RelativeLayout rlSendTime;
    @BindView(R.id.tv_select_time)
    TextView tvSelectTime;
    @BindView(R.id.date_picker)
    DatePicker datePicker;
    @BindView(R.id.time_picker)
    TimePicker timePicker;
    @BindView(R.id.sb_top)
    Switch sbTop;
    private EditTextLimitController textLimitHelper;

    private long groupId = 0;
    private long currentUserId = 0;
    private long announcementId=0;
    private boolean pendingChange=false;
    private int justAdminMode = 0;
    private long sendTime = 0;
    private boolean isTop = false;
    private String announcementTitle;
    private String announcementContent;

    private final int minTitleLength = 4;
    private final int minContentLength = 4;
    private final int maxContentLength = 500;

    private boolean titleValid = false;
    private boolean contentValid = false;
    private boolean isSubmitting = false;//防止重复提交
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View mainView = View.inflate(SendGroupAnnouncementActivity.this, R.layout.activity_send_group_announcement, null);
        setContentView(mainView);

        updateSendButtonState(announcementId!=0);
        setupInputWatchers(mainView);
        showEditedAnnouncement();
    }
    private void setupInputWatchers(View rootView) {
        textLimitHelper = new EditTextLimitController(this, rootView, minContentLength, maxContentLength, maxContentLength + 100, true);
        textLimitHelper.setListener((editable, valid) -> {
            contentValid = valid;
            updateSendButtonState(contentValid && titleValid);
        });

        etTitle.addTextChangedListener(new TextChangeWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString().trim();
                int strLengthSize = getDisplayLength(str);

                int edittextLength = 32;
                if (strLengthSize > edittextLength) {

                    int countcount = strLengthSize - edittextLength;

                    String s1 = s.toString().substring(0, start + count);
                    int deleteLength = getTrailingCharCount(s1, countcount);

                    etTitle.getEditableText().delete(start + count - deleteLength, start + count);
                    ToastUtil.showToast(getActivityContext(),getString(R.string.group_announcement_title_maximum_number_of_characters));
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean enable = validateTitle(s.toString());
                updateSendButtonState(enable);
            }
        });
    }

    private boolean validateTitle(String text) {
        titleValid = getDisplayLength(text) >= minTitleLength;
        return contentValid && titleValid;
    }

    private void updateSendButtonState(boolean enable) {
        getRightButton().getBgImageView().setImageResource(enable ? R.drawable.icon_next_light_default : R.drawable.icon_next_light_disable);
        setRightButtonEnable(enable);
    }

    @Override
    protected void parseIntentExtras() {
        super.parseIntentExtras();
        groupId=getIntent().getLongExtra("INTENT_KEY_GROUPID", 0);
        currentUserId = ChatHistoryStore.getInstance().getCurrentUserId();
        announcementId=getIntent().getLongExtra("ANNOUNCEMENT_ID",0);
        announcementTitle=getIntent().getStringExtra("ANNOUNCEMENT_TITLE");
        announcementContent=getIntent().getStringExtra("ANNOUNCEMENT_CONTENT");
        justAdminMode=getIntent().getIntExtra("JUST_ADMIN",0);
        isTop=getIntent().getBooleanExtra("IS_TOP", false);
        sendTime=getIntent().getLongExtra("SEND_TIME",0);
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.release_group_announcement);
    }

    private void showEditedAnnouncement() {
        super.onViewBound();
        if(announcementId>0) {
            if(!TextUtils.isEmpty(announcementTitle)){
                etTitle.setText(announcementTitle);
            }
            if(!TextUtils.isEmpty(announcementContent)){
                etContent.setText(announcementContent);
            }

            sbJustAdmin.setChecked(justAdminMode==1);
            sbTop.setChecked(isTop);
            if(sendTime>0){
                sbSendTime.setChecked(true);
                tvSelectTime.setVisibility(View.VISIBLE);
                datePicker.setVisibility(View.VISIBLE);
                timePicker.setVisibility(View.VISIBLE);
                final Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(sendTime);//指定时间
                datePicker.updateDate(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
                    timePicker.setMinute(calendar.get(Calendar.MINUTE));
                }
            }
        }
        AppUtils.focusAndShowKeyboard(etTitle);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        sbShock.setOnCheckedChangeListener(this);
        sbJustAdmin.setOnCheckedChangeListener(this);
        sbSendTime.setOnCheckedChangeListener(this);
        sbTop.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onRightButtonClick() {
        if(!AppUtils.isThrottleIntervalPassed(1000) || isSubmitting)
            return;
        String title = etTitle.getText().toString();
        String content = etContent.getText().toString();

        if (getDisplayLength(title.trim()) < minTitleLength) {
            ToastUtil.showToast(getActivityContext(),getString(R.string.group_announcement_title_minimum_number_of_characters));
            return;
        }
        if (getDisplayLength(content.trim()) < minContentLength) {
            ToastUtil.showToast(getActivityContext(),getString(R.string.group_announcement_content_minimum_number_of_characters));
            return;
        }

        content=enterToJudge(content);
        if(sbSendTime.isChecked()){
            String sendTimeStr = datePicker.getYear() + "年" + (datePicker.getMonth() + 1) + "月" + datePicker.getDayOfMonth() + "日" + timePicker.getCurrentHour() + "时" + timePicker.getCurrentMinute() + "分";
            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
            try {
                d=sdf.parse(sendTimeStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            sendTime = d.getTime();
        }

        long curTime = NetUtils.getServerTime();
        if ((this.sendTime != 0) && (this.sendTime - curTime < 300000)) {
            ToastUtil.showToast(getActivityContext(),getString(R.string.the_time_sent_periodically_must_be_greater_than_5_minutes_of_the_current_time));
            return;
        }
        updateSendButtonState(false);
        isSubmitting=true;
        if(announcementId>0) {
            updateAnnouncement(title, content);
        }else{
            createAnnouncement(title, content);
        }

    }


    //处理多行
    public String enterToJudge(String strContent) {
        String regStrBlank1 = "[\n]{2,}";
        Pattern pattern_blank1 = Pattern.compile(regStrBlank1);
        Matcher ma_blank_1 = pattern_blank1.matcher(strContent);
        if (ma_blank_1.find()) {
            String group = ma_blank_1.group();
            strContent = strContent.replaceAll(group, "\n");
            return enterToJudge(strContent);
        }

        return strContent;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.sb_just_admin://仅管理可见
                if(isChecked){
                    justAdminMode=1;
                }else{
                    justAdminMode=0;
                }
                break;
            case R.id.sb_top://置顶
                if(isChecked){
                    isTop=true;
                }else{
                    isTop=false;
                }
                break;
            case R.id.sb_send_time://配置发送时间
                if(isChecked){
                    tvSelectTime.setVisibility(View.VISIBLE);
                    datePicker.setVisibility(View.VISIBLE);
                    timePicker.setVisibility(View.VISIBLE);
                }else{
                    tvSelectTime.setVisibility(View.GONE);
                    datePicker.setVisibility(View.GONE);
                    timePicker.setVisibility(View.GONE);
                    sendTime = 0;
                }
                break;
        }
    }

    private void createAnnouncement(String title, String content) {
        RidDetailRawInput input = new RidDetailRawInput(groupId, title, content, null,justAdminMode,sendTime,isTop);
        getRightButton().showLoading();
        GroupInfoFacade.getInstance().submitAnnouncement(new MessageListener() {
            @Override
            public void onMessage(BaseMessage resp) {
                getRightButton().hideLoading();
                isSubmitting=false;
                if (resp.isSuccess()) {
                    ToastUtil.showToast(getActivityContext(),getString(R.string.send_success));
                    finish();
                } else {
                    updateSendButtonState(validateTitle(etTitle.getText().toString()));
                    showToast(ResponseErrors.getErrorMessage(SendGroupAnnouncementActivity.this, resp));
                }

            }
        }, input);
    }

    private void updateAnnouncement(String title, String content) {
        ExtendedQuery query = new ExtendedQuery(announcementId, groupId,title, content, null,justAdminMode,sendTime,isTop);
        getRightButton().showLoading();
        GroupInfoFacade.getInstance().submitAnnouncement(new MessageListener() {
            @Override
            public void onMessage(BaseMessage resp) {
                getRightButton().hideLoading();
                isSubmitting=false;
                if (resp.isSuccess()) {
                    ToastUtil.showToast(getActivityContext(),getString(R.string.send_success));
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    updateSendButtonState(validateTitle(etTitle.getText().toString()));
                    showToast(ResponseErrors.getErrorMessage(SendGroupAnnouncementActivity.this, resp));
                }

            }
        }, query);
    }

    /**
     * 获取最后的m个空间所需要的char的个数
     */
    private int getTrailingCharCount(String s, int m) {
        char[] c = s.toCharArray();
        int totalSize = 0;
        int requireCharCount = 0;
        for (int i = c.length - 1; i >= 0; i--) {
            int size = getCharWidth(c[i]);
            requireCharCount++;
            if (size == 2 && i - 1 >= 0) {

                String subStr = new String(c, i - 1, 2);
                if (supplementaryCharPattern.matcher(subStr).find()) {
                    size += 2;
                    requireCharCount++;
                    i--;
                }
            }
            totalSize += size;
            if (totalSize >= m) {
                break;
            }

        }

        return requireCharCount;

    }

    /**
     * 获取特殊的unicode的正则匹配
     */
    private static final Pattern supplementaryCharPattern = Pattern.compile("[^\\u0000-\\uFFFF]");


    /**
     * 计算字符串所占的总长度
     */
    private int getDisplayLength(String str) {
        char[] charArray = str.toCharArray();
        int totalSize = 0;
        for (char c : charArray) {
            int size = getCharWidth(c);
            totalSize += size;
        }
        return totalSize;
    }

    /**
     * 计算一个char所占的长度.
     */
    private int getCharWidth(char c) {
        byte[] charByte = Chars.toByteArray(c);
        return charByte[0] == 0 ? 1 : 2;

    }
}
