/*
 * Lists the bots from BotListHelper that isBotInGroup reports as absent from the group named by
 * INTENT_KEY_GROUPID, and lets the user tick several of them in a BotSelectAdapter. selectedIds is
 * handed to the adapter and read back when the right-bar button is pressed, which sends the ids to
 * GroupInfoFacade as one IdMembersData request. Success returns RESULT_OK and finishes the screen;
 * failure shows the mapped error and keeps it open.
 */
package com.dorlavo.im.bot;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.common.base.Optional;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.f.n.contact.ContactSection;
import com.lanvevo.f.o.a.b.b.a.b.GroupMemberList;
import com.lanvevo.f.o.a.b.b.b.query.IdMembersData;
import com.dorlavo.im.R;
import com.dorlavo.im.group.adapter.BotSelectAdapter;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.utils.ResponseErrors;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds bots to a group (group detail, "add robot"): the user's bots that are not in the group yet
 * are listed for multi-selection, and the chosen ones are invited like members.
 */
public class SetGroupBotActivity extends ShanLiaoActivityWithCreate {

    private final List<Long> selectedIds = new ArrayList<>();
    private long groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_group_bot);
        setShanliaoTitle(R.string.bot);
        setRightBarText(R.string.ok);
        // A missing extra gives group 0, which is then used both for the bot filter and for the
        // request.
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", 0L);

        List<BotInfo> bots = new ArrayList<>();
        for (BotInfo bot : BotListHelper.getInstance().getAllBots()) {
            if (!BotListHelper.getInstance().isBotInGroup(bot.getId(), groupId)) {
                bots.add(bot);
            }
        }
        BotSelectAdapter adapter = new BotSelectAdapter(this, bots, selectedIds);
        adapter.setMultiSelect(true);
        adapter.setItemSelectListener(new BotSelectAdapter.ContactSelectListener() {
            @Override
            public void onClick(View v, long id) {
            }

            @Override
            public void onSelectedChange(List<Long> ids) {
            }

            @Override
            public void onNetworkSelectedChange(GroupMemberList.GroupMember bot, boolean isSelected) {
            }
        });
        ((ListView) findViewById(R.id.lv_group_bot)).setAdapter(adapter);
        adapter.setContacts(bots);
    }

    @Override
    protected void onRightButtonClick() {
        // With nothing ticked, the button does nothing and shows no message.
        if (selectedIds.isEmpty()) {
            return;
        }
        getRightButton().showLoading();
        // The ids are copied, so later changes to selectedIds do not reach the request being sent;
        // the contact sections go out as an empty list.
        IdMembersData data = new IdMembersData(groupId, Optional.<List<Long>>of(new ArrayList<>(selectedIds)),
                Optional.<List<ContactSection>>of(new ArrayList<ContactSection>()));
        GroupInfoFacade.getInstance().sendRequest(result -> {
            // The loading state is cleared before either outcome is handled.
            getRightButton().hideLoading();
            if (result.isSuccess()) {
                setResult(RESULT_OK);
                finish();
            } else {
                showToast(ResponseErrors.getErrorMessage(this, result));
            }
        }, data);
    }
}
