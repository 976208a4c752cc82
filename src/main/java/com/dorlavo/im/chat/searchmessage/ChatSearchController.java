/*
 * Drives in-chat keyword search over the chat screen's message list; subclasses supply the search
 * itself, the scroll and the loading of more messages. showSearchBar puts a SearchBar into the
 * chat navigation bar and sets up the result controls. Each burst of typing is debounced into one
 * searchRunnable run: it clears the old matches, then calls performSearch or disables the buttons.
 * A subclass fills matchIds and calls updateResultText. updateNavigation then refreshes the
 * counter, the buttons and the adapter highlights, and either jumps to the current match or asks
 * for more messages. currentIndex is one-based and must stay within 1..matchIds.size() whenever
 * matchIds is not empty, because getCurrentMessageId reads element currentIndex - 1.
 */
package com.dorlavo.im.chat.searchmessage;

import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatActivity;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.SearchBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制会话内搜索逻辑
 */
public abstract class ChatSearchController {

    //搜索延迟，唯一性延迟
    public static int searchDelay = 300;

    public static int pageSize = 30;

    public ChatActivity chatActivity;

    public SearchBar searchBar;

    ViewStub controlStub;

    public TextView resultCountView;

    public ImageView nextButton;

    public ImageView previousButton;

    /**
     * One-based position of the current match in matchIds. resetSearchState and clearHighlights
     * set it to 1, and the two button listeners keep it between 1 and matchIds.size().
     */
    public int currentIndex;

    public long currentMessageId;

    /**
     * Set to true by updateNavigation and reported by isActive; only setActive sets it back to
     * false.
     */
    public boolean navigating;

    // 当前用户在当前会话中所有的关键字匹配的消息的ID的列表
    public List<Long> matchIds = new ArrayList<>();

    public void setChatActivity(ChatActivity activity) {
        this.chatActivity = activity;
    }

    public void showSearchBar() {
        // The regular navigation bar frame is hidden so the search bar added below takes its
        // place.
        ViewMediaUtils.hideViews(chatActivity.getFlNavigationBar());
        searchBar = new SearchBar(chatActivity);
        RelativeLayout searchBarRoot = searchBar.findViewById(R.id.rlSearchRoot);
        // setBackground exists only from API 16 (JELLY_BEAN), so older devices use the deprecated
        // setBackgroundDrawable with the same theme drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            searchBarRoot.setBackground(ViewMediaUtils.loadDrawable(R.color.common_main_theme));
        } else {
            searchBarRoot.setBackgroundDrawable(ViewMediaUtils.loadDrawable(R.color.common_main_theme));
        }
        searchBarRoot.setPadding(0, 0, 0, 0);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        searchBar.setLayoutParams(layoutParams);

        // The bar fills the navigation bar's width (MATCH_PARENT) and is only as tall as its
        // content.
        chatActivity.getNavigationBar().addView(searchBar);

