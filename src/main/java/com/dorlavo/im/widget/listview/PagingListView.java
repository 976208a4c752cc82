/*
 * A ListView that asks a PagingableListener for the next page once its last row comes into view,
 * showing a LoadingView footer while more items exist. It registers its own scroll listener with
 * the superclass and forwards events to any listener given to setOnScrollListener. The loading
 * flag blocks repeat requests until onLoadComplete or setIsLoading(false) clears it, and
 * setHasMoreItems adds or removes the footer.
 */
package com.dorlavo.im.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dorlavo.im.R;

import java.util.List;

public class PagingListView extends ListView {
	private PagingableListener pagingableListener;

	/**
	 * Every constructor calls initView, which sets this back to false before any scrolling
	 * happens.
	 */
	private boolean loading = true;

	private boolean hasMoreItems;

	private LoadingView loadingView;

	private OnScrollListener scrollListener;

	public interface PagingableListener {
		void onLoadMore();
	}

	public void setIsLoading(boolean isLoading) {
		loading = isLoading;
	}

	public void setPagingableListener(PagingableListener pagingableListener) {
		this.pagingableListener = pagingableListener;
	}

	public void setHasMoreItems(boolean hasMore) {
		hasMoreItems = hasMore;
		if (!hasMoreItems) {
			removeFooterView(loadingView);
		} else {
			// The footer is added only if no view with id loading_view is already found in the
			// hierarchy.
			if (findViewById(R.id.loading_view) == null) {
				addFooterView(loadingView);
				// Requires an adapter to be set already; setting the wrapped adapter again
				// rebuilds the header/footer wrapper so the new footer row appears.
				HeaderViewListAdapter adaptar = (HeaderViewListAdapter) this
						.getAdapter();
				setAdapter(adaptar.getWrappedAdapter());
			}
		}
	}

	/**
	 * Ends a page load: updates the footer for the new state and re-arms the next load request.
	 */
	public void onLoadComplete(boolean hasMoreItems, List<? extends Object> list) {
		setHasMoreItems(hasMoreItems);
		setIsLoading(false);
	}

	private void initView() {
		loading = false;
		loadingView = new LoadingView(getContext());
		// Registered on super because this class's setOnScrollListener override only stores the
		// caller's listener.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (scrollListener != null) {
					scrollListener.onScroll(view, firstVisibleItem,
							visibleItemCount, totalItemCount);
				}
				if (!loading) {
					if (hasMoreItems) {
						// The sum equals totalItemCount when the last row, footer included, is on
						// screen; e.g. rows 12 to 19 visible of 20 gives 12 + 8 = 20.
						int lastVisibleItem = firstVisibleItem
								+ visibleItemCount;
						if (lastVisibleItem == totalItemCount) {
							if (pagingableListener != null) {
								// The flag is set before the callback so scroll events during the
								// load do not request the same page again.
								loading = true;
								pagingableListener.onLoadMore();
							}
						}
					}
				}
			}
		});
	}

	public PagingListView(Context context) {
		super(context);
		initView();
	}

	public PagingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PagingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		this.scrollListener = l;
	}

}
