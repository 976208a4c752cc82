/*
 * Contact-picker popup for the share screen, reusing ForwardContactPopup unchanged.
 */
package com.dorlavo.im.share;

import android.app.Activity;

import com.dorlavo.im.components.popmenu.ForwardContactPopup;

public class SharePopupMenu extends ForwardContactPopup {

    public SharePopupMenu(Activity activity) {
        super(activity);
    }
}
