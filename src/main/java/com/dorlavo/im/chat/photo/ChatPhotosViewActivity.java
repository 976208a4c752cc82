/*
 * Extends the photo viewer for chat use. It closes itself when a VideoFinishEvent arrives on the
 * app event bus. It forwards the entry shown on the current page to ForwardImageActivity. It marks
 * the room as a secured private chat when the launching screen was SecuredChatActivity. It
 * registers with the bus before super.onCreate and unregisters in onDestroy, so events reach it
 * for the whole life of the activity.
 */
package com.dorlavo.im.chat.photo;

import android.content.Intent;
import android.os.Bundle;

import com.google.common.eventbus.Subscribe;
import com.alsara.corefeatures.model.message.ChatType;
import com.dorlavo.im.common.VideoFinishEvent;
import com.dorlavo.im.chat.forward.ForwardImageActivity;
import com.dorlavo.im.chat.recent.ConversationInfo;
import com.dorlavo.im.chat.securedchat.SecuredChatActivity;
import com.dorlavo.im.event.AppEventBus;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.utils.ChatState;

import java.util.ArrayList;
import java.util.List;

public class ChatPhotosViewActivity extends PhotosViewActivity {
    private List<ConversationInfo> pendingPhotos = new ArrayList<ConversationInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate means an event posted while the base class sets up is
        // already delivered here.
        AppEventBus.getEventBus().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        AppEventBus.getEventBus().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(VideoFinishEvent e) {
        // Any non-null VideoFinishEvent closes the viewer; the event's contents are never
        // inspected.
        if (e != null) {
            finish();
        }
    }

    @Override
    public void onForward() {
        pendingPhotos.addAll(ChatState.previewPhotos);
        // pendingPhotos only ever grows, so each forward appends previewPhotos again; the pager index
        // works only while the first entries line up with the pages.
        ConversationInfo info = pendingPhotos.get(viewPager.getCurrentItem());

        // The same current page index picks both the conversation entry and the URL; an id ending
        // in .mp4 is treated as a video.
        String id = photoUrls.get(viewPager.getCurrentItem());
        DownloadManager.getInstance().getFilePath(id);
        boolean isVo = id.endsWith(".mp4");

        Intent intent = new Intent(ChatPhotosViewActivity.this, ForwardImageActivity.class);
        // The entry goes into the shared ChatState list before the forward screen starts, while
        // the intent itself carries only the single id.
        ChatState.photosToForward.add(info);
        if (isVo) {
            ArrayList<String> list = new ArrayList<String>();
            list.add(id);
            intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOIDLIST", list);
            startActivity(intent);
            return;
        } else {
            ArrayList<String> list = new ArrayList<String>();
            list.add(id);
            intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOIDLIST", list);
            startActivity(intent);
        }

    }

    @Override
    protected void updatePageInfo(int position) {
        super.updatePageInfo(position);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        String from = getIntent().getStringExtra("INTENT_KEY_FROM");
        // The match ignores case against the fully qualified class name, so the extra must hold
        // com.dorlavo.im.chat.securedchat.SecuredChatActivity in any letter case; any other or
        // missing value leaves roomType as the base class set it.
        if (from != null && SecuredChatActivity.class.getCanonicalName().compareToIgnoreCase(from) == 0) {
            roomType = ChatType.SECURED_PRIVATE_CHAT;
        }
    }

}
