/*
 * RecyclerView whose long press on a cell shows a PNG, GIF or custom preview of the matching item
 * from the proxy's list. The view claims every touch, finds which attached child is under the
 * finger, and feeds the event to the GestureDetector wrapped by RecyclerTouchHelper. Preview,
 * pressed position and press mode are fields of the view itself, and the detector's listener reads
 * and writes them. A single tap is reported to an ItemClickListener as an adapter position.
 * Dragging onto another cell while previewing switches the preview, and releasing over the custom
 * preview's delete area opens a dialog that removes the favorite and broadcasts an update.
 */
package com.dorlavo.im.components.popmenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.facade.FavoriteFacade;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatActivity;
import com.dorlavo.im.chat.emoji.preview.CustomEmotionPreview;
import com.dorlavo.im.chat.emoji.preview.EmotionPreview;
import com.dorlavo.im.chat.emoji.preview.GifPreview;
import com.dorlavo.im.chat.emoji.preview.PngPreview;
import com.dorlavo.im.chat.emoji.model.EmojiSource;
import com.dorlavo.im.chat.emoji.model.ImageFormat;
import com.dorlavo.im.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class ItemPreviewRecyclerView extends RecyclerView implements View.OnClickListener {
    private static final String TAG = ItemPreviewRecyclerView.class.getSimpleName();

    /**
     * Supplies the item strings, indexed by adapter position, and the outer ScrollView; while it
     * is null, no preview is shown and no drag is forwarded.
     */
    RecyclerPreviewProxy proxy;
    /**
     * Created on the first touch and kept afterwards; it only wraps the GestureDetector, and all
     * other gesture state lives in this view.
     */
    RecyclerTouchHelper touchHelper;
    /**
     * When false, a drag onto another cell keeps the current preview.
     */
    boolean allowShowOtherWhenMoving = true;
    /**
     * Raw screen Y of the previous event; the difference to the current event gives the drag
     * direction and the scroll distance.
     */
    int lastTouchY = 0;
    /**
     * Cell that has the highlight; it is reset to transparent on UP or CANCEL, or when the preview
     * moves to another cell.
     */
    View pressedView;
    /**
     * Static, so the flag is shared by every ItemPreviewRecyclerView; it is written only by
     * setIsShowPreView.
     */
    public static boolean previewShowing = false;
    private ImageFormat currentType = ImageFormat.PNG;
    /**
     * Searched by name, ignoring case, to size custom previews; null skips the sizing.
     */
    private List<EmojiSource> customEmotionSizes = new ArrayList<>();
    /**
     * Built on the first event over the delete area, then reused.
     */
    private CommonDialog deleteDialog;
    /**
     * Item string last chosen by selectPosition; both delete actions remove this entry.
     */
    private String selectedEmotion;
    /**
     * Receives adapter positions for single taps; may be null.
     */
    private ItemClickListener itemClickListener;
    /**
     * Child index of the current event, stored before the detector runs so that onSingleTapUp uses
     * the cell under the lifting finger.
     */
    private int touchedIndex = -1;
    /**
     * Set by a long press; while true, drags are not forwarded to the outer ScrollView. Cleared on
     * UP or CANCEL.
     */
    private boolean pressMode = false;
    /**
     * Child index of the cell to preview: set on ACTION_DOWN, read by the long press, and -1 when
     * idle.
     */
    private int showPosition = -1;
    /**
     * Created on first need; PNG and GIF shows reuse it, custom shows replace it.
     */
    private EmotionPreview preview = null;

    public ItemPreviewRecyclerView(Context context) {
        super(context);
    }

    public ItemPreviewRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemPreviewRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setProxy(RecyclerPreviewProxy proxy) {
        this.proxy = proxy;
    }

    public void setAllowShowOtherWhenMoving(boolean allow) {
        allowShowOtherWhenMoving = allow;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setCurrentType(ImageFormat currentType) {
        this.currentType = currentType;
    }

    public void setCustomEmotionSizes(List<EmojiSource> customEmotionSizes) {
        this.customEmotionSizes = customEmotionSizes;
    }

    /**
     * Removes the selected emotion from favorites, keyed by NetUtils.resolveUrl with an empty
     * second argument, and sends ACTION_UPDATE_CUSTOM_EMOTION with UPDATE_CUSTOM_EMOTION=true
     * through the local broadcaster; does nothing while selectedEmotion is empty.
     */
    @Override
    public void onClick(View view) {
        if (!StringUtils.isEmpty(selectedEmotion)) {
            FavoriteFacade.getInstance().removeKeyword(NetUtils.resolveUrl(selectedEmotion, ""));
            Intent intent = new Intent();
            intent.setAction("ACTION_UPDATE_CUSTOM_EMOTION");
            intent.putExtra("UPDATE_CUSTOM_EMOTION", true);
            LocalBroadcaster.getInstance().sendBroadcast(intent);
        }
    }

    /**
     * Receives the first visible adapter position plus the tapped child index.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Implemented by the host. getItems is read on every selectPosition and indexed with the first
     * visible position plus a child index, so its order has to follow the adapter's.
     */
    public interface RecyclerPreviewProxy {
        List<String> getItems();

        ScrollView getScrollView();
    }

    /**
     * Claims every event, so child views never see touches; taps reach the listener only through
     * the detector's onSingleTapUp.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Raw screen Y does not change when scrollBy moves this view, while view-local Y does.
        int rawY = (int) ev.getRawY();
        //拿到当前点在哪个位置
        boolean longPressFlag = false;
        // Index among the attached children, not an adapter position; -1 when the finger is
        // between cells.
        int index = findTouchedChildIndex(ev);
        touchedIndex = index;
        // A finger over the custom preview's delete area marks that area selected and flags the
        // gesture, so the delete dialog opens when the finger lifts.
        if (isInsidePreview(ev)) {
            ((CustomEmotionPreview) preview).setDeleteSelected(true);
            longPressFlag = true;
            if (deleteDialog == null) {
                deleteDialog = new CommonDialog(getContext());
                deleteDialog.setCancelable(true);
                deleteDialog.setTitle(getContext().getString(R.string.delete_favorite_emotion_title));
                deleteDialog.setMessage(getContext().getString(R.string.delete_favorite_emotion_content));
                // The positive button removes the favorite in the same way as onClick; the
                // negative button only dismisses.
                deleteDialog.setPositiveButton(getContext().getString(R.string.delete), dialog -> {
                    if (!StringUtils.isEmpty(selectedEmotion)) {
                        FavoriteFacade.getInstance().removeKeyword(NetUtils.resolveUrl(selectedEmotion, ""));
                        Intent intent = new Intent();
                        intent.setAction("ACTION_UPDATE_CUSTOM_EMOTION");
                        intent.putExtra("UPDATE_CUSTOM_EMOTION", true);
                        LocalBroadcaster.getInstance().sendBroadcast(intent);
                    }
                });
                deleteDialog.setNegativeButton(getContext().getString(R.string.cancel), dialog -> {
                    dialog.dismiss();
                });
            }
        } else if (isPreviewShowing()) {
            // The finger is outside the delete area while a preview is up, so the delete highlight
            // is cleared.
            if (touchHelper != null && preview instanceof CustomEmotionPreview) {
                ((CustomEmotionPreview) preview).setDeleteSelected(false);
            }
        }
        //构造帮助类的时候就长按下来了,应该设置当前的位置
        if (touchHelper == null) {
            touchHelper = new RecyclerTouchHelper();
            setShowPosition(index);
        }
        if (proxy != null && proxy.getScrollView() != null) {
            ScrollView scrollView = proxy.getScrollView();
            // Hands the drag to the outer ScrollView at the list's ends: with the last item
            // visible, a move up scrolls forward, and with the first visible, a move down scrolls
            // back. Example: lastTouchY 300 and rawY 280 give scrollBy(0, 20). Nothing is
            // forwarded in press mode.
            if (isLastItemVisible() && ev.getAction() == MotionEvent.ACTION_MOVE && rawY < lastTouchY && !isPressMode()) {
                scrollView.scrollBy(0, lastTouchY - rawY);
            } else if (isFirstItemVisible() && ev.getAction() == MotionEvent.ACTION_MOVE && rawY > lastTouchY && !isPressMode()) {
                scrollView.scrollBy(0, lastTouchY - rawY);
            }
        }
        // Updated after the scroll check, so each move scrolls by the distance since the previous
        // event.
        lastTouchY = rawY;

        //拿到点击的位置之后，根据位置来显示表情
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Highlights the touched cell and records its index for a later long press.
            pressedView = getChildAt(index);
            if (pressedView != null) {
                pressedView.setBackgroundColor(Color.parseColor("#7fb8b8b8"));
            }
            setShowPosition(index);
        }
        //交给帮助类处理，它接下来会去看是否需要长按
        touchHelper.getDetector().onTouchEvent(ev);
        //如果滑动时换ITEM
        if (index != -1 && isPreviewShowing() && index != getShowPosition() && allowShowOtherWhenMoving) {
            // Moves the preview to the cell now under the finger; selectPosition also moves the
            // highlight.
            selectPosition(index);
        }
        //ACTION_UP、CANCEL，需要重置状态
        if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
            if (pressedView != null) {
                pressedView.setBackgroundColor(Color.TRANSPARENT);
            }
            // The dismissal is animated only when the delete dialog does not exist or is not
            // already showing.
            dismissPreview(deleteDialog == null || !deleteDialog.isShowing());
            setPressMode(false);
            setShowPosition(-1);
            // The dialog opens only when the finger was lifted over the delete area.
            if (longPressFlag) {
                if (deleteDialog != null) {
                    deleteDialog.show();
                }
            }
        }
        //如果在预览中，就会一直是true，否则往下传递
        if (isPreviewActive() || super.onTouchEvent(ev)) {
            // isPreviewActive is read after dismissPreview has cleared the flag, so on UP or
            // CANCEL the event is consumed only if RecyclerView's own handling takes it; during a
            // preview, other events are consumed here.
            return true;
        }
        return false;
    }

    /**
     * Owns only the GestureDetector; its listener works directly on the outer view's fields.
     */
    private class RecyclerTouchHelper {

        GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
            @Override public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override public void onShowPress(MotionEvent e) {

            }

            // Called on the lifting event of a tap. Reports the first visible adapter position
            // plus touchedIndex; for example, first visible 12 and child 2 give 14. Returns false
            // when there is no listener or the tap was between cells.
            @Override public boolean onSingleTapUp(MotionEvent e) {
                boolean res = false;
                if (itemClickListener != null && touchedIndex > -1) {
                    itemClickListener.onItemClick(getFirstVisiblePosition() + touchedIndex);
                    res = true;
                }
                return res;
            }

            @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                              float distanceY) {
                return false;
            }

            // Enters press mode, which stops drag forwarding, and previews the cell recorded on
            // ACTION_DOWN.
            @Override public void onLongPress(MotionEvent e) {
                pressMode = true;
                selectPosition(showPosition);
            }

            @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                             float velocityY) {
                return false;
            }
        };
        /**
         * Built with the helper, using this view's context; onTouchEvent feeds it every event.
         */
        GestureDetector detector = new GestureDetector(getContext(), gestureListener);

        public GestureDetector getDetector() {
            return detector;
        }
    }

    public int getShowPosition() {
        return showPosition;
    }

    public void setShowPosition(int pos) {
        showPosition = pos;
    }

    /**
     * Scans the attached children in order and returns the first whose hit rect contains the
     * event's local point; -1 when none does or no children are attached.
     */
    private int findTouchedChildIndex(MotionEvent ev) {
        Rect bounds = new Rect();
        int index = -1;
        int count = getChildCount();
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        for (int i = 0; i < count; i++) {
            getChildAt(i).getHitRect(bounds);
            if (bounds.contains(x, y)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * True only while a preview is showing, that preview is a CustomEmotionPreview, and its delete
     * rect contains the event's raw screen point; a null rect counts as outside.
     */
    private boolean isInsidePreview(MotionEvent ev) {
        if (isPreviewShowing() && touchHelper != null && preview instanceof CustomEmotionPreview) {
            int x = (int) ev.getRawX();
            int y = (int) ev.getRawY();
            Rect bounds = ((CustomEmotionPreview) preview).getDeleteRect();
            if (bounds != null && bounds.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the cell's left edge lies in [0, its own width), the first column. Example:
     * width 100 and left 0 give true; left 100 gives false.
     */
    private boolean isLeftVisible(View view) {
        if (view.getLeft() < 0) {
            return false;
        }
        if (view.getLeft() >= view.getWidth()) {
            return false;
        }
        return true;
    }

    /**
     * True only when the cell's right edge lies in (view width - cell width, view width], the last
     * column. Example: view 500 and cell 100: right 500 gives true, right 400 gives false.
     */
    private boolean isRightVisible(View view) {
        if (view.getRight() > getWidth()) {
            return false;
        }
        if (view.getRight() <= getWidth() - view.getWidth()) {
            return false;
        }
        return true;
    }

    /**
     * Compares against the layout manager's item count; false when no children are attached.
     */
    public boolean isLastItemVisible() {
        if (getChildCount() > 0 &&
                getLastVisiblePosition() == getCount() - 1 &&
                getChildAt(getChildCount() - 1).getBottom() <= getHeight()) {
            return true;
        }
        else
            return false;
    }

    /**
     * Counts the adapter items known to the layout manager, so
     * isLastItemVisible compares the last visible position with this count.
     */
    private int getCount() {
        // Without a layout manager, the count is 0.
        LayoutManager lm = getLayoutManager();
        if (lm == null)
            return 0;
        return lm.getItemCount();
    }

    /**
     * Returns -1 without a layout manager or when it is not a LinearLayoutManager
     * (GridLayoutManager included); selectPosition and the tap listener add this value to a child
     * index.
     */
    private int getFirstVisiblePosition() {
        int pos = -1;
        LayoutManager lm = getLayoutManager();
        if (lm != null) {
            if (lm instanceof GridLayoutManager) {
                GridLayoutManager gm = (GridLayoutManager) lm;
                return gm.findFirstVisibleItemPosition();
            }
            else if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager lm2 = (LinearLayoutManager) lm;
                return lm2.findFirstVisibleItemPosition();
            }
        }
        return pos;
    }

    /**
     * Same lookup for the last visible position; a null manager fails both instanceof checks and
     * yields -1.
     */
    private int getLastVisiblePosition() {
        int pos = -1;
        LayoutManager lm = getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager gm = (GridLayoutManager) lm;
            return gm.findLastVisibleItemPosition();
        }
        else if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager lm2 = (LinearLayoutManager) lm;
            return lm2.findLastVisibleItemPosition();
        }
        return pos;
    }

    /**
     * True when adapter position 0 is the first attached child and its top is not above this view.
     */
    public boolean isFirstItemVisible() {

        if (getChildCount() > 0 && getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0) {
            return true;
        }
        else
            return false;
    }

    /**
     * Reads the static flag, so it also reports a preview opened by another instance.
     */
    public boolean isPreviewShowing() {
        return previewShowing;
    }

    /**
     * Maps a child index to an item: adapter position = getFirstVisiblePosition() + pos. Example:
     * first visible 8 and pos 3 give item 11; with 11 items, nothing is shown. Any current preview
     * is dismissed without animation before the new one appears.
     */
    public void selectPosition(int pos) {
        if (proxy != null && proxy.getItems() != null) {
            showPosition = pos;
            // Logs only the tag on each call.
            Logger.d(TAG);
            //如果不在显示范围内就直接return
            if (showPosition == -1 || showPosition + getFirstVisiblePosition() >= proxy.getItems().size()) {
                return;
            }
            selectedEmotion = proxy.getItems().get(getFirstVisiblePosition() + pos);
            //预览
            View view = getChildAt(pos);
            if (!StringUtils.isEmpty(selectedEmotion) && view != null) {
                dismissPreview(false);
                // The highlight moves only when another cell already had it; a null pressedView
                // leaves the new cell unhighlighted.
                if (pressedView != null && pressedView != view) {
                    pressedView.setBackgroundColor(Color.TRANSPARENT);
                    pressedView = view;
                    pressedView.setBackgroundColor(Color.parseColor("#7fb8b8b8"));
                }
                showPreview(view);
            }
        }
    }

    /**
     * Branches on currentType at show time, so a type change takes effect on the next preview.
     */
    private void showPreview(View view) {
        switch(currentType) {
            case PNG:
                showPngPreview(selectedEmotion, view);
                break;
            case GIF:
                showGifPreview(selectedEmotion, view);
                break;
            case CUSTOM:
                showCustomPreview(selectedEmotion, view);
                break;
        }
    }

    /**
     * Clears the shared flag, which re-enables swipe-back, before dismissing; the preview object
     * is kept.
     */
    protected void dismissPreview(boolean animated) {
        setIsShowPreView(false);
        if (preview != null) {
            preview.dismiss(animated);
        }
    }

    /**
     * Builds a new CustomEmotionPreview on every show and binds the size of the first EmojiSource
     * whose name matches ignoring case; with no match, no size is bound.
     */
    protected void showCustomPreview(String selectedEmotion, View view) {
        setIsShowPreView(true);
        if(preview != null) {
            preview = null;
        }
        preview = new CustomEmotionPreview(view.getContext());

        if(customEmotionSizes != null) {
            for(EmojiSource source : customEmotionSizes) {
                if(source.getName().equalsIgnoreCase(selectedEmotion)) {
                    preview.bindEmoji(source.getSize());
                    break;
                }
            }
        }
        preview.setTipsEnabled(true);
        preview.showAt(selectedEmotion, view, isLeftVisible(view), isRightVisible(view));
    }

    protected void showGifPreview(String selectedEmotion, View view) {
        setIsShowPreView(true);
        // A GifPreview is built only when no preview exists; otherwise the existing instance is
        // reused, whatever its class.
        if (preview == null) {
            preview = new GifPreview(view.getContext());
        }
        preview.setTipsEnabled(false);
        preview.showAt(selectedEmotion, view, isLeftVisible(view), isRightVisible(view));
    }

    private void showPngPreview(String selectedEmotion, View view) {
        setIsShowPreView(true);
        // A PngPreview is built only when no preview exists; otherwise the existing instance is
        // reused.
        if (preview == null) {
            preview = new PngPreview(view.getContext());
        }
        preview.setTipsEnabled(false);
        preview.showAt(selectedEmotion, view, isLeftVisible(view), isRightVisible(view));
    }

    /**
     * Writes the static flag and, when hosted in a ChatActivity, turns swipe-back off while a
     * preview shows and back on when it hides.
     */
    private void setIsShowPreView(boolean showing) {
        previewShowing = showing;
        Context context = getContext();
        if (context instanceof ChatActivity) {
            ((ChatActivity) context).setSwipeBackEnable(!showing);
        }
    }

    /**
     * Returns the same static flag as isPreviewShowing.
     */
    public boolean isPreviewActive() {
        return previewShowing;
    }

    public boolean isPressMode() {
        return pressMode;
    }

    public void setPressMode(boolean mode) {
        pressMode = mode;
    }
}
