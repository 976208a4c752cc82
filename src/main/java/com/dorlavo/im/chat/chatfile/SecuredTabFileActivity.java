/*
 * Variant of the chat file screen for secured private chats. Each factory method returns the
 * secured fragment for its tab, and onRightButtonClick toggles choose mode on the current fragment
 * after checking that its list is not empty.
 */
package com.dorlavo.im.chat.chatfile;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.searchmessage.SearchMessageType;
import com.dorlavo.im.utils.ToastUtil;

/**
 * 加密聊天对应的聊天文件界面。
 *
 */
@Deprecated
public class SecuredTabFileActivity extends TabFileActivity {

    @Override
    protected ChatPhotosFragment createPhotosFragment() {
        // The category is fixed to PICTURE here, whatever category the activity was opened with.
        ChatPhotosFragment fragment = SecuredChatPhotoFragment.newInstance(roomId, SearchMessageType.PICTURE);
        fragment.setChatFile(this);
        return fragment;
    }

    @Override
    protected ChatFileFragment createFileFragment() {
        return SecuredChatFileFragment.newInstance(roomId);
    }

    @Override
    protected ChatLinkFragment createLinkFragment() {
        return SecuredChatLinkFragment.newInstance(roomId);
    }

    @Override
    protected void onRightButtonClick() {
        SearchMessageType searchCategory = getSearchCategory();
        // There is no VIDEO, DATE or GROUP_MEMBER case, so the right button does nothing in those
        // categories.
        switch (searchCategory) {
            case PICTURE:
                // The cast assumes currentFragment came from createPhotosFragment above; any other
                // fragment type throws ClassCastException.
                SecuredChatPhotoFragment fragment = (SecuredChatPhotoFragment) currentFragment;
                if (fragment.photoAdapter.isEmpty()) {
                    ToastUtil.showToastResource(this, R.string.not_have_photos_or_video);
                    return;
                }
                // chooseMode makes the button a toggle: a second press leaves the mode that the
                // first press entered, and the same pattern repeats for files and links below.
                if (chooseMode) {
                    exitChooseMode(fragment);
                } else {
                    enterChooseMode(fragment);
                }
                fragment.photoAdapter.notifyDataSetChanged();
                break;
            case FILE:
                // As with photos, the cast ties this branch to the fragment from
                // createFileFragment, and a null adapter is treated like an empty one.
                SecuredChatFileFragment fileFragment = (SecuredChatFileFragment) currentFragment;
                if (fileFragment.adapter == null || fileFragment.adapter.isEmpty()) {
                    ToastUtil.showToastResource(this, R.string.not_have_file_info);
                    return;
                }
                if (chooseMode) {
                    exitChooseMode(fileFragment);
                } else {
                    enterChooseMode(fileFragment);
                }
                fileFragment.adapter.notifyDataSetChanged();
                break;
            case LINK:
                SecuredChatLinkFragment chatLinkFragment = (SecuredChatLinkFragment)currentFragment;
                if(chatLinkFragment.adapter == null || chatLinkFragment.adapter.isEmpty()) {
                    ToastUtil.showToastResource(this,R.string.not_have_link_info);
                    return;
                }
                if(chooseMode){
                    exitChooseMode(chatLinkFragment);
                } else {
                    enterChooseMode(chatLinkFragment);
                }
                chatLinkFragment.adapter.notifyDataSetChanged();
                break;
        }
    }
}
