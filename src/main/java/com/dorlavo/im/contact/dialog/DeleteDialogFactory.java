/*
 * Builds a new list dialog for the given context, clears any items it starts with, and adds one
 * normal-style entry labelled with the delete string.
 */
package com.dorlavo.im.contact.dialog;

import android.content.Context;

import com.dorlavo.im.R;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.SettingItemType;

public final class DeleteDialogFactory {
    public static AlertListDialog createDeleteDialog(Context context) {
        AlertListDialog dialog = new AlertListDialog(context);
        dialog.clear();
        dialog.addItem(SettingItemType.NORMAL, context.getString(R.string.delete));
        return dialog;
    }
}
