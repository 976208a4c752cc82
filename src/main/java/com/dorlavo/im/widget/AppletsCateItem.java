/*
 * Abstract RelativeLayout that shows one titled section of items. The constructor inflates a
 * layout into itself and binds its views; setData then sets the title, adds up to four item views
 * built by the subclass, and shows a "more" link when there are more items. Subclasses build each
 * item in createItemView, which receives the delete-mode flag, and handle the link in onMoreClick.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AppletsCateItem<T> extends RelativeLayout {

    /**
     * Values of 0 or less select the default section layout.
     */
    private int layoutId = -1;
    protected boolean deleteMode = false;
    protected Context context;

    public enum Category {
        RECENTLY(0),
        MYSELF(1),
        RECOMMEND(2),
        TEST(3);

        private final int value;

        Category(int value) {
            this.value = value;
        }

        // Falls back to RECOMMEND when no category has the given value
        public static Category from(int value) {
            for (Category category : values()) {
                if (category.getValue() == value) {
                    return category;
                }
            }
            return RECOMMEND;
        }

        public int getValue() {
            return value;
        }
    }

    private List<T> items = new ArrayList<>();
    private Category category = Category.RECENTLY;

    protected View titleLayout;
    protected TextView titleView;
    protected TextView moreView;
    protected LinearLayout subsLayout;
    protected View lineView;

    public AppletsCateItem(Context context, int layoutId) {
        this(context, null, layoutId);
    }

    public AppletsCateItem(Context context, AttributeSet attrs, int layoutId) {
        this(context, attrs, 0, layoutId);
    }

    public AppletsCateItem(Context context, AttributeSet attrs, int defStyleAttr, int layoutId) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.layoutId = layoutId;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        if(layoutId > 0) {
            view = inflater.inflate(layoutId, this);
        } else {
            view = inflater.inflate(R.layout.layout_applets_cate, this);
        }
        // Runs inside the superclass constructor, so a subclass override executes before the
        // subclass's own field initializers.
        bindViews(view);
    }

    public LinearLayout getLlCateSubs() {
        return subsLayout;
    }

    /**
     * Views missing from a layout come back null; setData checks only titleLayout.
     */
    protected void bindViews(View view) {
        titleLayout = view.findViewById(R.id.llCateTitle);
        titleView = view.findViewById(R.id.tvCateTitle);
        moreView = view.findViewById(R.id.tvCateMore);
        subsLayout = view.findViewById(R.id.llCateSubs);
        lineView = view.findViewById(R.id.vLine);

    }

    public void setData(Category category, List<T> items, boolean showLine) {
        // Returns without changing anything when the layout has no llCateTitle view.
        if(titleLayout == null) {
            return;
        }
        this.items = items;
        titleView.setText(getCategoryTitle(category));
        // items must be non-null. Six items show the link and add four views; three items hide it
        // and add three.
        moreView.setVisibility(items.size() > 4 ? VISIBLE : GONE);
        subsLayout.removeAllViews();
        int max = items.size() > 4 ? 4 : items.size();
        if (!items.isEmpty()) {
            for (int i = 0; i < max; i++) {
                View item = createItemView(items.get(i), category, deleteMode);
                // createItemView may return null to skip an item.
                if (item != null) {
                    subsLayout.addView(item);
                }
            }
        }
        ViewMediaUtils.setViewsVisible(showLine, new View[]{lineView});
        // The listener is replaced on each call, so it reports the category from the latest
        // setData.
        moreView.setOnClickListener(v -> onMoreClick(category));
    }

    /**
     * Affects only item views built by the next setData call.
     */
    public void setDeleteMode(boolean isDelete) {
        this.deleteMode = isDelete;
    }

    public boolean isDeleteMode() {
        return this.deleteMode;
    }

    /**
     * Each enum value maps to a string resource.
     */
    protected String getCategoryTitle(Category category) {
        int stringResId = -1;
        switch (category) {
            case RECENTLY:
                stringResId = R.string.recently_used;
                break;
            case MYSELF:
                stringResId = R.string.my_applets;
                break;
            case RECOMMEND:
                stringResId = R.string.system_recommend;
                break;
            case TEST:
                stringResId = R.string.test_applets;
                break;
            default:
                break;
        }
        return context.getString(stringResId);
    }

    public abstract View createItemView(T item, Category category, boolean isDeleteMode);

    public abstract void onMoreClick(Category category);

}
