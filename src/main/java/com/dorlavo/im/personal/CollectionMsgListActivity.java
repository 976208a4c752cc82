/*
 * Collection screen that only supplies its fixed Chinese navigation title; all other behaviour
 * comes from the back-enabled base activity.
 */
package com.dorlavo.im.personal;

import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;

public class CollectionMsgListActivity extends ShanLiaoActivityWithBack {

    @Override
    protected String getNavigationTitle() {
        return "收藏";
    }
}
