package com.dorlavo.im.setting.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsara.lib.stub.server.AppsDesk;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.bot.BotPlazaActivity;
import com.dorlavo.im.bot.NewBotDetailActivity;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.bottombar.adapter.PluginListAdapter;
import com.dorlavo.im.game.GameScreenActivity;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.webapp.MetooWebAppActivity;
import com.dorlavo.im.setting.myself.help.GameWebActivity;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.lanvevo.android.util.AvatarUrls;
import com.tencent.smtt.sdk.WebView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The discover tab lists the stand-in's games and applets; tapping a game asks the
 * stand-in for its game info and opens it (the HTML5 game's page in the web view, the cocos game's
 * screen after its download); a bot's row opens its page, which shows
 * the bot's portrait. The header's bot center lists the stand-in's public bots and opens a bot's
 * page, whose Send message opens its chat; the chat input's plugin panel, More, lists the stand-in's plugins.
 * No error toast shows after the sign-up, and a bot's portrait loads.
 */
public class DiscoverTest extends AppRun {

    @Test
    public void discoverTabListsTheStandInsGamesAndApplets() throws Exception {
        start();
        final MainTabActivity main = signUp("86", "13800000151", "Ann");
        // No error toast at the start: the splash's version check reads app/init's answer.
        assertNotEquals(main.getString(R.string.response_error_network), toast());
        click(main.findViewById(R.id.main_tab_game));
        final ExploreActivity explore = (ExploreActivity) main.getLocalActivityManager()
                .getActivity(MainTabActivity.sTabs[MainTabActivity.TAB_GAME]);
        final View list = explore.findViewById(R.id.root_container);
        // The list is laid out as on a phone's screen (the test's screen is smaller).
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            // (attached once the skeleton that stands in for it while loading is gone)
            return list.isAttachedToWindow() && withText(list, "Tower Stack") != null
                    && withText(list, "Notes") != null && withText(list, "Weather") != null;
        }, 10000);

        final View found = withText(list, "Weather");
        final GridView botGrid = (GridView) found.getParent().getParent();
        // The bots' grid shows both bots, four cells to a row.
        assertNotNull(withText(botGrid, "Dice"));
        // The HTML5 game opens with its page in the web view (a second tap within the second
        // gets the code's "game is launching"); the cocos game, once the running one is closed,
        // downloads its package and opens its game screen.
        final View html5 = (View) withText(list, "Tower Stack").getParent();
        final GridView grid = (GridView) html5.getParent();
        grid.performItemClick(html5, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ShadowToast.reset();
        grid.performItemClick(html5, 0, 0);
        for (int i = 0; i < 500 && toast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(main.getString(R.string.game_is_launching_please_wait), toast());
        final GameWebActivity web = next(GameWebActivity.class, 10000);
        final String page = standIn.desk(AppsDesk.class).listing("g1").page;
        await(() -> page.equals(find(web.getWindow().getDecorView(), WebView.class).getUrl()), 10000);

        final View cocos = (View) withText(list, "Cube Run").getParent();
        grid.performItemClick(cocos, 1, 0);
        clickInDialog(main.getString(R.string.ok));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // launchGame takes one launch a second, by the wall clock.
        Thread.sleep(1100);
        grid.performItemClick(cocos, 1, 0);
        final GameScreenActivity screen = next(GameScreenActivity.class, 10000);
        // The game's surface comes once its package is downloaded and unpacked.
        await(() -> find(screen.getWindow().getDecorView(), SurfaceView.class) != null, 20000);

        botGrid.performItemClick((View) found.getParent(), 0, 0);
        final NewBotDetailActivity first = next(NewBotDetailActivity.class, 10000);
        await(() -> "weatherbot".equals(text(first, R.id.tv_info_username)), 10000);
        // The page's avatar is the bot's portrait ("pt"), not its description.
        assertEquals(AvatarUrls.buildUrl("bots/weather.png"), avatarOf(first));
        // The portrait the stand-in serves there loads: the page shows its (opaque) picture.
        await(() -> {
            final Bitmap portrait = ((CustomRoundImage) first.findViewById(R.id.iv_info_avatar)).getImageBitmap();
            return portrait != null && Color.alpha(portrait.getPixel(0, 0)) == 255;
        }, 10000);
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
        // Fewer than a page of plugins: the list ends with them, no loading row follows.
        assertEquals(plugins[0].getData().size(), plugins[0].getItemCount());

        // An applet's screen opens (its native library loads) and shows the code's "No api host".
        final View[] applet = new View[1];
        await(() -> {
            final View shown = explore.findViewById(R.id.root_container);
            shown.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            shown.layout(0, 0, 720, 1280);
            return (applet[0] = withText(shown, "Notes")) != null;
        }, 10000);
        final GridView applets = (GridView) applet[0].getParent().getParent();
        applets.performItemClick((View) applet[0].getParent(), applets.indexOfChild((View) applet[0].getParent()), 0);
        next(MetooWebAppActivity.class, 10000);
        await(() -> explore.getString(R.string.no_api_host).equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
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
