/*
 * Shows a full-screen bottom popup listing at most eight CatalogItem rows, dimming the host
 * Activity while it is open. The constructor builds the popup and eight empty rows once.
 * setNumbers then stores the full list, picks which items to show and binds them to the rows.
 * Tapping a sellable row marks every row with the same label and reports the item through
 * VirtualNumberCallback, and the random button calls onRandomClick. The selection is kept as a
 * label, so it survives later rebinding.
 */
package com.dorlavo.im.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvevo.f.o.a.b.b.a.state.ItemCatalog.CatalogItem;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VirtualNumberPopup {
    private PopupWindow popupWindow;
    private Context context;
    private VirtualNumberCallback callback;
    /**
     * Replaced whole by setNumbers and read by refreshNumbers, so it must not be null there.
     */
    private ArrayList<CatalogItem> allNumbers;
    private ArrayList<CatalogItem> selectedNumbers;
    private String selectedNumber;
    private List<View> numberViews;
    /**
     * Fixes how many rows exist, how many items are shown and the scroll area height.
     */
    private final int maxSize = 8;
    private OnDismissListener dismissListener;
    private String prefix;

    public VirtualNumberPopup(Context context) {
        this.context = context;
        initViews();
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Runs before any setNumbers, so numberViews exists when rows are bound. Calling it again
     * builds a new popup and new rows and empties allNumbers.
     */
    public void initViews() {
        allNumbers = new ArrayList<>();
        View view = View.inflate(context, R.layout.popup_virtual_num_list, null);
        setupPopup(view);
        setupListViews(view);
    }

    public void setNumbers(ArrayList<CatalogItem> numbers) {
        allNumbers = numbers;
        refreshViews();
    }

    /**
     * Rows past the end of the selection are bound to null, which blanks them: with 5 items, rows
     * 6 to 8 are empty.
     */
    private void refreshViews() {
        refreshNumbers();
        for (int i = 0; i < numberViews.size(); i++) {
            CatalogItem number = i < selectedNumbers.size() ? selectedNumbers.get(i) : null;
            bindNumber(numberViews.get(i), number);
        }
    }

    public void refreshNumbers() {
        if (selectedNumbers == null) {
            selectedNumbers = new ArrayList<>();
        }
        selectedNumbers.clear();
        // With fewer than maxSize items, all are shown in list order. Otherwise items are drawn at
        // random until maxSize distinct ones, by equals, are found. With exactly 8 items the
        // random branch still runs and shows all 8 in shuffled order; with 20 items it shows a
        // random 8.
        if (allNumbers.size() < maxSize) {
            selectedNumbers.addAll(allNumbers);
        } else {
            // pick maxSize distinct numbers at random
            Random r = new Random();
            while (selectedNumbers.size() < maxSize) {
                int i = r.nextInt(allNumbers.size());
                CatalogItem item = allNumbers.get(i);
                if (!selectedNumbers.contains(item)) {
                    selectedNumbers.add(item);
                }
            }
        }
    }

    private void setupPopup(final View view) {
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, isFocusable());
        popupWindow.setOutsideTouchable(true);
        // A background drawable together with outside touch lets taps outside the content dismiss
        // the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000000));

        // Dismissal by any route restores full window alpha before notifying dismissListener.
        popupWindow.setOnDismissListener(() -> {
            setWindowAlpha(1);
            if (dismissListener != null)
                dismissListener.onDismiss();
        });
        // The content fills the screen, so a tap on the root outside any row or button also
        // dismisses.
        view.setOnClickListener(v -> {
            popupWindow.dismiss();
        });

    }


    protected boolean isFocusable() {
        return true;
    }


    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setCallback(VirtualNumberCallback callback) {
        this.callback = callback;
    }

    public void show(View view) {
        // context must be an Activity, since setWindowAlpha casts it; the window is dimmed to half
        // alpha before the popup appears.
        setWindowAlpha(0.5f);
        popupWindow.setAnimationStyle(R.style.BottomPopupAnimation);
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        ViewMediaUtils.updatePopup(popupWindow);
    }

    public void setWindowAlpha(float f) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = f;
        // Only exactly 1 clears the dim flag; any other value, including 0.5 from show, adds it.
        if (f == 1)
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        else
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(lp);
    }

    private void setupListViews(View view) {
        view.findViewById(R.id.tvRandom).setOnClickListener(v -> {
            // Fires only with a callback set and when AppUtils.isThrottleIntervalPassed(1000L)
            // reports true.
            if (callback != null && AppUtils.isThrottleIntervalPassed(1000L)) {
                callback.onRandomClick();
            }
        });
        view.findViewById(R.id.left_image).setOnClickListener(v -> dismiss());
        ((TextView) view.findViewById(R.id.title)).setText(R.string.random_number);
        // 调整显示高度
        int itemHeight = ViewMediaUtils.dpToPx(45.0F);
        ViewGroup.LayoutParams layoutParams = view.findViewById(R.id.svContent).getLayoutParams();
        // The scroll area is maxSize times itemHeight tall, matching the eight rows added below at
        // itemHeight each.
        layoutParams.height = itemHeight * maxSize;
        view.findViewById(R.id.svContent).setLayoutParams(layoutParams);

        LinearLayout listRoot = (LinearLayout) view.findViewById(R.id.llListRoot);
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        listRoot.removeAllViews();
        if (numberViews == null) {
            numberViews = new ArrayList<>();
        }
        View.OnClickListener listener = view1 -> {
            Object tag = view1.getTag();
            if (tag instanceof NumberViewHolder) {
                CatalogItem temp = ((NumberViewHolder) tag).number;
                // Empty rows and rows with count -1 cannot be selected, so taps on them change
                // nothing.
                if (temp == null || temp.getCount() == -1) {
                    return;
                }
                selectedNumber = temp.getLabel();
                // Every row is recolored so only rows matching the selected label are marked.
                for (View numberView : numberViews) {
                    NumberViewHolder holder = (NumberViewHolder) numberView.getTag();
                    updateItemColor(holder.number != null
                            && TextUtils.equals(selectedNumber, holder.number.getLabel()), holder);
                }
                if (callback != null) {
                    callback.onNumberSelected(temp);
                }
            }
        };
        // Each row view carries its NumberViewHolder as its tag, which the click listener and
        // bindNumber both read.
        numberViews.clear();
        for (int i = 0; i < maxSize; i++) {
            View numberItem = createNumberItem();
            numberItem.setOnClickListener(listener);
            listRoot.addView(numberItem, listParams);
            numberViews.add(numberItem);
        }
    }

    private View createNumberItem() {
        NumberViewHolder holder = new NumberViewHolder();
        View numberItem = View.inflate(context, R.layout.item_popupwindow_choose_num, null);
        holder.contentView = (TextView) numberItem.findViewById(R.id.tvChooseNumContent);
        holder.priceView = (TextView) numberItem.findViewById(R.id.tvChooseNumPrice);
        holder.checkIcon = (ImageView) numberItem.findViewById(R.id.ivChooseNumCheck);
        numberItem.setTag(holder);
        return numberItem;
    }

    private void bindNumber(View view, CatalogItem number) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        if (tag == null || !(tag instanceof NumberViewHolder)) {
            return;
        }
        NumberViewHolder holder = (NumberViewHolder) tag;
        holder.number = number;
        // An empty row hides the check and clears both texts but keeps its current colors.
        if (number == null) {
            holder.checkIcon.setVisibility(View.INVISIBLE);
            holder.contentView.setText("");
            holder.priceView.setText("");
            return;
        }

        // The highlight is recomputed on each bind, so a chosen label stays marked when it is
        // shown again.
        updateItemColor(!TextUtils.isEmpty(selectedNumber)
                && TextUtils.equals(selectedNumber, holder.number.getLabel()), holder);

        // With prefix 12 and label 345 the row reads "+ 12  345"; a null prefix shows only the
        // label.
        String prefixText = prefix == null ? "" : "+ " + prefix + "  ";
        holder.contentView.setText(prefixText + holder.number.getLabel());
        // A count above 0 shows a price string, -1 shows not for sale, and 0 or any other negative
        // shows nothing.
        String pre = holder.number.getCount() > 0 ? context.getString(R.string.x_rmb, String.valueOf(holder.number.getCount()))
                : holder.number.getCount() == -1 ? context.getString(R.string.not_for_sale) : "";
        holder.priceView.setText(pre);
    }

    private void updateItemColor(boolean selected, NumberViewHolder holder) {
        if (selected) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.contentView.setTextColor(context.getResources().getColor(R.color.color_ff3e60ff));
            holder.priceView.setTextColor(context.getResources().getColor(R.color.color_ff3e60ff));
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
            holder.contentView.setTextColor(context.getResources().getColor(R.color.common_black_80));
            holder.priceView.setTextColor(context.getResources().getColor(R.color.common_black_80));
        }
    }

    static class NumberViewHolder {
        TextView contentView;
        TextView priceView;
        ImageView checkIcon;
        CatalogItem number;
    }

    public interface VirtualNumberCallback {

        public void onNumberSelected(CatalogItem number);

        public void onRandomClick();

    }

    public interface OnDismissListener {
        void onDismiss();
    }

}
