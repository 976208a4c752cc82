/*
 * Shows a secured chat's key as an identicon built from a hash string stored for the room, or a
 * fixed image when none exists, along with a tips text rendered from HTML.
 */
package com.dorlavo.im.personal;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.lanvevo.facade.SecuredChatFacade;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.securedchat.IdenticonDrawable;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.widget.SquareImageView;

public class SecuredKeyActivity extends ShanLiaoActivityWithBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secured_key);

        SquareImageView ivKey = (SquareImageView) findViewById(R.id.ivSecuredKey);
        IdenticonDrawable identiconDrawable = new IdenticonDrawable();

        // Room id defaults to 0 when the extra is missing; each view is null-checked before use.
        long roomId = getIntent().getLongExtra("INTENT_KEY_ROOM_ID", 0);
        if(SecuredChatFacade.getInstance().findDraft(roomId).isPresent()) {
            identiconDrawable.setHashString(SecuredChatFacade.getInstance().findDraft(roomId).get());
            if(ivKey != null)
                ivKey.setImageDrawable(identiconDrawable);
        } else {
            if(ivKey != null)
                ivKey.setImageResource(R.drawable.splash_center);
        }

        TextView tv1 = (TextView) findViewById(R.id.tvTips1);
        if(tv1 != null) {
            tv1.setText(Html.fromHtml(getString(R.string.secured_chat_key_tips_1)));
        }

    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.secured_chat_key);
    }
}