        searchBar.setShowCancelButton(true);
        searchBar.getEditTextView().setHint(R.string.search);
        //搜索框回车键事件监听
        searchBar.getEditTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the enter key to the default editor handling; a search
                // runs only through the text watcher below.
                return false;
            }
        });

        searchBar.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSearchMode();
            }
        });

        // initControls must run before the text watcher is attached, because searchRunnable uses
        // nextButton, previousButton and resultCountView, which it looks up.
        initControls();

        //搜索框文字变化监听
        searchBar.getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: each edit cancels the pending search and posts a new one, so a search
                // starts only after searchDelay (300 ms) with no further edits.
                ThreadUtils.removeCallbacks(searchRunnable);
                ThreadUtils.postDelayed(searchRunnable, searchDelay);
            }
        });
    }

    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // clearHighlights runs first, so every new keyword starts with currentIndex 1 and an
            // empty matchIds. If the trimmed text is empty, the controls are only disabled and
            // blanked; otherwise the trimmed keyword goes to the subclass.
            clearHighlights();

            if (searchBar.getEditTextView().getText().toString().trim().isEmpty()) {
                resetButtons();
            } else {
                performSearch(searchBar.getEditTextView().getText().toString().trim());
            }
        }
    };

    /**
     * Implemented by subclasses; they are expected to fill matchIds and then call updateResultText
     * so the counter and highlights follow.
     */
    public abstract void performSearch(String keyword);

    public void exitSearchMode() {
        // The activity leaves search mode first; the stored matches and highlights are cleared
        // after that.
        chatActivity.setNormalMode();
        matchIds.clear();
        clearHighlights();
    }

    public SearchBar getSearchBar() {
        return searchBar;
    }

    public ViewStub getControlStub() {
        return controlStub;
    }

    public void initControls() {
        // The first call inflates the stub and looks up its buttons and counter; later calls only
        // show it again. The click listeners are set on every call, replacing the earlier ones.
        if (controlStub == null) {
            controlStub = (ViewStub) chatActivity.findViewById(R.id.vs_search_control);
            controlStub.inflate();
            nextButton = (ImageView) chatActivity.findViewById(R.id.ivSearchNext);
            previousButton = (ImageView) chatActivity.findViewById(R.id.ivSearchBefore);
            resultCountView = (TextView) chatActivity.findViewById(R.id.tvSearchResult);
        } else {
            controlStub.setVisibility(View.VISIBLE);
        }

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous button raises currentIndex by one, at most up to matchIds.size().
                // For example, with 5 matches, index 5 stays at 5.
                if (currentIndex < matchIds.size()) {
                    currentIndex += 1;
                    updateNavigation();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next button lowers currentIndex by one, never below 1.
                if (currentIndex > 1) {
                    currentIndex -= 1;
                    updateNavigation();
                }
            }
        });

        // Each time the controls open, the counter, the index and the match list start over.
        resetSearchState();
    }

    public abstract void jumpToMessage(int itemPosition);

    public abstract void loadMatches();

    /**
     * Sends matchIds to the adapter for highlighting and redraws the list. If the current match
     * lies within the loaded cells, it jumps to every cell whose receiver id equals that id;
     * otherwise loadMatches must bring it in. Nothing happens if the activity is finishing or has
     * no adapter yet.
     */
    public void refreshHighlights() {
        //刷新搜索结果
        if (matchIds == null || chatActivity.isFinishing() || chatActivity.getMessageListAdapter() == null) {
            return;
        }
        chatActivity.getMessageListAdapter().setHighlightIds(matchIds);
        chatActivity.getMessageListAdapter().notifyDataSetChanged();
        //判断消息是否在已加载的消息中
        if (isInLoadedRange()) {
            // The loop does not stop at the first hit, so jumpToMessage runs once for each cell
            // that matches the current id.
            for (int i = 0; i < chatActivity.getMessageListAdapter().getCount(); i++) {
                if (chatActivity.getMessageListAdapter().getCell(i).getMessage().getReceiverId() == getCurrentMessageId()) {
                    jumpToMessage(chatActivity.getMessageListAdapter().findPositionByUuid(chatActivity.getMessageListAdapter().getCell(i).getMessage().getMsgKey()));
                }
            }
        } else {
            loadMatches();
        }
    }

    /**
     * Scans every loaded cell and keeps the adapter position of the last one whose receiver id
     * equals the current match id. It returns 0 when none matches, which is the same value as a
     * match at position 0.
     */
    public int getCurrentPosition() {
        int position = 0;
        for (int i = 0; i < chatActivity.getMessageListAdapter().getCount(); i++) {
            if (chatActivity.getMessageListAdapter().getCell(i).getMessage().getReceiverId() == getCurrentMessageId()) {
                position = chatActivity.getMessageListAdapter().findPositionByUuid(chatActivity.getMessageListAdapter().getCell(i).getMessage().getMsgKey());
            }
        }
        return position;
    }

    public void updateResultText() {
        // With no matches the counter shows the "no result" string. Otherwise updateNavigation
        // sets the counter, the buttons and the highlights.
        if (matchIds.isEmpty()) {
            resultCountView.setText(R.string.search_no_result);
        } else {
            updateNavigation();
        }
    }

    /**
     * Disables both buttons, clears their selected state and blanks the counter; it leaves
     * matchIds and currentIndex alone.
     */
    private void resetButtons() {
        nextButton.setClickable(false);
        previousButton.setClickable(false);
        previousButton.setSelected(false);
        nextButton.setSelected(false);
        resultCountView.setText("");
    }

    /**
     * The range check is inclusive and compares against the receiver ids of the first and last
     * loaded cells. For example, with first 100 and last 200, a current id of 150 or 200 is in
     * range and 90 is not. It also returns true when the adapter is empty, when its first cell is
     * null, or when either end message is null, so refreshHighlights then scans instead of calling
     * loadMatches.
     */
    public boolean isInLoadedRange() {
        if (!chatActivity.getMessageListAdapter().isEmpty() && null != chatActivity.getMessageListAdapter().getCell(0)) {
            ChatMessage first = chatActivity.getMessageListAdapter().getCell(0).getMessage();
            ChatMessage last = chatActivity.getMessageListAdapter().getCell(chatActivity.getMessageListAdapter().getCount() - 1).getMessage();
            if (first != null && last != null) {
                if (
                        (getCurrentMessageId() >= first.getReceiverId()) &&
                                (getCurrentMessageId() <= last.getReceiverId())
                ) {
                    return true;
                }
                return false;
            }
        }
        return true;
    }

    public long getCurrentMessageId() {
        // With no matches this returns 0, and no loaded cell id is compared against a real match.
        if (matchIds == null || matchIds.isEmpty()) {
            return 0;
        } else {
            synchronized (matchIds) {
                // currentIndex is one-based, so index 1 reads element 0. The read is done while
                // holding a lock on the list itself.
                Long result = matchIds.get(currentIndex - 1);
                return result == null ? 0 : result.longValue();
            }
        }
    }

    public void resetSearchState() {
        // Unlike clearHighlights, this does not touch the loaded messages or redraw the adapter,
        // and it does not clear the buttons' selected state.
        currentIndex = 1;
        resultCountView.setText("");
        if (matchIds != null) {
            matchIds.clear();
        }
        nextButton.setClickable(false);
        previousButton.setClickable(false);
    }

    public void clearHighlights() {
        currentIndex = 1;
        // The highlighted flag is cleared on every loaded message, and the list is redrawn at the
        // end so the change shows.
        for (int i = 0; i < chatActivity.getMessageListAdapter().getCount(); i++) {
            chatActivity.getMessageListAdapter().getCell(i).getMessage().setHighlighted(false);
        }
        if (matchIds != null) {
            matchIds.clear();
        }
        nextButton.setClickable(false);
        previousButton.setClickable(false);
        chatActivity.getMessageListAdapter().notifyDataSetChanged();
    }

    public void updateNavigation() {
        navigating = true;
        // The counter reads "current/total", for example "2/5".
        resultCountView.setText(currentIndex + "/" + matchIds.size());
        // With exactly one match, both buttons are disabled. At index 1 of several, only previous
        // (which raises the index) is enabled. At the last index, only next is enabled. In
        // between, both are enabled; selected mirrors clickable in every branch.
        if (currentIndex == matchIds.size() && currentIndex == 1) {
            nextButton.setClickable(false);
            previousButton.setClickable(false);
            previousButton.setSelected(false);
            nextButton.setSelected(false);
        } else if (currentIndex <= 1) {
            nextButton.setClickable(false);
            previousButton.setClickable(true);
            previousButton.setSelected(true);
            nextButton.setSelected(false);
        } else if (currentIndex >= matchIds.size()) {
            previousButton.setClickable(false);
            nextButton.setClickable(true);
            previousButton.setSelected(false);
            nextButton.setSelected(true);
        } else {
            nextButton.setClickable(true);
            previousButton.setClickable(true);
            previousButton.setSelected(true);
            nextButton.setSelected(true);
        }
        // Every navigation step ends by redrawing the highlights and either jumping to the new
        // current match or loading more messages.
        refreshHighlights();
    }

    public boolean isActive() {
        return navigating;
    }

    public void setActive(boolean navigating) {
        this.navigating = navigating;
    }

    /** One-based: the match shown. */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /** The frame of the search bar and its controls in the chat layout. */
    public View getSearchContainer() {
        return chatActivity.findViewById(R.id.rlSearchRoot);
    }

    public void setCurrentMessageId(long currentMessageId) {
        this.currentMessageId = currentMessageId;
    }
}
