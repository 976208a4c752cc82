/*
 * Shared base for the full-screen search popups. It shows the popup over a host layout and reveals
 * the search bar with a circular animation from the search icon. It debounces typing and hands
 * each settled keyword to the subclass's onKeywordChanged. A subclass constructor sets activity,
 * inflater and inputMethodManager, builds the views and popupWindow, then calls bindListeners;
 * show or showAt opens the popup. Entering and leaving search mode both go through switchMode,
 * which animates or applies the end state at once; the animating flag drops mode switches made
 * during an animation.
 */
package com.dorlavo.im.components.popmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.AnimationHelper;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.KeyboardUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.EmptyView;
import com.dorlavo.im.widget.SearchBar;

public abstract class SearchPopup {
    public InputMethodManager inputMethodManager;
    public SearchBar searchBar;
    public ListView resultList;
    public PopupWindow popupWindow;
    public EmptyView emptyView;
    /**
     * Latest search text, written by the text watcher and read later by keywordRunnable and by
     * subclasses for highlighting.
     */
    public String keyword;
    public Activity activity;
    public LayoutInflater inflater;

    /**
     * Host layout that is hidden while searching and shown again when search mode ends.
     */
    RelativeLayout container;

    /**
     * Screen rect of the search icon, or null when it is absent or not visible. Null makes every
     * mode switch skip the animation.
     */
    protected Rect anchorRect;
    private boolean searchMode;
    private AnimatorListenerAdapter animatorListener;
    /**
     * Set and cleared by the animator listener; while true, switchMode returns at once.
     */
    private boolean animating = false;
    private SpecialPopupWindow.DismissCallback dismissListener;

    // Milliseconds to wait after the last text change before the search runs
    public static int searchDelay = 200;

    /**
     * A single shared instance, so removeCallbacks can cancel the pending search before a new one
     * is posted.
     */
    Runnable keywordRunnable = new Runnable() {
        @Override
        public void run() {
            onKeywordChanged(keyword);
        }
    };

    public void close() {
        hide(true);
    }

    /**
     * An animated hide of a SpecialPopupWindow goes through its dismiss. Every other case goes
     * through switchMode, which animates when asked and an anchor exists.
     */
    public void hide(boolean animate) {
        if (animate && popupWindow instanceof SpecialPopupWindow) {
            popupWindow.dismiss();
        } else {
            switchMode(anchorRect, false, animate);
        }
    }

    public void show(View parent, RelativeLayout container) {
        View searchView = container.findViewById(R.id.ivSearch);

        Rect rect;
        // An absent or non-visible search icon leaves the anchor null.
        if (searchView != null && searchView.getVisibility() == View.VISIBLE) {
            rect = ViewMediaUtils.getScreenRect(searchView);
        } else {
            rect = null;
        }

        showAt(parent, container, rect);
    }

