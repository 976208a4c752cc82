/*
 * Screen for searching one chat's history. It starts on a category list and switches to a keyword
 * result list while text is entered. The room type, room id and cursor come from the start intent;
 * both fragments are built from them in onViewBound and swapped in the fl_content frame by
 * switchFragment. Each keyword change resets the result fragment at once but runs the search
 * itself only after SEARCH_DELAY_TIME with no newer change. The search button slides the
 * navigation bar away and shows the search bar with the keyboard, and the search mode is reversed
 * the same way.
 */
package com.dorlavo.im.chat.searchmessage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.GroupInfoFacade;
import com.alsara.corefeatures.model.message.ChatType;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.chatfile.TabFileActivity;
import com.dorlavo.im.group.NewGroupMemberActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.widget.SearchBar;

public class SearchChatRecordActivity extends ShanLiaoActivityWithBack implements SearchCategoryAdapter.OnCategoryItemClickListener {

    private static final String TAG = SearchChatRecordActivity.class.getSimpleName();
    /**
     * Debounce delay in milliseconds before the result fragment runs a search for the latest
     * keyword.
     */
    public static final long SEARCH_DELAY_TIME = 500;

    private SearchCategoryFragment categoryFragment;
    private SearchResultFragment resultFragment;

    private SearchBar searchBar;
    private View searchLayout;
    private FrameLayout contentLayout;

    private ChatType roomType;
    private long roomId;
    /**
     * The value passed as the search fragment's earliest cursor, and to the date category and
     * group member screens.
     */
    private long cursor;

    private Fragment currentFragment;

    private String keyword;

