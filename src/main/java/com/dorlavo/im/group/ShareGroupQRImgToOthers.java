/*
 * Lets the user pick a conversation and send the group QR code image to a person, a group or a
 * secured chat. The image file path comes in as an intent extra. The list of recent sessions,
 * filtered to share targets, is built in initListView. Each sendTo override shows a confirm dialog
 * whose positive button calls the matching share method. That method packs the stored path into an
 * intent, opens the chosen chat screen and finishes the main tab screen.
 */
package com.dorlavo.im.group;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvevo.facade.ChatTypeFacade;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.ShareData;
import com.dorlavo.im.chat.forward.CloudDiskForwardHeader;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chat.securedchat.SecuredChatActivity;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.message.ConversationListAdapter;
import com.dorlavo.im.share.ShareType;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.AutoResetHorizontalScrollView;
import com.dorlavo.im.widget.maxwin.XListView;

import java.util.ArrayList;

public class ShareGroupQRImgToOthers extends BaseShareMessageToOther {

    /**
     * Image path read from the QR_CODE_AVATAR extra; all three share methods send this one path,
     * and it stays null when the extra is missing.
     */
    private String avatarPath;

    @Override
    protected void readShareExtras() {
        avatarPath = getIntent().getStringExtra("QR_CODE_AVATAR");
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.share_qr_code);
    }

    /**
     * Left empty because the session list is loaded directly into the adapter in initListView.
     */
    @Override
    protected void initDataSource() {

    }

    @Override
    protected void createShareData() {
        // Binds the share data source to the session adapter.
        shareDataSource = new ShareData(sessionAdapter);
    }

    @Override
    protected void initFriendsView() {
        super.initFriendsView();
    }

    @Override
    protected void initListView() {
        messageListView = new XListView(this);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Leaves 44dp free below the list, converted to pixels for the screen density by dpToPx.
        params.bottomMargin = ViewMediaUtils.dpToPx(44.0F);
        messageListView.setLayoutParams(params);
        // A zero divider height together with a null divider removes the row separators.
        messageListView.setDividerHeight(0);
        messageListView.setDivider(null);
        ConversationListAdapter adapter = new ConversationListAdapter(this, true);
        messageListView.setAdapter(adapter);
        messageListView.setPullRefreshEnable(false);
        messageListView.stopRefresh();

        messageListView.setOnInterceptTouchEventListener(new XListView.InterceptTouchListener() {
            @Override
            public void onInterceptTouchEvent(int position, View view) {
                // Reset the swiped rows other than the touched one
                for (int i = 0; i < messageListView.getChildCount(); i++) {
                    // Child i shows adapter row firstVisible + i; with first visible 5 and touched
                    // row 7, child 2 is kept and the other children scroll back.
                    if (position != messageListView.getFirstVisiblePosition() + i) {
                        View childAt = messageListView.getChildAt(i);
                        if (childAt instanceof AutoResetHorizontalScrollView) {
                            ((AutoResetHorizontalScrollView) childAt).scrollToStart();
                        }
                    }
                }
            }
        });
        // This activity is passed as both the context and the callback argument of the cloud disk
        // header.
        CloudDiskForwardHeader.addCloudDiskHeader(messageListView, this, this);
        // Sessions come from the unread history and pass through the inherited filterShareTargets
        // before the adapter shows them.
        adapter.loadSessions(filterShareTargets(ChatTypeFacade.getInstance().getUnreadHistory()));
    }


    @Override
    protected void sendToUser(boolean needMobile, long target, String userDisplayName) {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(getString(R.string.share_qr_code));
        dialog.setMessage(getString(R.string.share_confirm_label) + userDisplayName);
        // The display name is appended to the confirm label; only the positive button leads to a
        // share, and the negative button just dismisses the dialog.
        dialog.setPositiveButton(getString(R.string.share), (CommonDialog.OnPositiveClickListener) dialog1 -> shareToPersonal(target, userDisplayName));
        dialog.setNegativeButton(getString(R.string.cancel), (CommonDialog.OnNegativeClickListener) dialog1 -> dialog1.dismiss());
        dialog.show();
    }

    @Override
    protected void sendToGroup(boolean needMobile, long target, String groupDisplayName) {
        // Groups failing canForwardMessage get no dialog, so the tap does nothing here; the other
        // two targets have no such check.
        if (GroupUtils.canForwardMessage(this, target)) {
            final CommonDialog dialog = new CommonDialog(this);
            dialog.setMessage(getString(R.string.share_confirm_label) + groupDisplayName);
            dialog.setTitle(getString(R.string.share_qr_code));
            dialog.setPositiveButton(getString(R.string.share), (CommonDialog.OnPositiveClickListener) dialog1 -> shareToGroup(target, groupDisplayName));
            dialog.setNegativeButton(getString(R.string.cancel), (CommonDialog.OnNegativeClickListener) dialog1 -> dialog1.dismiss());
            dialog.show();
        }
    }

    @Override
    protected void sendToSecured(boolean needMobile, long target, long roomId, String userDisplayName) {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage(getString(R.string.share_confirm_label) + userDisplayName);
        dialog.setTitle(getString(R.string.share_qr_code));
        // Unlike the other targets, a secured chat also needs the room id, which is passed through
        // to shareToSecured.
        dialog.setPositiveButton(getString(R.string.share), (CommonDialog.OnPositiveClickListener) dialog1 -> shareToSecured(target, roomId, userDisplayName));
        dialog.setNegativeButton(getString(R.string.cancel), (CommonDialog.OnNegativeClickListener) dialog1 -> dialog1.dismiss());
        dialog.show();
    }

    /**
     * 将图片转发给朋友(群)
     *
     * @param target - 朋友(群)ID
     */
    private void shareToGroup(long target, String groupDisplayName) {
        // The same path goes out twice, as a one-item image list and as a single file path, with
        // the type set to IMAGE.
        ArrayList<String> imageFilePaths = new ArrayList<String>();
        imageFilePaths.add(avatarPath);
        Intent intent = new Intent(ShareGroupQRImgToOthers.this, GroupChatActivity.class);
        intent.putExtra("INTENT_KEY_GROUPID", target);
        intent.putExtra("INTENT_KEY_GROUPNAME", groupDisplayName);
        intent.putStringArrayListExtra("INTENT_OUT_INTENT_IMAGE_PATHS", imageFilePaths);
        intent.putExtra("INTENT_OUT_INTENT_FILE_PATH", avatarPath);
        intent.putExtra("INTENT_OUT_INTENT_TYPE", ShareType.IMAGE);
        gotoActivity(intent);
        // The main tab screen is finished only after the chat screen is launched.
        AppUtils.finishActivityByClass(MainTabActivity.class);
    }

    /**
     * 将图片转发给朋友(个人)
     *
     * @param target - 朋友(个人)ID
     */
    private void shareToPersonal(long target, String userDisplayName) {
        ArrayList<String> imageFilePaths = new ArrayList<String>();
        imageFilePaths.add(avatarPath);
        Intent intent = new Intent(ShareGroupQRImgToOthers.this, PersonalChatActivity.class);
        intent.putExtra("INTENT_KEY_USERID", target);
        intent.putExtra("INTENT_KEY_USER_NAME", userDisplayName);
        intent.putStringArrayListExtra("INTENT_OUT_INTENT_IMAGE_PATHS", imageFilePaths);
        intent.putExtra("INTENT_OUT_INTENT_FILE_PATH", avatarPath);
        intent.putExtra("INTENT_OUT_INTENT_TYPE", ShareType.IMAGE);
        gotoActivity(intent);
        AppUtils.finishActivityByClass(MainTabActivity.class);
    }

    private void shareToSecured(long target, long roomId, String userDisplayName) {
        ArrayList<String> imageFilePaths = new ArrayList<String>();
        imageFilePaths.add(avatarPath);
        Intent intent = new Intent(ShareGroupQRImgToOthers.this, SecuredChatActivity.class);
        intent.putExtra("INTENT_KEY_USERID", target);
        intent.putExtra("INTENT_KEY_USER_NAME", userDisplayName);
        // The room id is the only extra the secured chat adds on top of the personal chat extras.
        intent.putExtra("INTENT_KEY_ROOM_ID", roomId);
        intent.putStringArrayListExtra("INTENT_OUT_INTENT_IMAGE_PATHS", imageFilePaths);
        intent.putExtra("INTENT_OUT_INTENT_FILE_PATH", avatarPath);
        intent.putExtra("INTENT_OUT_INTENT_TYPE", ShareType.IMAGE);
        gotoActivity(intent);
        AppUtils.finishActivityByClass(MainTabActivity.class);
    }

}
