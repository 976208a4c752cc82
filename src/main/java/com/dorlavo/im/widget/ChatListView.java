/*
 * A chat message list that calls a LoadMoreListener when the user reaches its top or bottom,
 * showing a loading indicator in a header or footer row. Finger drags and scroll callbacks feed
 * the same triggers: a pull at the top, or reaching row 0 while scrolling, leads to onLoadMoreTop,
 * and reaching the last row leads to onLoadMoreBottom. The view is its own AbsListView scroll
 * listener and forwards both callbacks to the listener given to setOnScrollListener. It also
 * passes scrolling state and speed to the adapter when that adapter is a ChatScrollListener.
 * setIsLoadMore and resetLoadMoreState act on the end recorded in currentLoadPosition, which a
 * load request sets just before it reaches the listener.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatScrollListener;
import com.dorlavo.im.widget.listview.PaddingListView;

public class ChatListView extends PaddingListView implements AbsListView.OnScrollListener {
    /**
     * Header height at which startHeaderScroll treats the header as collapsed and does nothing.
     */
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_DURATION = 400;
    /**
     * Divisor applied to a finger drag before it reaches updateHeader; a 30 px move becomes 25.
     */
    private static final float OFFSET_RATIO = 1.2f;

    /**
     * -1 means no gesture is tracked; onTouchEvent then re-seeds it from the current event, so a
     * MOVE never measures from a stale position.
     */
    private float lastRawY = -1;
    private Scroller scroller;
    /**
     * Outside listener stored by the overridden setOnScrollListener; this view stays the real
     * listener and forwards to it.
     */
    private OnScrollListener scrollListener;
    private OnDrawListener drawListener;
    private LoadMoreListener loadMoreListener;

    private ChatListViewHeader headerView;
    /**
     * Inner header view whose height is read once, after the first layout, into
     * headerContentHeight, the distance each header scroll covers.
     */
    private RelativeLayout headerContent;
    /**
     * Set when a header scroll starts; while true, startHeaderScroll only runs again if the header
     * is taller than 4 px, and onTouchEvent reads it to decide on a top load.
     */
    private boolean headerLoading = false;
    private int headerContentHeight;
    // The row count seen by the last onScroll.
    private int lastTotalItemCount;

    private ChatListViewHeader footerView;
    /**
     * Empty square row after the footer, sized from message_list_content_footer_size, leaving
     * space at the very end of the list.
     */
    private View footerSpacer;

    /**
     * Whether each end may still request more. When false, that end only resets its indicator to
     * normal; setIsLoadMore changes one flag and resetLoadMoreFlags restores both.
     */
    private boolean canLoadMoreTop = true;
    private boolean canLoadMoreBottom = true;
    /**
     * Blocks the drag trigger and the top trigger in onScroll; the bottom trigger ignores it. It
     * starts true, so neither fires before the first ACTION_UP; load requests set it again and
     * only onTouchUp clears it.
     */
    private boolean isPullLocked = true;

    /**
     * Ends that onScroll may load from; TWO_DIRECTIONS enables both.
     */
    private LoadMoreMode loadMoreMode = LoadMoreMode.TOP;

    /**
     * Mode that was active before the latest setMessageLoadMoreMode call.
     */
    private LoadMoreMode lastLoadMoreMode = LoadMoreMode.TOP;

    private final boolean loadingEnabled = true;

    /**
     * Whether the adapter was last told it is scrolling, so onScrollStateChanged reports only
     * transitions.
     */
    private boolean isScrolling = false;

    /**
     * End that issued the latest load request; picks the header or footer in resetLoadMoreState
     * and the flag in setIsLoadMore.
     */
    private LoadMoreMode currentLoadPosition = LoadMoreMode.TOP;

    /**
     * First visible row and time in ms of the last row change, used by onScroll to estimate scroll
     * speed.
     */
    private int lastFirstVisibleItem = 0;

    private long lastScrollTime = 0;

    public ChatListView(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatListView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Each method is called right after the matching header or footer is set to loading.
     */
    public interface LoadMoreListener {
        void onLoadMoreFromTop();

        void onLoadMoreFromBottom();
    }

    public void disableTranscriptMode() {
        setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
    }

    /**
     * With ALWAYS_SCROLL the list moves to the last row whenever the adapter's data changes, even
     * if the user has scrolled up.
     */
    public void enableTranscriptMode() {
        setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }

    public void scrollToBottom() {
        final ListAdapter adapter = getAdapter();
        if (adapter != null) {
            // getAdapter() returns the header/footer wrapper, so getCount() - 1 is the last footer
            // row; the huge negative top offset places that row far above the top, and layout
            // pulls the list back so its end meets the bottom edge.
            setSelectionFromTop(adapter.getCount() - 1, -100000 - getPaddingTop());
            // Repeats the jump 50 ms later and re-reads getCount(), so the position is applied
            // again after any layout or data change in between.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        setSelectionFromTop(adapter.getCount() - 1, -100000 - getPaddingTop());
                    }
                }
            }, 50);

        }
    }

    public void setLastMessageLoadMoreMode(LoadMoreMode lastMessageLoadMoreMode) {
        this.lastLoadMoreMode = lastMessageLoadMoreMode;
    }

    public LoadMoreMode getLastMessageLoadMoreMode() {
        return lastLoadMoreMode;
    }

    public LoadMoreMode getCurrentMessageLoadPosition() {
        return currentLoadPosition;
    }

    public void setCurrentMessageLoadPosition(LoadMoreMode currentLoadPosition) {
        this.currentLoadPosition = currentLoadPosition;
    }

    public void setMessageLoadMoreMode(LoadMoreMode mode) {
        // Keeps the outgoing mode so it can be read back through getLastMessageLoadMoreMode.
        setLastMessageLoadMoreMode(this.loadMoreMode);
        this.loadMoreMode = mode;

    }

    public LoadMoreMode getMessageLoadMoreMode() {
        return loadMoreMode;
    }

    private void initView(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // Registered through super because this class's setOnScrollListener only stores an outside
        // listener; onScroll and onScrollStateChanged forward to that one.
        super.setOnScrollListener(this);

        headerView = new ChatListViewHeader(context);
        headerContent = (RelativeLayout) headerView
                .findViewById(R.id.chatlistview_header_content);
        // Header and footer rows make ListView wrap the adapter in a HeaderViewListAdapter, which
        // the scroll callbacks unwrap to reach the real adapter.
        this.addHeaderView(headerView);

        footerView = new ChatListViewHeader(context);
        addFooterView(footerView);
        // The footer starts in STATE_NORMAL, with its content hidden until a bottom load.
        footerView.setState(ChatListViewHeader.STATE_NORMAL);
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // Stays 0 until this first layout has run; the listener then detaches, so
                        // the height is not re-read later.
                        headerContentHeight = headerContent.getHeight();
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });

        footerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });

        footerSpacer = new View(getContext());
        int height = (int) getResources().getDimension(R.dimen.message_list_content_footer_size);
        // The same dimension is used for width and height.
        footerSpacer.setLayoutParams(new AbsListView.LayoutParams(height, height));
        addFooterView(footerSpacer);
    }

    public void stopRefresh() {
        // With headerLoading cleared, startHeaderScroll's check passes whenever the header still
        // has a laid-out height; that call sets headerLoading back to true and starts the header
        // scroll.
        if (headerLoading == true) {
            headerLoading = false;
        }
        startHeaderScroll();
    }

    /** Stops a fling that is still running with a zero-distance smooth scroll. */
    public void stopScroll() {
        smoothScrollBy(0, 0);
    }

    /** Puts the header/footer back to normal after a load, keeping the list where it is. */
    public void restorePosition() {
        resetLoadMoreState();
    }

    //重置LoadMore状态
    public void resetLoadMoreState() {
        if (currentLoadPosition == LoadMoreMode.TOP) {
            headerView.setState(ChatListViewHeader.STATE_NORMAL);
        } else {
            footerView.setState(ChatListViewHeader.STATE_NORMAL);
        }
        // Halts a running fling, as stopScroll does, so the list stays where it is.
        smoothScrollBy(0, 0);
    }

    private void updateHeader(float deltaY) {

        if (headerView != null) {
            // Always sets the fixed chatlistview_header_content_height, whatever the drag
            // distance; the new height takes effect only at the next layout.
            headerView
                    .setVisiableHeight((int) getResources().getDimension(R.dimen.chatlistview_header_content_height));
            // Only a pull of more than 5 (already divided by OFFSET_RATIO) shows the loading
            // state.
            if (deltaY > 5) {
                // From onTouchEvent the argument is above 10 / 1.2 ≈ 8.3, so that path always
                // lands here.
                headerView.setState(ChatListViewHeader.STATE_LOADING);
            } else {
                headerView.setState(ChatListViewHeader.STATE_NORMAL);
            }
        }
    }

    private void startHeaderScroll() {
        if (headerView != null) {
            // Last laid-out height of the header content, not a height just requested through
            // setVisiableHeight.
            int startY = headerView.getVisiableHeight();
            if (startY == SCROLL_BACK_HEADER) {
                return;
            }
            // Runs when no header scroll is marked, or when one is but the header is taller than 4
            // px; e.g. startY 3 with headerLoading true does nothing.
            if (headerLoading == false || startY > 4) {
                headerLoading = true;
                scroller.startScroll(0, 0, 0,
                        headerContentHeight,
                        SCROLL_DURATION);

                invalidate();
            }
        }
    }

    /**
     * 触发顶部加载更多，已禁用时只重置头部状态
     */
    private void onLoadMoreTop() {
        // Locks further pulls until the next ACTION_UP, even when top loading is disabled.
        isPullLocked = true;
        if (headerView != null) {
            if (!canLoadMoreTop){
                headerView.setState(ChatListViewHeader.STATE_NORMAL);
                return;
            }
            headerView.setState(ChatListViewHeader.STATE_LOADING);
        }
        if (loadMoreListener != null) {
            // Recorded before the call, so setIsLoadMore or resetLoadMoreState made from inside
            // the callback already act on the header.
            currentLoadPosition = LoadMoreMode.TOP;
            loadMoreListener.onLoadMoreFromTop();
        }
    }

    private void onLoadMoreBottom() {
        // Locks the drag and top triggers until the next ACTION_UP, as onLoadMoreTop does.
        isPullLocked = true;
        if (footerView != null) {
            if (canLoadMoreBottom) {
                footerView.setState(ChatListViewHeader.STATE_LOADING);
                if (loadMoreListener != null) {
                    // Recorded before the call for the same reason as in onLoadMoreTop.
                    currentLoadPosition = LoadMoreMode.BOTTOM;
                    loadMoreListener.onLoadMoreFromBottom();
                }
            } else {
                footerView.setState(ChatListViewHeader.STATE_NORMAL);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // After an UP or another reset, the next event re-seeds lastRawY, so a MOVE arriving
        // without a DOWN measures a delta of 0.
        if (lastRawY == -1) {
            lastRawY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // UP falls through to default: it unlocks pulls and then clears lastRawY, as
                // cancel and other actions do.
                onTouchUp();
            default:
                lastRawY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isPullLocked)
                    break;
                // Screen-pixel distance since the previous MOVE; positive means the finger moved
                // down.
                final float deltaY = ev.getRawY() - lastRawY;
                lastRawY = ev.getRawY();
                // && binds tighter than ||, so this reads: top row visible and (header has height
                // or finger moving down).
                if (getFirstVisiblePosition() == 0
                        && (headerView != null
                        && headerView.getVisiableHeight() > 0 || deltaY > 0)) {
                    // Moves of 10 px or less are ignored; e.g. a 30 px move continues and passes
                    // 30 / 1.2 = 25 to updateHeader.
                    if (deltaY <= 10) {
                        break;
                    }
                    if (isPullLocked)
                        break;
                    // Locked before anything else, so one drag triggers at most one load until the
                    // finger lifts.
                    isPullLocked = true;
                    updateHeader(deltaY / OFFSET_RATIO);
                    startHeaderScroll();
                    // Unlike the trigger in onScroll, this path does not check loadMoreMode.
                    if (headerLoading == true) {
                        onLoadMoreTop();
                    }
                }
                break;
        }
        // Every event still reaches the superclass, so normal scrolling goes on during a pull.
        return super.onTouchEvent(ev);
    }

    /**
     * Re-enables the drag trigger and the top trigger in onScroll; onTouchEvent calls it on every
     * ACTION_UP.
     */
    public void onTouchUp() {
        isPullLocked = false;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The real AbsListView listener stays this view, set in initView; this only stores the
        // outside listener that it forwards to.
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The outside listener hears the state change before the adapter is updated.
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }

        if (view != null) {
            Adapter adapter = view.getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (adapter != null) {
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        // isScrolling makes each transition report once: IDLE acts only after a
                        // scroll, and a change from TOUCH_SCROLL to FLING does not report again.
                        if (isScrolling) {
                            isScrolling = false;
                            if(adapter instanceof ChatScrollListener) {
                                ((ChatScrollListener) adapter).setScrollSpeed(0);
                                ((ChatScrollListener) adapter).setScrolling(isScrolling);
                            }
                        }
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    case OnScrollListener.SCROLL_STATE_FLING:
                        if (!isScrolling) {
                            isScrolling = true;
                            if(adapter instanceof ChatScrollListener) {
                                ((ChatScrollListener) adapter).setScrolling(isScrolling);
                            }
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Reaching row 0 (the header row) with no pull lock and the header not yet loading starts
        // a top load from scrolling alone. The header is set to loading first, so this fires once
        // until its state changes; in BOTTOM mode the header still switches to loading but no
        // request is made.
        if (!isPullLocked && firstVisibleItem == 0 && headerView != null
                && headerView.getState() != ChatListViewHeader.STATE_LOADING) {

            headerView.setState(ChatListViewHeader.STATE_LOADING);
            headerLoading = true;
            scroller.startScroll(0, 0, 0,
                    headerContentHeight,
                    SCROLL_DURATION);
            invalidate();
            if (loadMoreMode == LoadMoreMode.TOP || loadMoreMode == LoadMoreMode.TWO_DIRECTIONS) {
                onLoadMoreTop();
            }
        }

        // Only row changes update the speed.
        if (lastFirstVisibleItem != firstVisibleItem) {
            long now = System.currentTimeMillis();
            long diffTime = now - lastScrollTime;
            // Rows per second from the gap since the last row change: 250 ms gives 1000 / 250 =
            // 4.0. The first change measures from time 0 and gives a value near 0; a gap of 0 ms
            // gives Infinity, since this is double division.
            double scrollSpeed = 1.0 / diffTime * 1000;
            lastFirstVisibleItem = firstVisibleItem;
            lastScrollTime = now;
            if (view != null) {
                Adapter adapter = view.getAdapter();
                if (adapter instanceof HeaderViewListAdapter) {
                    adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
                }
                if (adapter != null) {
                    if(adapter instanceof ChatScrollListener) {
                        ((ChatScrollListener) adapter).setScrollSpeed(scrollSpeed);
                    }
                }
            }
        }

        // The last row, counting header and footer rows, is on screen when first + visible ==
        // total; e.g. rows 45 to 49 of 50 give 45 + 5 = 50. This ignores isPullLocked and relies
        // on the footer's loading state to avoid repeating.
        if ((firstVisibleItem + visibleItemCount == totalItemCount) && (loadMoreMode == LoadMoreMode.BOTTOM || loadMoreMode == LoadMoreMode.TWO_DIRECTIONS) && footerView != null
                && footerView.getState() != ChatListViewHeader.STATE_LOADING) {
            onLoadMoreBottom();
        }
        lastTotalItemCount = totalItemCount;

        // The outside listener hears onScroll last, after both load triggers have run.
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Runs after each list draw, once the rows are painted.
        if (drawListener != null) {
            drawListener.onDraw();
        }
    }

    /**
     * Without a listener, the triggers still change the indicators but request nothing and leave
     * currentLoadPosition unchanged.
     */
    public void setXListViewListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnDrawListener(OnDrawListener drawListener) {
        this.drawListener = drawListener;
    }

    public void setIsLoadMore(boolean canLoadMore) {
        // Applies to the end that made the latest request; false makes later triggers at that end
        // only reset its indicator until resetLoadMoreFlags.
        if (currentLoadPosition == LoadMoreMode.TOP) {
            canLoadMoreTop = canLoadMore;
        } else {
            canLoadMoreBottom = canLoadMore;
        }
    }

    public void resetLoadMoreFlags() {
        canLoadMoreTop = true;
        canLoadMoreBottom = true;
    }

    public int getHeaderViewHeight() {
        // 0 until the header has been laid out once.
        return headerContentHeight;
    }

    public boolean isNearBottom() {
        ListAdapter adapter = getAdapter();
        if (adapter != null) {

            // False until the list has a laid-out height and attached children.
            if (getHeight() > 0) {
                int count = adapter.getCount();
                if (count > 0) {
                    if (getChildCount() > 0) {
                        // The count comes from the wrapper, so header and footer rows are
                        // included; e.g. 50 rows, first visible 40 and 6 children give 40 + 1 + 6
                        // = 47 >= 45, so true.
                        if ((getFirstVisiblePosition() + 1 + getChildCount()) >= count - 5) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean isFooterVisible() {
        // Looks only at the bottom-most attached child; true when it is the footer indicator, the
        // spacer or the view from getFooterView().
        View lastChildView = getChildAt(getChildCount() - 1);
        if (footerView == lastChildView || footerSpacer == lastChildView
                ||getFooterView() == lastChildView) {
            return true;
        } else {
            return false;
        }
    }

    public enum LoadMoreMode {
        TOP,
        BOTTOM,
        TWO_DIRECTIONS
    }

    public interface OnDrawListener {
        void onDraw();
    }

    @Override
    protected int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }
}
