/*
 * Caches the views of one contact row for an adapter built on BaseViewHolder. Each view is looked
 * up once in the constructor, so binding code can use the public final fields directly.
 */
package com.dorlavo.im.group.holder;

import android.view.View;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.widget.basequickadapter.BaseViewHolder;
import com.dorlavo.im.widget.image.CustomRoundImage;

public class TransferGroupHolder extends BaseViewHolder {
    public final TextView tvContactName;
    public final TextView catalog;
    public final CustomRoundImage ivPortrait;
    public final TextView tvContactStatus;
    public final View topDivider;
    public final TextView tvGroupOwnerFlag;

    /**
     * The item layout must hold every id looked up here; a missing id leaves that field null.
     */
    public TransferGroupHolder(View view) {
        super(view);

        catalog = view.findViewById(R.id.catalog);
        ivPortrait = view.findViewById(R.id.ivPortrait);
        tvContactName = view.findViewById(R.id.tvContactName);
        tvContactStatus = view.findViewById(R.id.tvContactStatus);
        topDivider = view.findViewById(R.id.topdivider);
        tvGroupOwnerFlag = view.findViewById(R.id.tvGroupOwnerFlag);
    }
}
