/*
 * Shows one group announcement passed in through intent extras, and lets some members pin, unpin,
 * edit or delete it. initData copies the extras into fields, and onViewBound then draws them
 * through showTopState. showTopState also decides whether the edit button and the pin and delete
 * rows appear. Pin changes and deletion go to GroupInfoFacade with a callback; the screen changes
 * isTop and redraws only after a successful reply, and it closes after a successful delete.
 * Editing opens SendGroupAnnouncementActivity under request code 1005, and a RESULT_OK from that
 * editor closes this screen too.
 */
package com.dorlavo.im.group.announcement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.utils.ResponseErrors;

public class GroupAnnouncementDetailActivity extends ShanLiaoActivityWithCreate {
    /**
     * Extra keys under which callers pass the announcement in; initData reads the id, group,
     * creator, title, content, send time, pin flag and just-admin value.
     */
    public static final String ANNOUNCEMENT_ID      = "ANNOUNCEMENT_ID";
    public static final String GROUP_ID             = "GROUP_ID";
    public static final String CREATE_USER_ID       = "CREATE_USER_ID";
    public static final String SEND_TYPE            = "SEND_TYPE";
    public static final String ANNOUNCEMENT_TITLE   = "ANNOUNCEMENT_TITLE";
    public static final String ANNOUNCEMENT_CONTENT = "ANNOUNCEMENT_CONTENT";
    public static final String GET_HTTP_REQUEST     = "GET_HTTP_REQUEST";
    public static final String STATUS               = "STATUS";
    public static final String IS_TOP               = "IS_TOP";
    public static final String SEND_TIME            = "SEND_TIME";
    public static final String JUST_ADMIN           = "JUST_ADMIN";
    /**
     * These view fields are assigned by GroupAnnouncementDetailActivity_ViewBinding, so they must
     * stay package-visible and non-final.
     */
    @BindView(R.id.tv_top)
    TextView         tvTop;
    @BindView(R.id.tv_title)
    TextView         tvTitle;
    @BindView(R.id.tv_content)
    TextView         tvContent;
    @BindView(R.id.tv_create_user_name)
    TextView         tvCreateUserName;
    @BindView(R.id.tv_time)
    TextView         tvTime;
    @BindView(R.id.rl_top)
    RelativeLayout   rlTop;
    @BindView(R.id.tv_set_top)
    TextView         tvSetTop;
    @BindView(R.id.rl_delete)
    RelativeLayout   rlDelete;
    /**
     * Copies of the intent extras; only isTop changes afterwards, and only in updateTop.
     */
    private long     announcementId;
    private long     groupId;
    private long     createUserId;
    private boolean  isTop;
    private int      justAdmin;
    private String   title;
    private String   content;
    private String   sendTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_announcement_detail);
    }

    @Override
    protected void initData() {
        super.initData();
        // Missing extras fall back to 0 for ids and the just-admin value, false for the pin flag
        // and null for the three strings; a null title or content shows as empty text.
        this.announcementId = getIntent().getLongExtra(ANNOUNCEMENT_ID, 0L);
        this.groupId = getIntent().getLongExtra(GROUP_ID, 0L);
        this.createUserId = getIntent().getLongExtra(CREATE_USER_ID, 0L);
        this.title = getIntent().getStringExtra(ANNOUNCEMENT_TITLE);
        this.content = getIntent().getStringExtra(ANNOUNCEMENT_CONTENT);
        this.sendTime = getIntent().getStringExtra(SEND_TIME);
        this.isTop = getIntent().getBooleanExtra(IS_TOP, false);
        this.justAdmin = getIntent().getIntExtra(JUST_ADMIN, 0);
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();
        showTopState();
    }

    // Applies the top state, the manager-only controls and the announcement fields to the views.
    private void showTopState() {
        // A pinned announcement shows the top marker and turns the row into an unpin action in
        // color_e70d09. An unpinned one hides the marker and offers a pin action in color_333333.
        if (isTop) {
            tvTop.setVisibility(View.VISIBLE);
            tvSetTop.setText(R.string.chat_message_menu_cancel_topmost_label);
            tvSetTop.setTextColor(getResources().getColor(R.color.color_e70d09));
        } else {
            tvTop.setVisibility(View.GONE);
            tvSetTop.setText(R.string.chat_message_menu_topmost_label);
            tvSetTop.setTextColor(getResources().getColor(R.color.color_333333));
        }

        // The edit button and the pin and delete rows are shown only when isGroupOwner or
        // isBlockedBy is true for the current user id; the test runs again on every redraw.
        if (GroupInfoFacade.getInstance().isGroupOwner(groupId, ChatHistoryStore.getInstance().getCurrentUserId()) || GroupInfoFacade.getInstance().isBlockedBy(groupId, ChatHistoryStore.getInstance().getCurrentUserId())) {
            this.getRightButton().setVisibility(View.VISIBLE);
            this.setRightButtonType(R.drawable.icon_edit);
            rlTop.setVisibility(View.VISIBLE);
            rlDelete.setVisibility(View.VISIBLE);
        } else {
            this.getRightButton().setVisibility(View.GONE);
            rlTop.setVisibility(View.GONE);
            rlDelete.setVisibility(View.GONE);
        }
        tvTitle.setText(title);
        tvContent.setText(content);

        String displayName = RequestDispatcher.getInstance().getDisplayName(createUserId);
        tvCreateUserName.setText(displayName);
        tvTime.setText(sendTime);
    }

    @Override
    protected void onRightButtonClick() {
        // The editor gets the id, title and content; the group id goes under INTENT_KEY_GROUPID,
        // the key GroupAnnouncementListActivity also uses, not under GROUP_ID.
        Intent intent = new Intent(this, SendGroupAnnouncementActivity.class);
        intent.putExtra("ANNOUNCEMENT_ID", announcementId);
        intent.putExtra("INTENT_KEY_GROUPID", groupId);
        intent.putExtra("ANNOUNCEMENT_TITLE", title);
        intent.putExtra("ANNOUNCEMENT_CONTENT", content);
        gotoActivityForResult(intent, 1005);
    }

    @OnClick(value = {R.id.rl_top, R.id.rl_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_top:
                // The requested state is the opposite of the current one; for example, a pinned
                // announcement sends top = false. isTop itself is not flipped until the server
                // confirms.
                boolean b = !isTop;
                updateTop(b);
                break;
            case R.id.rl_delete:
                deleteAnnouncement();
                break;
        }
    }

    private void updateTop(final boolean top) {
        GroupInfoFacade.getInstance().updateAnnouncementTop(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                // On success the requested value becomes isTop and showTopState redraws the label,
                // colour and marker; on failure the state is kept and ResponseErrors turns the
                // reply into a toast.
                if (message.isSuccess()) {
                    isTop = top;
                    showTopState();
                } else {
                    showToast(ResponseErrors.getErrorMessage(GroupAnnouncementDetailActivity.this, message));
                }
            }
        }, announcementId, groupId, top);
    }

    // Deletes this announcement and closes the screen on success.
    private void deleteAnnouncement() {
        GroupInfoFacade.getInstance().deleteAnnouncement(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                // finish() runs only on success, so a failed delete leaves the screen open and
                // shows an error toast.
                if (message.isSuccess()) {
                    finish();
                } else {
                    showToast(ResponseErrors.getErrorMessage(GroupAnnouncementDetailActivity.this, message));
                }
            }
        }, announcementId, groupId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the editor started with 1005 closes the screen; any other result
        // keeps the current fields on display.
        if (requestCode == 1005) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }
}