    public void showAt(View parent, RelativeLayout container, final Rect anchorRect) {
        this.anchorRect = anchorRect;
        this.container = container;

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#10000000")));
        popupWindow.setAnimationStyle(R.style.SearchPopupAnimation);

        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        // Clearing the text runs the watcher. The result list is hidden and a search for "" is
        // scheduled, which clears the previous results.
        searchBar.getEditTextView().setText("");
        // The bar starts invisible so the reveal, or the non-animated switch, can make it appear.
        searchBar.setVisibility(View.INVISIBLE);

        // Search mode is entered 100 ms after showing, on the search bar's handler.
        searchBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                switchMode(anchorRect, true, true);
            }
        }, 100);

        bindDismissListener();

        ViewMediaUtils.updatePopup(popupWindow);
    }

    /**
     * Installed at most once; later showAt calls find dismissListener set and skip it.
     */
    private void bindDismissListener() {
        if (popupWindow instanceof SpecialPopupWindow && dismissListener == null) {
            dismissListener = new SpecialPopupWindow.DismissCallback() {
                @Override
                public void onDismissRequested() {
                    // A dismiss request while the keyboard is up only hides the keyboard and keeps
                    // the popup open. A request with the keyboard hidden starts the animated exit.
                    boolean softShow = KeyboardUtils.isKeyboardShowing(activity);
                    if (!softShow) {
                        switchMode(anchorRect, false, true);
                    } else {
                        KeyboardUtils.hideSoftInput(activity, searchBar.getEditTextView());
                    }
                    // Clearing the text also schedules an empty search.
                    searchBar.getEditTextView().setText("");
                }
            };
            ((SpecialPopupWindow) popupWindow).setDismissListener(dismissListener);
        }
    }

    protected void bindListeners() {
        searchBar.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves search mode at once, without animation.
                switchMode(anchorRect, false, false);
            }
        });

        searchBar.getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The result list shows only while there is text.
                if (!StringUtils.isEmpty(editable.toString())) {
                    resultList.setVisibility(View.VISIBLE);
                } else {
                    resultList.setVisibility(View.GONE);
                }
                keyword = editable.toString();
                // Debounce: each keystroke cancels the pending search and reschedules it. Typing
                // "abc" quickly runs one search for "abc", getSearchDelay() ms after the last key.
                ThreadUtils.removeCallbacks(keywordRunnable);
                ThreadUtils.postDelayed(keywordRunnable, getSearchDelay());
            }
        });
    }

    public abstract void onKeywordChanged(String keyword);

    public void highlightKeyword(TextView tvContent) {
        AppUtils.highlightKeyword(tvContent, keyword);
    }

    /**
     * The debounce delay in milliseconds, 200 by default. Subclasses may override it.
     */
    protected int getSearchDelay() {
        return searchDelay;
    }

    /**
     * Ignored, not queued, while an animation runs. The circle animation needs both an anchor and
     * animation=true. Otherwise the end state is applied at once.
     */
    protected void switchMode(Rect anchorRect, boolean searchMode, boolean animation) {
        if (animating) {
            return;
        }

        this.searchMode = searchMode;

        if (anchorRect != null && animation) {
            // Exiting a window that is no longer showing skips the animation and only restores the
            // container.
            if (searchMode || popupWindow.isShowing()) {
                createAnimatorListener();
                // The circle centre is the anchor's left edge plus half its height, at its top
                // edge. Anchor left 900, top 60, height 48 gives centre (924, 60), and the radius
                // runs 0→924 on entry and 924→0 on exit, since x doubles as the radius.
                int x = anchorRect.left + anchorRect.height() / 2;
                int y = anchorRect.top;
                Animator animator = null;
                if (searchMode) {
                    animator = AnimationHelper.createCircularReveal(searchBar, x, y, 0f, x);
                } else {
                    animator = AnimationHelper.createCircularReveal(searchBar, x, y, x, 0f);
                }
                animator.setDuration(220);
                animator.addListener(animatorListener);
                animator.start();
            } else {
                container.setVisibility(View.VISIBLE);
            }
        } else {
            if (searchMode) {
                searchBar.setVisibility(View.VISIBLE);
                searchBar.setSearchMode(true);
                searchBar.getEditTextView().setFocusable(true);
                searchBar.getEditTextView().setFocusableInTouchMode(true);
                searchBar.getEditTextView().requestFocus();
                inputMethodManager.showSoftInput(searchBar.getEditTextView(), InputMethodManager.SHOW_IMPLICIT);
                // The non-animated entry hides the container with GONE; the animated entry uses
                // INVISIBLE.
                container.setVisibility(View.GONE);
            } else {
                inputMethodManager.hideSoftInputFromWindow(searchBar.getEditTextView().getWindowToken(), 0);
                container.setVisibility(View.VISIBLE);
                if (popupWindow.isShowing()) {
                    if (popupWindow instanceof SpecialPopupWindow)
                        ((SpecialPopupWindow) popupWindow).dismissDirectly();
                    else
                        popupWindow.dismiss();
                }
            }
        }
    }

    /**
     * Created once and shared by every animation. It reads the searchMode field when each callback
     * runs.
     */
    private void createAnimatorListener() {
        if (animatorListener == null) {
            animatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                    if (searchMode) {
                        searchBar.setVisibility(View.VISIBLE);
                    } else {
                        container.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    if (searchMode) {
                        searchBar.setSearchMode(true);
                        searchBar.getEditTextView().setFocusable(true);
                        searchBar.getEditTextView().setFocusableInTouchMode(true);
                        searchBar.getEditTextView().requestFocus();

                        inputMethodManager.showSoftInput(searchBar.getEditTextView(), InputMethodManager.SHOW_IMPLICIT);
                        // Entry ends with the search field focused, the keyboard requested and the
                        // host container hidden.
                        container.setVisibility(View.INVISIBLE);
                    } else {
                        // Exit ends by hiding the bar, dismissing the window directly and clearing
                        // the text.
                        searchBar.setVisibility(View.GONE);
                        if (popupWindow instanceof SpecialPopupWindow)
                            ((SpecialPopupWindow) popupWindow).dismissDirectly();
                        else
                            popupWindow.dismiss();
                        searchBar.getEditTextView().setText("");
                    }
                }
            };
        }
    }

    public boolean isSearchMode() {
        return searchMode;
    }

}
