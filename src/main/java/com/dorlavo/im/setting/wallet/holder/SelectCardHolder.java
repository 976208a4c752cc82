/*
 * Row holder for a card-selection list. It finds the card icon, name, limit text and choice mark
 * once, when the row view is created, and exposes them as public fields for the adapter to fill.
 */
package com.dorlavo.im.setting.wallet.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.widget.basequickadapter.BaseViewHolder;
import com.dorlavo.im.widget.image.CustomRoundImage;

public class SelectCardHolder extends BaseViewHolder {
    public CustomRoundImage ivBankIcon;
    public TextView tvCardName;
    public TextView tvCardLimit;
    public ImageView ivChoose;

    /**
     * The casts are unchecked, so the row layout must use these four ids for views of the matching
     * types.
     */
    public SelectCardHolder(View itemView) {
        super(itemView);
        ivBankIcon = (CustomRoundImage) itemView.findViewById(R.id.iv_card);
        tvCardName = (TextView) itemView.findViewById(R.id.recharge_bank_card);
        tvCardLimit = (TextView) itemView.findViewById(R.id.recharge_bank_limit);
        ivChoose = (ImageView) itemView.findViewById(R.id.iv_choose);
    }
}