    /**
     * Tracks whether the search bar is showing in place of the navigation bar; the cancel button
     * reads it to decide between hiding the bar and finishing.
     */
    private boolean searchMode = false;

    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_chat_record);
        getNavigationBar().getTitleView().setText(R.string.search_message);

        // Both animations are built once here, before any call to setSearchMode uses them.
        setupAnimations();
    }

    @Override
    protected boolean isSearchShown() {
        return true;
    }

    @Override
    protected void onSearchClick(View v) {
        // Toggles the search mode, but only once onViewBound has found the search layout.
        if (searchLayout != null) {
            setSearchMode(!searchMode);
        }
    }

    private void setupAnimations() {
        if (showAnimation == null) {
            // Slides the navigation bar up by its own height (Y from 0 to -1) when search mode
            // opens.
            showAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f
            );
            showAnimation.setDuration(200);
        }
        if (hideAnimation == null) {
            // Slides the navigation bar back down from one height above (Y from -1 to 0) when
            // search mode closes.
            hideAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
            );
            hideAnimation.setDuration(200);
        }
    }

    private void setSearchMode(boolean activated) {
        if (activated) {
            getNavigationBar().startAnimation(showAnimation);
            // The swap waits 200 ms, the length of the slide, so the navigation bar is hidden only
            // after it has moved out. Then the edit text gets focus and the soft keyboard is
            // shown.
            ThreadUtils.postDelayed(() -> {
                getNavigationBar().setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);

                final InputMethodManager inputMethodManager = (InputMethodManager) activityContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                searchBar.setSearchMode(true);
                searchBar.getEditTextView().setFocusable(true);
                searchBar.getEditTextView().setFocusableInTouchMode(true);
                searchBar.getEditTextView().requestFocus();
                inputMethodManager.showSoftInput(searchBar.getEditTextView(), InputMethodManager.SHOW_IMPLICIT);
            }, 200);

            // The flag is set at once, before the delayed view swap runs.
            searchMode = true;
        } else {
            getNavigationBar().startAnimation(hideAnimation);
            // When closing, the views swap at once and the slide-down plays on the visible
            // navigation bar. The focus and the keyboard are released 200 ms later.
            searchLayout.setVisibility(View.GONE);
            getNavigationBar().setVisibility(View.VISIBLE);

            ThreadUtils.postDelayed(() -> {
                final InputMethodManager inputMethodManager = (InputMethodManager) activityContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                searchBar.setSearchMode(false);
                searchBar.getEditTextView().setFocusable(false);
                searchBar.getEditTextView().setFocusableInTouchMode(false);
                searchBar.getEditTextView().clearFocus();
                inputMethodManager.hideSoftInputFromWindow(searchBar.getEditTextView().getWindowToken(), 0);
            }, 200);

            searchMode = false;
        }
    }

    /**
     * These extra keys must match the ones read back in parseIntentExtras.
     */
    public static Intent getStartIntent(Context context, ChatType roomType, long targetId, long cursor) {
        // Room type is stored as its int value and converted back with ChatType.from when the
        // extras are read.
        Intent intent = new Intent(context, SearchChatRecordActivity.class);
        intent.putExtra("ROOM_TYPE", roomType.getValue());
        intent.putExtra("INTENT_KEY_ROOM_ID", targetId);
        intent.putExtra("INTENT_KEY_CURSOR", cursor);
        return intent;
    }

    @Override
    protected void parseIntentExtras() {
        super.parseIntentExtras();
        // Missing extras fall back to -1: the type becomes ChatType.from(-1) and the room id and
        // cursor become -1L.
        roomType = ChatType.from(getIntent().getIntExtra("ROOM_TYPE", -1));
        roomId = getIntent().getLongExtra("INTENT_KEY_ROOM_ID", -1L);
        cursor = getIntent().getLongExtra("INTENT_KEY_CURSOR", -1L);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();

        // Cancel works in three steps: from the result list it clears the text and returns to
        // categories; from the categories it closes search mode; otherwise it finishes the screen.
        searchBar.setOnCancelClickListener(v -> {
            if (currentFragment != categoryFragment) {
                getEditText().setText("");
                // Setting the text to empty already runs performSearch with "" through the
                // watcher; the keyword is also reset here directly.
                keyword = "";
                switchFragment(categoryFragment);
            } else {
                if (searchMode) {
                    setSearchMode(false);
                } else {
                    finish();
                }
            }
        });

        getEditText().setHint(R.string.search_text_content);
        getEditText().setOnEditorActionListener((v, actionId, event) -> {
            // Only the enter key's ACTION_DOWN is handled; an editor action with a null event,
            // such as a soft keyboard action, is passed on with false.
            if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                String keyword = getEditText().getText().toString().trim();
                // An empty keyword shows a toast and consumes the key without changing the
                // fragment.
                if (TextUtils.isEmpty(keyword)) {
                    showToast(R.string.location_tag_empty);
                    return true;
                }

                performSearch(keyword);

                return true;
            }
            return false;
        });

        getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit passes the trimmed text on. performSearch ignores it when it equals
                // the current keyword, so adding a trailing space does not trigger a new search.
                final String keyword = getEditText().getText().toString().trim();
                performSearch(keyword);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Runs the real query for whatever keyword is current when the delay ends, not the one current
     * when it was posted.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            resultFragment.performSearch(keyword);
        }
    };

    private void performSearch(String keyword) {
        // TextUtils.equals treats two nulls as equal, so a repeated keyword returns early and no
        // new search is scheduled.
        if (TextUtils.equals(keyword, this.keyword)) {
            return;
        }

        this.keyword = keyword;
        if (TextUtils.isEmpty(keyword)) {
            switchFragment(categoryFragment);
        } else {
            // The old results are cleared and the result fragment is shown immediately; only the
            // query is delayed, and any earlier pending query is cancelled.
            resultFragment.clearResults();
            switchFragment(resultFragment);

            ThreadUtils.removeCallbacks(searchRunnable);
            ThreadUtils.postDelayed(searchRunnable, SEARCH_DELAY_TIME);
        }
    }

    @Override
    protected void onBackClick(View view) {
        super.onBackClick(view);
        // After the base back handling runs, a result list also returns to the categories with an
        // empty keyword.
        if (currentFragment != categoryFragment) {
            getEditText().setText("");
            keyword = "";
            switchFragment(categoryFragment);
        }
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();
        searchBar = findViewById(R.id.slSearchBar);
        searchLayout = findViewById(R.id.searchLayout);
        // The search layout starts hidden; setSearchMode(true) shows it.
        searchLayout.setVisibility(View.GONE);
        contentLayout = findViewById(R.id.fl_content);
        // The fragments are created here rather than in onCreate. This relies on parseIntentExtras
        // having filled roomType, roomId and cursor by the time this runs.
        categoryFragment = SearchCategoryFragment.newInstance(roomType, roomId);
        categoryFragment.setListener(this);

        resultFragment = SearchResultFragment.newInstance(roomType, roomId, cursor);

        switchFragment(categoryFragment);
    }

    private EditText getEditText() {
        return searchBar.getEditTextView();
    }

    private void switchFragment(Fragment target) {
        // Switching to the fragment already shown does nothing. Otherwise the current fragment is
        // hidden, not removed, so its state survives, and the target is added on its first use or
        // shown again after that.
        if (target != currentFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            if (!target.isAdded()) {
                transaction.add(R.id.fl_content, target).commit();
            } else {
                transaction.show(target).commit();
            }
            currentFragment = target;
        }
    }

    @Override
    protected void onDestroy() {
        // The fragment reference is dropped before the base teardown runs.
        currentFragment = null;
        super.onDestroy();
    }

    @Override
    public void onCategoryItemClick(SearchCategory category) {
        Intent intent;
        switch (category.getType()) {
            // Only the date category also receives the cursor. The four media and link categories
            // open the same file screen without it.
            case DATE:
                gotoActivity(TabFileActivity.getStartIntent(this, roomId, category.getType(), roomType, cursor));
                break;
            case FILE:
            case PICTURE:
            case VIDEO:
            case LINK:
                gotoActivity(TabFileActivity.getStartIntent(this, roomId, category.getType(), roomType));
                break;
            case GROUP_MEMBER:
                // The member screen gets the group id, a flag that it was opened from this search,
                // the group type and the cursor.
                intent = new Intent(SearchChatRecordActivity.this, NewGroupMemberActivity.class);
                intent.putExtra("INTENT_KEY_GROUPID", roomId);
                intent.putExtra("IS_FROM_SEARCH_RECORD", true);
                intent.putExtra("INTENT_KEY_GROUPTYPE", GroupInfoFacade.getInstance().getGroupType(roomId).getValue());
                intent.putExtra("CHAT_LIST_EARLIEST_CURSOR", cursor);
                gotoActivity(intent);
                break;
            default:
                break;
        }
    }
}
