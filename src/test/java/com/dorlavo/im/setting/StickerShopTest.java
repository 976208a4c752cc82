package com.dorlavo.im.setting;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import android.widget.ListView;

import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.setting.myself.emotionshop.EmotionShopActivity;
import com.lanvevo.facade.FavoriteFacade;

import org.junit.Test;

/**
 * Job 19 from the app's start: the me tab's sticker shop lists the stand-in's packs; A adds one
 * (its download button), and removing it takes it away.
 */
public class StickerShopTest extends AppRun {

    @Test
    public void addAndRemovePack() throws Exception {
        start();
        MainTabActivity main = signUp("86", "13800000191", "Ann");
        click(tab(main, MainTabActivity.TAB_SETTING).findViewById(R.id.item_emoji));
        EmotionShopActivity shop = next(EmotionShopActivity.class, 5000);
        ListView list = shop.findViewById(R.id.lvEmotion);
        await(() -> list.getAdapter().getCount() == 2, 10000);
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.viewButton));
        await(() -> FavoriteFacade.getInstance().listKeywords().size() == 1, 20000);

        // The added pack's row offers Remove; tapping it takes the pack away.
        await(() -> shop.getString(R.string.remove).equals(
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.viewButton)).getText().toString()), 10000);
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.viewButton));
        await(() -> shop.getString(R.string.remove_success).equals(toast()), 10000);
        assertEquals(0, FavoriteFacade.getInstance().listKeywords().size());
    }
}
