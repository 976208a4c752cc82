package com.dorlavo.im.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.ListView;

import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.emoji.adapter.EmotionGroupAdapter;
import com.dorlavo.im.chat.emoji.model.EmojiItem;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.setting.myself.emotionshop.EmotionShopActivity;
import com.dorlavo.im.setting.myself.emotionshop.EmotionShopManageActivity;
import com.lanvevo.facade.FavoriteFacade;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the app's start: the me tab's sticker shop lists the stand-in's packs; A adds one
 * (its download button), it shows in a chat's sticker panel, and removing it takes it away;
 * "my stickers" lists an added pack and removing it there takes it away too.
 */
public class StickerShopTest extends AppRun {

    @Test
    public void addAndRemovePack() throws Exception {
        start();
        MainTabActivity main = signUp("86", "13800000191", "Ann");
        Activity me = tab(main, MainTabActivity.TAB_SETTING);
        click(me.findViewById(R.id.item_emoji));
        EmotionShopActivity shop = next(EmotionShopActivity.class, 5000);
        ListView list = shop.findViewById(R.id.lvEmotion);
        await(() -> list.getAdapter().getCount() == 2, 10000);
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.viewButton));
        await(() -> FavoriteFacade.getInstance().listKeywords().size() == 1, 20000);

        // A chat's sticker panel (the me tab's cloud disk chat) has the pack's group.
        click(me.findViewById(R.id.item_cloud_disc));
        PersonalChatActivity chat = next(PersonalChatActivity.class, 5000);
        click(chat.findViewById(R.id.rlShowEmotions));
        RecyclerView groups = chat.findViewById(R.id.hzlvBottomBar);
        await(() -> packGroups(groups) == 1, 10000);

        // The added pack's row offers Remove; tapping it takes the pack away, from the panel too.
        await(() -> shop.getString(R.string.remove).equals(
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.viewButton)).getText().toString()), 10000);
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.viewButton));
        await(() -> shop.getString(R.string.remove_success).equals(toast()), 10000);
        assertEquals(0, FavoriteFacade.getInstance().listKeywords().size());
        await(() -> packGroups(groups) == 0, 10000);

        // "My stickers" (the shop's title-bar button) lists the added packs; a long press removes
        // one, and Edit with both checked removes them together (the rest is saved, none stays).
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.viewButton));
        await(() -> FavoriteFacade.getInstance().listKeywords().size() == 1, 20000);
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.viewButton));
        await(() -> FavoriteFacade.getInstance().listKeywords().size() == 2, 20000);
        EmotionShopManageActivity manage = openMine(shop, 2);
        ListView mine = manage.findViewById(android.R.id.list);
        mine.getOnItemLongClickListener().onItemLongClick(mine, mine.getAdapter().getView(0, null, mine), 0, 0);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        assertEquals(1, mine.getAdapter().getCount());
        assertEquals(1, FavoriteFacade.getInstance().listKeywords().size());
        manage.finish();
        click(me.findViewById(R.id.item_emoji));
        EmotionShopActivity shopAgain = next(EmotionShopActivity.class, 5000);
        ListView rows = shopAgain.findViewById(R.id.lvEmotion);
        await(() -> rows.getAdapter().getCount() == 2, 10000);
        int removed = shop.getString(R.string.remove).equals(((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.viewButton)).getText().toString()) ? 1 : 0;
        click(rows.getAdapter().getView(removed, null, rows).findViewById(R.id.viewButton));
        await(() -> FavoriteFacade.getInstance().listKeywords().size() == 2, 20000);
        EmotionShopManageActivity edit = openMine(shopAgain, 2);
        ListView both = edit.findViewById(android.R.id.list);
        click(edit.findViewById(R.id.navigationBar_rightButton));
        both.setItemChecked(0, true);
        both.setItemChecked(1, true);
        click(edit.findViewById(R.id.navigationBar_rightButton));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        assertEquals(0, both.getAdapter().getCount());
        assertEquals(0, FavoriteFacade.getInstance().listKeywords().size());
        click(me.findViewById(R.id.item_cloud_disc));
        PersonalChatActivity again = next(PersonalChatActivity.class, 5000);
        click(again.findViewById(R.id.rlShowEmotions));
        RecyclerView panel = again.findViewById(R.id.hzlvBottomBar);
        await(() -> panel.getAdapter().getItemCount() > 0, 10000);
        assertEquals(0, packGroups(panel));
    }

    /** Opens "my stickers" from the shop's title bar once it lists the given number of packs. */
    private EmotionShopManageActivity openMine(EmotionShopActivity shop, int packs) throws Exception {
        click(shop.findViewById(R.id.navigationBar_rightButton));
        EmotionShopManageActivity manage = next(EmotionShopManageActivity.class, 5000);
        ListView mine = manage.findViewById(android.R.id.list);
        await(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == packs, 10000);
        return manage;
    }

    /** The sticker panel's groups of added packs (EmojiItem type 3). */
    private static int packGroups(RecyclerView groups) {
        int count = 0;
        for (EmojiItem item : ((EmotionGroupAdapter) groups.getAdapter()).getData()) {
            count += item.type == 3 ? 1 : 0;
        }
        return count;
    }
}
