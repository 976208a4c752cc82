package com.dorlavo.im.personal;

import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;

/**
 * Screen whose only customization here is the status bar text.
 */
public class CollectionMsgListActivity extends ShanLiaoActivityWithBack {

    @Override
    protected String setupStatusBar() {
        return "收藏";
    }
}
