package com.dorlavo.im.setting.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.bot.BotPlazaActivity;
import com.dorlavo.im.bot.NewBotDetailActivity;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.bottombar.adapter.PluginListAdapter;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.webapp.MetooWebAppActivity;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.lanvevo.android.util.AvatarUrls;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 15: the discover tab lists the stand-in's games and applets; tapping a game asks the
 * stand-in for its game info and goes to open its page; a bot's row opens its page, which shows
 * the bot's portrait. The header's bot center lists the stand-in's public bots and opens a bot's
 * page, whose Send message opens its chat; the chat input's plugin panel, More, lists the stand-in's plugins.
 */
public class DiscoverTest extends AppRun {

    @Test
    public void discoverTabListsTheStandInsGamesAndApplets() throws Exception {
        start();
        final MainTabActivity main = signUp("86", "13800000151", "Ann");
        click(main.findViewById(R.id.main_tab_game));
        final ExploreActivity explore = (ExploreActivity) main.getLocalActivityManager()
                .getActivity(MainTabActivity.sTabs[MainTabActivity.TAB_GAME]);
        final View list = explore.findViewById(R.id.root_container);
        // The list is laid out as on a phone's screen (the test's screen is smaller).
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            return withText(list, "Tower Stack") != null && withText(list, "Notes") != null
                    && withText(list, "Weather") != null;
        }, 10000);

        final View game = withText(list, "Tower Stack");
        final GridView grid = (GridView) game.getParent().getParent();
        ShadowToast.reset();
        grid.performItemClick((View) game.getParent(), 0, 0);
        // The game's page opens only in the X5 web view, whose core cannot load on this host.
        await(() -> ShadowToast.getLatestToast() != null, 10000);
        assertEquals(explore.getString(R.string.x5_is_not_inited), ShadowToast.getTextOfLatestToast());

        final View found = withText(list, "Weather");
        final GridView botGrid = (GridView) found.getParent().getParent();
        // The bots' grid shows both bots, four cells to a row.
        assertNotNull(withText(botGrid, "Dice"));
        botGrid.performItemClick((View) found.getParent(), 0, 0);
        final NewBotDetailActivity first = next(NewBotDetailActivity.class, 10000);
        await(() -> "weatherbot".equals(text(first, R.id.tv_info_username)), 10000);
        // The page's avatar is the bot's portrait ("pt"), not its description.
        assertEquals(AvatarUrls.buildUrl("bots/weather.png"), avatarOf(first));
        assertEquals("Weather", text(first, R.id.tv_info_remark));

        final ViewGroup header = explore.findViewById(R.id.ll_third_app_zone);
        await(() -> withText(header, explore.getString(R.string.bot_center)) != null, 10000);
        for (int i = 0; i < header.getChildCount(); i++) {
            if (withText(header.getChildAt(i), explore.getString(R.string.bot_center)) != null) {
                click(header.getChildAt(i));
            }
        }
        final BotPlazaActivity plaza = next(BotPlazaActivity.class, 10000);
        final ListView bots = plaza.findViewById(R.id.lv_bot_plaza);
        await(() -> bots.getAdapter().getCount() == 2, 10000);
        final View weather = bots.getAdapter().getView(0, null, bots);
        assertEquals("Weather", ((TextView) weather.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Forecasts for your city", ((TextView) weather.findViewById(R.id.tvDesc)).getText().toString());
        click(weather);
        final NewBotDetailActivity detail = next(NewBotDetailActivity.class, 10000);
        assertEquals("weatherbot", text(detail, R.id.tv_info_username));
        assertEquals(AvatarUrls.buildUrl("bots/weather.png"), avatarOf(detail));
        assertEquals("Weather", text(detail, R.id.tv_info_remark));

        // Send message opens the chat with the bot; its input's plugin panel, More, lists the
        // stand-in's plugins.
        click(detail.findViewById(R.id.ll_send_msg));
        final PersonalChatActivity chat = next(PersonalChatActivity.class, 10000);
        await(chat.chatWidget::isInitialized, 10000);
        click(chat.chatWidget.findViewById(R.id.rlPlugin));
        click(chat.chatWidget.findViewById(R.id.llPluginRoot).findViewById(R.id.iv_more_plugin));
        final PluginListAdapter[] plugins = new PluginListAdapter[1];
        await(() -> {
            final Fragment sheet = chat.getSupportFragmentManager().findFragmentByTag("morePluginFragment");
            plugins[0] = sheet == null || sheet.getView() == null ? null : pluginList(sheet.getView());
            return plugins[0] != null && !plugins[0].getData().isEmpty();
        }, 10000);
        assertEquals("Vote", plugins[0].getData().get(0).getPluginName());

        // An applet's screen opens (its native library loads) and shows the code's "No api host".
        final View[] applet = new View[1];
        await(() -> {
            list.layout(0, 0, 720, 1280);
            return (applet[0] = withText(list, "Notes")) != null;
        }, 10000);
        final GridView applets = (GridView) applet[0].getParent().getParent();
        applets.performItemClick((View) applet[0].getParent(), applets.indexOfChild((View) applet[0].getParent()), 0);
        next(MetooWebAppActivity.class, 10000);
        await(() -> explore.getString(R.string.no_api_host).equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    private static String avatarOf(NewBotDetailActivity page) {
        return ((CustomRoundImage) page.findViewById(R.id.iv_info_avatar)).getURL();
    }

    private static PluginListAdapter pluginList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof PluginListAdapter) {
            return (PluginListAdapter) ((RecyclerView) view).getAdapter();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final PluginListAdapter found = pluginList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                final View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
