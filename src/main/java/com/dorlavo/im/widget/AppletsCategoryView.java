package com.dorlavo.im.widget;

import android.content.Context;
import android.view.View;

import com.lanvevo.f.n.applet.AppletInfo;

import java.util.List;

/**
 * Applet section of the applets panel ("recently used", "my applets"): the applet tiles of a
 * category in one row, the last slot turning into a "more" tile when the category has more
 * applets than fit.
 */
public abstract class AppletsCategoryView extends AppletsCateItem<AppletInfo> {

    private static final int MAX_TILES = 4;

    public AppletsCategoryView(Context context, boolean deleteMode) {
        super(context, -1);
        this.deleteMode = deleteMode;
    }

    /** The tile that opens the full list of the category. */
    public abstract View getMoreView();

    public abstract void onItemClick(View view);

    /** The row holding the tiles; drags of applets are dropped onto it. */
    public View getRlContent() {
        return getLlCateSubs();
    }

    public void bindData(Category category, List<AppletInfo> applets, boolean showLine) {
        setData(category, applets, showLine);
        if (applets.size() > MAX_TILES && subsLayout.getChildCount() == MAX_TILES) {
            View more = getMoreView();
            if (more != null) {
                subsLayout.removeViewAt(MAX_TILES - 1);
                subsLayout.addView(more);
            }
        }
    }
}
