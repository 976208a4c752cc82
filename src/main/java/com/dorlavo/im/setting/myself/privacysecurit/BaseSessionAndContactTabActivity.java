/*
 * Builds the tab bar and ViewPager, keeps them in step, and runs the subclass hooks again whenever
 * the shown page changes. A tab click sets the pager's current item and updates state. The pager's
 * page-change listener selects the matching tab and updates state. One tab click that changes page
 * therefore runs updatePageState twice. onCreate disables the right button before any page state
 * is computed.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.setting.myself.privacysecurit.holder.TabBarHolder;

/**
 * Two-tab pager base: page 0 comes from createSessionFragment and page 1 from
 * createContactFragment. Subclasses decide per fragment whether the right button and swipe-back
 * are enabled.
 */
public abstract class BaseSessionAndContactTabActivity extends ShanLiaoActivityWithCreate {

    private TabBarHolder tabBar;
    private ViewPager viewPager;
    private BaseSessionAndContactTabActivity.TabPagerAdapter pagerAdapter;

    /**
     * Index 0 titles the session page and index 1 the contacts page.
     */
    private int[] titleResIds = {R.string.session, R.string.contacts};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_session_and_contact);
        initViews();
        // No page-change event fires for the initial page. The right button stays disabled, and
        // swipe-back keeps its inherited setting, until the user first switches tabs.
        setRightEnable(false);
        setupListeners();
    }

    private void initViews() {
        tabBar = new TabBarHolder(findViewById(R.id.llTabRoot));
        viewPager = findViewById(R.id.vp);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
        }

        tabBar.setTabTitles(pagerAdapter.getPageTitle(0), pagerAdapter.getPageTitle(1));
        viewPager.setCurrentItem(0);
    }

    protected int getCurrentPage() {
        // -1 means no pager was found in the layout; subclasses check for it before acting.
        return viewPager != null ? viewPager.getCurrentItem() : -1;
    }

    private void setupListeners() {
        tabBar.setOnTabClickListener((view, tabIndex) -> {
            viewPager.setCurrentItem(tabIndex);
            updatePageState(tabIndex);
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabBar.selectTab(position);
                updatePageState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void updatePageState(int index) {
        // getItem calls the subclass factory directly, so the hooks get whatever the factory
        // returns for that index.
        Fragment currentFragment = pagerAdapter.getItem(index);
        setRightEnable(isRightEnabledFor(currentFragment));
        setSwipeBackEnable(isSwipeBackEnabledFor(currentFragment));
    }

    protected abstract boolean isRightEnabledFor(Fragment currentFragment);

    protected abstract boolean isSwipeBackEnabledFor(Fragment currentFragment);

    protected abstract Fragment createSessionFragment();

    protected abstract Fragment createContactFragment();

    public abstract void setRightEnable(boolean enable);

    /**
     * Exactly two pages. Any other position falls back to page 0's fragment and title.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0: {
                    fragment = createSessionFragment();
                    break;
                }
                case 1: {
                    fragment = createContactFragment();
                    break;
                }
                default: {
                    fragment = createSessionFragment();
                    break;
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position) {
                case 0: {
                    title = getString(titleResIds[0]);
                    break;
                }
                case 1: {
                    title = getString(titleResIds[1]);
                    break;
                }
                default: {
                    title = getString(titleResIds[0]);
                    break;
                }
            }
            return title;
        }
    }
}
