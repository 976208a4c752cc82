/*
 * Group-chat version of the tabbed media, file and link browser: it supplies the group fragment
 * for each tab and, when the right button is pressed, toggles choose mode on the fragment behind
 * the current category.
 */
package com.dorlavo.im.chat.chatfile;

import android.os.Bundle;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.searchmessage.SearchMessageType;
import com.dorlavo.im.utils.ToastUtil;

@Deprecated
public class GroupTabFileActivity extends TabFileActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected ChatPhotosFragment createPhotosFragment() {
        // The photo tab always opens on pictures and gets a back-reference to this activity
        // through setChatFile; the file and link fragments get no such call.
        ChatPhotosFragment fragment = GroupChatPhotosFragment.newInstance(roomId, SearchMessageType.PICTURE);
        fragment.setChatFile(this);
        return fragment;
    }

    @Override
    protected ChatFileFragment createFileFragment() {
        return GroupChatFileFragment.newInstance(roomId);
    }


    @Override
    protected ChatLinkFragment createLinkFragment() {
        return GroupChatLinkFragment.newInstance(roomId);
    }


    @Override
    protected void onRightButtonClick() {
        // Each case casts currentFragment to the group fragment for that category, so the fragment
        // on screen must match getSearchCategory() or the cast throws ClassCastException.
        switch (getSearchCategory()) {
            case PICTURE:
                GroupChatPhotosFragment photoFragment = (GroupChatPhotosFragment) currentFragment;
                // An empty list shows a toast and leaves choose mode unchanged; for files and
                // links, a null adapter also counts as empty.
                if (photoFragment.photoAdapter.isEmpty()) {
                    ToastUtil.showToastResource(this, R.string.not_have_photos_or_video);
                    return;
                }
                // chooseMode decides the direction of the toggle, and notifyDataSetChanged
                // afterwards makes the adapter bind its rows again.
                if (chooseMode) {
                    exitChooseMode(photoFragment);
                } else {
                    enterChooseMode(photoFragment);
                }
                photoFragment.photoAdapter.notifyDataSetChanged();
                break;
            case FILE:
                GroupChatFileFragment fileFragment = (GroupChatFileFragment) currentFragment;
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
                GroupChatLinkFragment linkFragment = (GroupChatLinkFragment) currentFragment;
                if (linkFragment.adapter == null || linkFragment.adapter.isEmpty()) {
                    ToastUtil.showToastResource(this, R.string.not_have_link_info);
                    return;
                }
                if (chooseMode) {
                    exitChooseMode(linkFragment);
                } else {
                    enterChooseMode(linkFragment);
                }
                linkFragment.adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

}
