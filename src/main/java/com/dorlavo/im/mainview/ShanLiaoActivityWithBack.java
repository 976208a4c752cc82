package com.dorlavo.im.mainview;

import android.os.Bundle;
import android.view.View;

import com.dorlavo.im.R;
import com.dorlavo.im.proxy.ListenerRegistration;
import com.dorlavo.im.widget.NavigationBarButton;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;

/**
 * Base of the screens with a back button in the navigation bar. onCreate reads the intent
 * (parseIntentExtras), builds the back button and the title, and registers the
 * screen's data listener (createLoaderConfig); each setContentView then runs onViewBound,
 * initView, initData and onViewsReady on the bound views.
 */
public class ShanLiaoActivityWithBack extends ShanLiaoActivity {

    private NavigationBarButton backButton;
    private boolean textBackButton = false;
    private boolean defaultDataListenerMode = true;
    private final ListenerRegistration dataListener = new ListenerRegistration();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntentExtras();
        setupBackButton();
        applyTitle();
        setupSearchButton();
        dataListener.bind(createLoaderConfig());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initTitleBar();
    }

    /**
     * Sets up the navigation bar once the screen is created (the subclass's onCreate has run):
     * the title from the title hooks again, as they may depend on what onCreate set.
     */
    protected void initTitleBar() {
        applyTitle();
    }

    private void applyTitle() {
        String title = getNavigationTitle();
        if (title == null) {
            title = getTitleText();
        }
        if (title == null) {
            title = getActivityTitle();
        }
        if (title == null) {
            title = getPageTitle();
        }
        if (title == null) {
            title = getTitleString();
        }
        setShanliaoTitle(title);
    }

    private void setupSearchButton() {
        View search = getNavigationBar().getIvSearch();
        if (search != null) {
            // Screens with a search return true here and handle the icon in onSearchClick.
            search.setVisibility(isSearchShown() ? View.VISIBLE : View.GONE);
            search.setOnClickListener(this::onSearchClick);
        }
    }

    @Override
    protected void onContentViewSet() {
        super.onContentViewSet();
        onViewBound();
        initView();
        initData();
        onViewsReady();
    }

    /** Reads the intent extras; runs during onCreate, before the subclass's own onCreate code. */
    protected void parseIntentExtras() {
    }

    /** Fills the bound views with the screen's data, before onViewsReady adds the listeners. */
    protected void initData() {
    }

    /** The screen's title; null keeps the bar without one. */
    protected String getNavigationTitle() {
        return null;
    }

    protected String getTitleText() {
        return null;
    }

    protected String getActivityTitle() {
        return null;
    }

    protected String getPageTitle() {
        return null;
    }

    protected String getTitleString() {
        return null;
    }

    /** Runs after the content view is set and its views are bound. */
    protected void onViewBound() {
    }

    protected void initView() {
    }

    /** Runs after onViewBound: listeners go on the bound views here. */
    protected void onViewsReady() {
    }

    protected void onStartInit() {
    }

    protected boolean isSearchShown() {
        return false;
    }

    protected void onSearchClick(View v) {
    }

    /**
     * The listener for chat data this screen reacts to; null for none.
     */
    protected ChatPacketHandler createLoaderConfig() {
        return null;
    }

    /**
     * By default the data listener only runs while the screen is in front; false keeps it
     * running until the screen is destroyed.
     */
    protected void setDefaultDataListenerMode(boolean enabled) {
        this.defaultDataListenerMode = enabled;
    }

    /**
     * Must be called before super.onCreate: the back button is then built showing text.
     */
    protected void useTextButton(boolean useText) {
        this.textBackButton = useText;
    }

    /**
     * Screens returning true get a back button built from navigation_bar_btn_layout directly, which
     * also holds the unread-count badge (getChatNumberTextView).
     */
    protected boolean useCustomBackLayout() {
        return false;
    }

    /**
     * Hook for screens with a chat input bar to redraw it; screens without one have nothing to do.
     */
    protected void refreshInputWidget() {
    }

    protected void setupBackButton() {
        backButton = useCustomBackLayout()
                ? new NavigationBarButton(this, R.drawable.selector_actionbar_back, R.layout.navigation_bar_btn_layout)
                : new NavigationBarButton(this);
        backButton.setBackgroundResource(R.drawable.selector_actionbar_back);
        if (textBackButton) {
            backButton.setType(NavigationBarButton.ButtonType.text);
        }
        backButton.setOnClickListener(this::onBackClick);
        setLeftMenu(backButton);
        backButton.setId(R.id.btn_actionbar_back);
    }

    protected void onBackClick(View v) {
        onBackPressed();
    }

    public NavigationBarButton getBackButton() {
        return backButton;
    }

    public NavigationBarButton getLeftBarButton() {
        return backButton;
    }

    /** Puts the back button back as the left menu after another left menu replaced it. */
    public void restoreLeftBar() {
        setLeftMenu(backButton);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (dataListener.isBound() && !dataListener.isEnabled()) {
            dataListener.enable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (defaultDataListenerMode) {
            dataListener.disable();
        }
    }

    @Override
    protected void onDestroy() {
        dataListener.disable();
        super.onDestroy();
    }
}
