/*
 * Shows a list of bots fetched asynchronously, starting empty and filling when the load returns.
 * The selection callbacks of the shared adapter are left empty, so a tap only opens the bot's
 * detail page with its id.
 */
package com.dorlavo.im.bot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.facade.ConversationFacade;
import com.lanvevo.f.o.a.b.b.a.b.GroupMemberList;
import com.dorlavo.im.R;
import com.dorlavo.im.group.adapter.BotSelectAdapter;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.ResponseErrors;

import java.util.ArrayList;
import java.util.List;

/**
 * The bot center opened from the explore tab: the public bot list ("yxbot/getpbl"); a tap opens
 * the bot's detail page.
 */
public class BotPlazaActivity extends ShanLiaoActivityWithBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bot_plaza);
        setShanliaoTitle(R.string.bot_center);
        BotSelectAdapter adapter = new BotSelectAdapter(this, new ArrayList<BotInfo>(), new ArrayList<Long>());
        adapter.setItemSelectListener(new BotSelectAdapter.ContactSelectListener() {
            @Override
            public void onClick(View v, long id) {
                // The tapped id travels under the extra "INTENT_KEY_USERID" as a long.
                Intent intent = new Intent(BotPlazaActivity.this, NewBotDetailActivity.class);
                intent.putExtra("INTENT_KEY_USERID", id);
                gotoActivity(intent);
            }

            @Override
            public void onSelectedChange(List<Long> ids) {
            }

            @Override
            public void onNetworkSelectedChange(GroupMemberList.GroupMember bot, boolean isSelected) {
            }
        });
        adapter.setContacts(new ArrayList<BotInfo>());
        ((ListView) findViewById(R.id.lv_bot_plaza)).setAdapter(adapter);
        // The adapter update and the toast are posted to the UI thread, since both touch views and
        // the callback may not run there.
        ConversationFacade.getInstance().loadConversations(result -> ThreadUtils.runOnUiThread(() -> {
            if (result.isSuccess()) {
                // A successful result is cast to GroupMemberList, so the load must return that
                // type on success; its members become the adapter's network items.
                adapter.setNetworkItems(((GroupMemberList) result).getMembers());
            } else {
                // On failure the list stays empty and a toast shows the error text for the result.
                showToast(ResponseErrors.getErrorMessage(this, result));
            }
        }));
    }
}
