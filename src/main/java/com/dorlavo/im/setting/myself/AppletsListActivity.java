/*
 * Shows the user's applet list in a ListView driven by AppletsListPresenter, which is created in
 * onCreate and asked to reload each time the screen resumes. On create it also sends a
 * shortcut-list request whose reply goes to NoOpListener and is not used here. The search action
 * opens SearchAppletsActivity. Drag callbacks from the panel turn swipe-back off while a drag
 * lasts.
 */
package com.dorlavo.im.setting.myself;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lanvevo.facade.AppletFacade;
import com.alsara.lib.behind.client.datamodel.enums.ClientType;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.datamodel.enums.ShortcutType;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.dorlavo.im.R;
import com.dorlavo.im.contact.search.SearchAppletsActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.setting.myself.applets.AppletsListPresenter;
import com.dorlavo.im.setting.myself.applets.AppletsPanel;

public class AppletsListActivity extends ShanLiaoActivityWithCreate implements AppletsPanel.DragListener {

    private AppletsListPresenter adapter;

    public static Intent newIntent(Activity context) {
        return new Intent(context, AppletsListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applets_list);
        setShanliaoTitle(getActivityContext().getResources().getString(R.string.applets));
        hideRightButton();
        ListView listView = findViewById(R.id.lvApplets);
        AppletFacade.getInstance().requestShortcutList(NoOpListener.getInstance(), ClientType.APPLET, DevicePlatform.ANDROID, ShortcutType.COLLECT_TYPE, 1);
        // The presenter is built after setContentView so the ListView lookup above finds the view;
        // onResume calls reload on this field, so it must be set before the first resume.
        adapter = new AppletsListPresenter(this, listView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isSearchShown() {
        return true;
    }

    @Override
    protected void onSearchClick(View v) {
        gotoActivity(new Intent(this, SearchAppletsActivity.class));
    }

    private void hideRightButton() {
        getRightButton().setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first show and again on every return to this screen, so the list
        // is reloaded each time it becomes visible.
        adapter.reload();
    }

    @Override
    protected void onRightButtonClick() {

    }

    @Override
    public void onHideApplet() {

    }

    @Override
    public void onDragStart() {
        // Swipe-back stays off from here until onDragEnd; if that callback never arrives it
        // remains disabled.
        setSwipeBackEnable(false);
    }

    @Override
    public void onDragEnd() {
        setSwipeBackEnable(true);
    }
}
