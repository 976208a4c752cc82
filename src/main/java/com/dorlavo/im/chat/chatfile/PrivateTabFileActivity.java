/*
 * Private-chat version of the tabbed media, file and link browser: it creates the private fragment
 * for each tab and, when the right button is pressed, toggles choose mode on the fragment of the
 * current category.
 */
package com.dorlavo.im.chat.chatfile;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.searchmessage.SearchMessageType;
import com.dorlavo.im.utils.ToastUtil;

@Deprecated
public class PrivateTabFileActivity extends TabFileActivity {
    @Override
    protected ChatPhotosFragment createPhotosFragment() {
        // The photo tab starts on pictures and is linked back to this activity with setChatFile, a
        // call the file and link tabs do not get.
        ChatPhotosFragment fragment = PrivateChatPhotosFragment.newInstance(roomId, SearchMessageType.PICTURE);
        fragment.setChatFile(this);
        return fragment;
    }

    @Override
    protected ChatFileFragment createFileFragment() {


        ChatFileFragment fileFragment = PrivateChatFileFragment.newInstance(roomId);

        return fileFragment;
    }

    @Override
    protected ChatLinkFragment createLinkFragment() {

        ChatLinkFragment linkFragment = PrivateChatLinkFragment.newInstance(roomId);

        return linkFragment;
    }

    @Override
    protected void onRightButtonClick() {
        switch (getSearchCategory()) {
            case PICTURE:
                // The cast assumes currentFragment is the private fragment matching the selected
                // category; any other fragment throws ClassCastException.
                PrivateChatPhotosFragment photoFragment = (PrivateChatPhotosFragment) currentFragment;
                // An empty photo adapter stops the toggle with a toast; the file and link cases
                // also treat a null adapter as empty.
                if (photoFragment.photoAdapter.isEmpty()) {
                    ToastUtil.showToastResource(this, R.string.not_have_photos_or_video);
                    return;
                }
                // The current chooseMode picks enter or exit, and notifyDataSetChanged then makes
                // the adapter bind its rows again.
                if (chooseMode) {
                    exitChooseMode(photoFragment);
                } else {
                    enterChooseMode(photoFragment);
                }
                photoFragment.photoAdapter.notifyDataSetChanged();
                break;
            case FILE:
                PrivateChatFileFragment fileFragment = (PrivateChatFileFragment) currentFragment;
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
                PrivateChatLinkFragment linkFragment = (PrivateChatLinkFragment) currentFragment;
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
            // Categories other than PICTURE, FILE and LINK do nothing.
            default:
                break;
        }
    }
}
