/*
 * Adapts a list of items to a RecyclerView, with an optional trailing row that shows the load-more
 * state. Binding the last position asks the listener for the next page. The caller then reports
 * the outcome with loadMoreComplete, loadMoreFail or loadMoreEnd, which set the status held in
 * mLoadMoreView and refresh the row at index mData.size(). Row holders are built by reflection
 * from the holder class named as a type argument in the subclass chain.
 */
package com.dorlavo.im.widget.basequickadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlavo.im.widget.basequickadapter.loadmore.DefaultLoadMoreView;
import com.dorlavo.im.widget.basequickadapter.loadmore.LoadMoreView;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of items, one layout per row, with an optional load-more row
 * at the end. Subclasses bind a row in convert; the holder type K is built from the subclass's
 * type argument, through its (View) constructor.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * getItemViewType gives this type to every position past the items, so getDefItemViewType must
     * not return it for an item row.
     */
    public static final int LOADING_VIEW = 0x00000222;

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    /**
     * Holds the status the load-more methods share: 1 once the next page may be asked for, 2 set
     * by autoLoadMore while asking, 3 set by loadMoreFail and 4 set by loadMoreEnd.
     */
    private LoadMoreView mLoadMoreView = new DefaultLoadMoreView();
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private boolean mLoadMoreEnable = false;
    private boolean mLoading = false;
    private RecyclerView mRecyclerView;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (layoutResId != 0) {
            this.mLayoutResId = layoutResId;
        }
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    /** Remembers the list this adapter serves, so its item views can be looked up. */
    public void attachRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Replaces the items with a copy of the given ones; null empties the list. */
    public void setNewData(Collection<? extends T> data) {
        // The data is copied, so later changes to the caller's collection don't reach the adapter.
        // Status goes back to 1 so autoLoadMore can ask again, even after an earlier loadMoreEnd.
        this.mData = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
        mLoading = false;
        mLoadMoreView.setLoadMoreStatus(1);
        notifyDataSetChanged();
    }

    public void setData(Collection<? extends T> data) {
        setNewData(data);
    }

    public void addData(Collection<? extends T> newData) {
        int start = mData.size();
        mData.addAll(newData);
        // The inserted range starts at the old size, so a load-more row that sat at that index
        // moves down behind the new items.
        notifyItemRangeInserted(start, newData.size());
    }

    public void addData(T item) {
        mData.add(item);
        notifyItemInserted(mData.size() - 1);
    }

    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    // region load more

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        this.mRequestLoadMoreListener = listener;
        this.mLoadMoreEnable = true;
        this.mLoading = false;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        setOnLoadMoreListener(listener);
    }

    public void setEnableLoadMore(boolean enable) {
        // Comparing the row count before and after the switch gives exactly one removal or
        // insertion at mData.size(). It gives none when the row is hidden either way, as with no
        // listener, no items or a gone end row.
        int oldCount = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        int newCount = getLoadMoreViewCount();
        if (oldCount == 1 && newCount == 0) {
            notifyItemRemoved(mData.size());
        } else if (oldCount == 0 && newCount == 1) {
            mLoadMoreView.setLoadMoreStatus(1);
            notifyItemInserted(mData.size());
        }
    }

    public boolean isLoadMoreEnable() {
        return mLoadMoreEnable;
    }

    /** The page asked for has arrived; the next one may be asked for. */
    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mLoadMoreView.setLoadMoreStatus(1);
        notifyItemChanged(mData.size());
    }

    /** There is nothing more to load: shows the end row. */
    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** There is nothing more to load; gone hides the end row as well. */
    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mLoadMoreView.setLoadEndMoreGone(gone);
        mLoadMoreView.setLoadMoreStatus(4);
        // With status 4 and gone set, getLoadMoreViewCount now returns 0, so the row is reported
        // removed rather than changed.
        if (gone) {
            notifyItemRemoved(mData.size());
        } else {
            mLoadMoreView.setLoadMoreStatus(4);
            notifyItemChanged(mData.size());
        }
    }

    /** Loading failed: shows the failure row, a tap on which loads again. */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mLoadMoreView.setLoadMoreStatus(3);
        notifyItemChanged(mData.size());
    }

    private int getLoadMoreViewCount() {
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable) {
            return 0;
        }
        // Example: with a listener, loading enabled and 10 items, the row counts and getItemCount
        // is 11, unless loadMoreEnd(true) left status 4 with gone set. With 0 items it never
        // counts.
        if (!(mLoadMoreView.isLoadEndMoreGone() && mLoadMoreView.getLoadMoreStatus() == 4) && mData.size() > 0) {
            return 1;
        }
        return 0;
    }

    private void autoLoadMore(int position) {
        // Only the bind of the final adapter position can start a load; when the load-more row
        // shows, that position is the row itself.
        if (getLoadMoreViewCount() == 0 || position < getItemCount() - 1) {
            return;
        }
        // Only status 1 may ask; status 2, 3 or 4 means a request is pending, has failed or has
        // ended.
        if (mLoadMoreView.getLoadMoreStatus() != 1) {
            return;
        }
        mLoadMoreView.setLoadMoreStatus(2);
        if (!mLoading) {
            mLoading = true;
            mRequestLoadMoreListener.onLoadMore();
        }
    }

    // endregion

    @Override
    public int getItemCount() {
        return mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= mData.size()) {
            return LOADING_VIEW;
        }
        return getDefItemViewType(position);
    }

    protected int getDefItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        this.mContext = parent.getContext();
        this.mLayoutInflater = LayoutInflater.from(mContext);
        if (viewType == LOADING_VIEW) {
            K holder = createBaseViewHolder(mLayoutInflater.inflate(mLoadMoreView.getLayoutId(), parent, false));
            // A tap on the failed row only sets status 1 and redraws it; the rebind that follows
            // reaches autoLoadMore, which then asks again.
            holder.itemView.setOnClickListener(v -> {
                if (mLoadMoreView.getLoadMoreStatus() == 3) {
                    mLoadMoreView.setLoadMoreStatus(1);
                    notifyItemChanged(mData.size());
                }
            });
            return holder;
        }
        return onCreateDefViewHolder(parent, viewType);
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(mLayoutInflater.inflate(mLayoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        // This runs before binding, so the load-more row already shows status 2 when it is bound.
        autoLoadMore(position);
        if (holder.getItemViewType() == LOADING_VIEW) {
            mLoadMoreView.convert(holder);
        } else {
            convert(holder, getItem(position));
        }
    }

    /**
     * Builds the holder of the type the subclass names as K; a plain BaseViewHolder when it
     * names none.
     */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // Walks up from the runtime class and takes the first class whose generic superclass names
        // a BaseViewHolder subtype, so an adapter two levels down still finds the holder its
        // parent declared.
        Class<?> holderClass = null;
        Class<?> type = getClass();
        while (holderClass == null && type != null) {
            holderClass = findHolderClass(type);
            type = type.getSuperclass();
        }
        if (holderClass != null) {
            try {
                Constructor<?> constructor;
                // A non-static inner holder class takes the enclosing adapter as a hidden first
                // constructor argument.
                if (holderClass.isMemberClass() && !java.lang.reflect.Modifier.isStatic(holderClass.getModifiers())) {
                    constructor = holderClass.getDeclaredConstructor(getClass(), View.class);
                    constructor.setAccessible(true);
                    return (K) constructor.newInstance(this, view);
                }
                constructor = holderClass.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                return (K) constructor.newInstance(view);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + holderClass.getName(), e);
            }
        }
        return (K) new BaseViewHolder(view);
    }

    private Class<?> findHolderClass(Class<?> type) {
        Type superType = type.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            for (Type argument : ((ParameterizedType) superType).getActualTypeArguments()) {
                // Only concrete class arguments count; a type variable such as K is skipped, which
                // sends the search on to the next superclass.
                if (argument instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) argument)) {
                    return (Class<?>) argument;
                }
            }
        }
        return null;
    }

    public interface RequestLoadMoreListener {
        void onLoadMore();
    }

    public interface OnLoadMoreListener extends RequestLoadMoreListener {
    }
}
