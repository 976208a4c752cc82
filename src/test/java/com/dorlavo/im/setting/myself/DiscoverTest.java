package com.dorlavo.im.setting.myself;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.MainTabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 15: the discover tab lists the stand-in's games and applets; tapping a game asks the
 * stand-in for its game info and goes to open its page.
 */
public class DiscoverTest extends AppRun {

    @Test
    public void discoverTabListsTheStandInsGamesAndApplets() throws Exception {
        start();
        final MainTabActivity main = signUp("86", "13800000151", "Ann");
        click(main.findViewById(R.id.main_tab_game));
        final ExploreActivity explore = (ExploreActivity) main.getLocalActivityManager()
                .getActivity(MainTabActivity.sTabs[MainTabActivity.TAB_GAME]);
        final View list = explore.findViewById(R.id.recycler_view);
        // The tab's content gets no height under Robolectric: the list is laid out as on a phone.
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            return withText(list, "Tower Stack") != null && withText(list, "Notes") != null;
        }, 10000);

        final View game = withText(list, "Tower Stack");
        final GridView grid = (GridView) game.getParent().getParent();
        ShadowToast.reset();
        grid.performItemClick((View) game.getParent(), 0, 0);
        // The game's page opens only in the X5 web view, whose core cannot load on this host.
        await(() -> ShadowToast.getLatestToast() != null, 10000);
        assertEquals(explore.getString(R.string.x5_is_not_inited), ShadowToast.getTextOfLatestToast());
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
