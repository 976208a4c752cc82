/*
 * Emoji grid that measures itself to its full height when placed inside a ScrollView, handles
 * every touch itself, and turns a long press on a cell into a floating preview of that emotion.
 * onTouchEvent maps each event to the index of an attached child and feeds it to the
 * GestureDetector held by the inner GridTouchHelper. That helper's onLongPress calls
 * selectPosition, which looks up the string in the proxy's item list and shows a PNG, GIF or
 * custom preview according to currentType. While a preview is up, dragging onto another cell
 * switches the preview, and lifting over the custom preview's delete area opens a confirm dialog
 * that removes the favorite and broadcasts an update.
 */
package com.dorlavo.im.components.popmenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;

import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.facade.FavoriteFacade;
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

public class ItemPreviewGridView extends GridView implements View.OnClickListener {

    /**
     * Supplies the item strings, indexed by adapter position, and the outer ScrollView that drags
     * are forwarded to; while it is null, no preview is shown and no drag is forwarded.
     */
    GridPreviewProxy proxy;
    /**
     * Created on the first touch event and kept for the grid's lifetime; holds the gesture
     * detector, the long-press flag, the pressed position and the current preview.
     */
    GridTouchHelper touchHelper;
    /**
     * When false, dragging onto another cell while a preview is showing keeps the current preview.
     */
    boolean allowShowOtherWhenMoving = true;
    /**
     * Raw screen Y of the previous event; the difference to the current event gives the drag
     * direction and the scroll distance.
     */
    int lastTouchY = 0;
    /**
     * Cell that currently has the highlight; it is reset to transparent on UP or CANCEL, or when
     * the preview moves to another cell.
     */
    View pressedView;
    /**
     * Static, so the flag is shared by every ItemPreviewGridView; it is written only through
     * GridTouchHelper.setPreviewShowing.
     */
    public static boolean previewShowing = false;
    private ImageFormat currentType = ImageFormat.PNG;
    /**
     * Searched by name, ignoring case, to give a custom preview its size; a null list skips the
     * sizing.
     */
    private List<EmojiSource> customEmotionSizes = new ArrayList<>();
    /**
     * Built on the first event that lands in the delete area and reused afterwards.
     */
    private CommonDialog deleteDialog;
    /**
     * Item string last chosen by selectPosition; both delete actions remove this entry.
     */
    private String selectedEmotion;

    public ItemPreviewGridView(Context context) {
        super(context);
    }

    public ItemPreviewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProxy(GridPreviewProxy proxy) {
        this.proxy = proxy;
    }

    public void setAllowShowOtherWhenMoving(boolean allow) {
        allowShowOtherWhenMoving = allow;
    }

    public void setCurrentType(ImageFormat currentType) {
        this.currentType = currentType;
    }

    public void setCustomEmotionSizes(List<EmojiSource> customEmotionSizes) {
        this.customEmotionSizes = customEmotionSizes;
    }

    /**
     * Removes the selected emotion from favorites, keyed by NetUtils.resolveUrl with an empty
     * second argument, then sends ACTION_UPDATE_CUSTOM_EMOTION with UPDATE_CUSTOM_EMOTION=true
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
     * Implemented by the host. getItems is read on every selectPosition and indexed with the first
     * visible position plus a child index, so its order has to follow the adapter's.
     */
    public interface GridPreviewProxy {
        List<String> getItems();

        ScrollView getScrollView();
    }

    /**
     * MeasureSpec keeps the mode in the top two bits, so the size is shifted right by two to fit.
     * AT_MOST with this bound lets GridView take the height of all its rows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受限制地展开，以便完整显示在ScrollView中
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    /**
     * Claims every event, so child cells never receive touches, and all handling, highlighting
     * included, happens in onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Raw screen Y does not change when scrollBy moves the grid, while view-local Y does.
        int rawY = (int) ev.getRawY();
        //拿到当前点在哪个位置
        boolean longPressFlag = false;
        // Index among the attached children, not an adapter position; -1 when the finger is
        // between cells.
        int index = findTouchedChildIndex(ev);
        // A finger over the custom preview's delete area marks that area selected and flags the
        // gesture, so the delete dialog opens when the finger lifts.
        if(isInsidePreview(ev)) {
            ((CustomEmotionPreview)touchHelper.preview).setDeleteSelected(true);
            longPressFlag = true;
            // The positive button removes the favorite in the same way as onClick; the negative
            // button only dismisses.
            if(deleteDialog == null) {
                deleteDialog = new CommonDialog(getContext());
                deleteDialog.setCancelable(true);
                deleteDialog.setTitle(getContext().getString(R.string.delete_favorite_emotion_title));
                deleteDialog.setMessage(getContext().getString(R.string.delete_favorite_emotion_content));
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
        }
        else if (isPreviewShowing()) {
            // The finger is outside the delete area while a preview is up, so the delete highlight
            // is cleared and moving away cancels the delete.
            if (touchHelper != null && touchHelper.preview instanceof CustomEmotionPreview) {
                ((CustomEmotionPreview) touchHelper.preview).setDeleteSelected(false);
            }
        }
        //构造帮助类的时候就长按下来了,应该设置当前的位置
        if (touchHelper == null) {
            touchHelper = new GridTouchHelper();
            touchHelper.setPosition(index);
        }
        if (proxy != null && proxy.getScrollView() != null) {
            ScrollView scrollView = proxy.getScrollView();
            // Hands the drag to the outer ScrollView at the grid's ends: with the last item
            // visible, a move up scrolls it forward, and with the first visible, a move down
            // scrolls it back. Example: lastTouchY 300 and rawY 280 give scrollBy(0, 20). Nothing
            // is forwarded once a long press has started.
            if (isLastItemVisible() && ev.getAction() == MotionEvent.ACTION_MOVE && rawY < lastTouchY && !touchHelper.isLongPressed()) {
                scrollView.scrollBy(0, lastTouchY - rawY);
            } else if (isFirstItemVisible() && ev.getAction() == MotionEvent.ACTION_MOVE && rawY > lastTouchY && !touchHelper.isLongPressed()) {
                scrollView.scrollBy(0, lastTouchY - rawY);
            }
        }
        // Updated after the scroll check, so each move scrolls by the distance since the previous
        // event.
        lastTouchY = rawY;

        //拿到点击的位置之后，根据位置来显示表情
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Highlights the touched cell and records its index, so a later long press previews
            // this cell.
            pressedView = getChildAt(index);
            if (pressedView != null) {
                pressedView.setBackgroundColor(Color.parseColor("#7fb8b8b8"));
            }
            touchHelper.setPosition(index);
        }
        //交给帮助类处理，它接下来会去看是否需要长按
        touchHelper.getDetector().onTouchEvent(ev);
        //如果滑动时换ITEM
        if (index != -1 && isPreviewShowing() && index != touchHelper.getPosition() && allowShowOtherWhenMoving) {
            // Moves the preview to the cell now under the finger; selectPosition also moves the
            // highlight.
            touchHelper.selectPosition(index);
        }
        // Read before the UP/CANCEL reset below clears the flag, so the final UP of a preview
        // gesture is still consumed here instead of reaching GridView.
        boolean previewWasShowing = touchHelper.isPreviewShowing();
        //ACTION_UP、CANCEL，需要重置状态
        if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
            if (pressedView != null) {
                pressedView.setBackgroundColor(Color.TRANSPARENT);
            }
            // The dismissal is animated only when the delete dialog does not exist or is not
            // already showing.
            touchHelper.dismissPreview(deleteDialog == null || !deleteDialog.isShowing());
            touchHelper.setLongPressed(false);
            touchHelper.setPosition(-1);
            // The dialog opens only when the finger was lifted over the delete area.
            if(longPressFlag) {
                if (deleteDialog != null) {
                    deleteDialog.show();
                }
            }
        }
        //如果在预览中，就会一直是true，否则往下传递
        if (previewWasShowing || super.onTouchEvent(ev)) {
            return true;
        }
        return false;
    }

    /**
     * Scans the attached children in order and returns the first whose hit rect, in this view's
     * coordinates, contains the event's local point; -1 when none does, including when there are
     * no children.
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
        if(isPreviewShowing() && touchHelper != null && touchHelper.preview instanceof CustomEmotionPreview) {
            int x = (int) ev.getRawX();
            int y = (int) ev.getRawY();
            Rect bounds = ((CustomEmotionPreview)touchHelper.preview).getDeleteRect();
            if(bounds != null && bounds.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    private class GridTouchHelper {

        /**
         * Set by onLongPress; while true, drags are not forwarded to the outer ScrollView.
         * onTouchEvent clears it on UP or CANCEL.
         */
        private boolean longPressed = false;

        /**
         * Child index of the cell to preview, not an adapter position; -1 means no cell.
         */
        private int position = -1;

        /**
         * Created on first need; PNG and GIF shows reuse it, custom shows replace it.
         */
        private EmotionPreview preview = null;

        public GestureDetector getDetector() {
            return detector;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Maps a child index to an item: adapter position = getFirstVisiblePosition() + position.
         * Example: first visible 8 and position 3 give item 11; with 11 items, 3 + 8 >= 11, so
         * nothing is shown. Any current preview is dismissed without animation before the new one
         * appears.
         */
        public void selectPosition(int position) {
            if (proxy != null && proxy.getItems() != null) {
                this.position = position;
                //如果不在显示范围内就直接return
                if (this.position == -1 || this.position + getFirstVisiblePosition() >= proxy.getItems().size()) {
                    return;
                }
                selectedEmotion = proxy.getItems().get(getFirstVisiblePosition() + position);
                //预览
                View view = getChildAt(position);
                if (!StringUtils.isEmpty(selectedEmotion) && view != null) {
                    dismissPreview(false);
                    // The highlight moves only when another cell already had it; if pressedView is
                    // null, the new cell is not highlighted.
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
         * Clears the shared flag, which re-enables swipe-back, before dismissing; the preview
         * object is kept for reuse.
         */
        protected void dismissPreview(boolean animated) {
            setPreviewShowing(false);
            if (preview != null) {
                preview.dismiss(animated);
            }
        }

        /**
         * Builds a new CustomEmotionPreview on every show and binds the size of the first
         * EmojiSource whose name matches ignoring case; with no match, no size is bound.
         */
        protected void showCustomPreview(String selectedEmotion, View view) {
            setPreviewShowing(true);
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
            setPreviewShowing(true);
            // A GifPreview is built only when no preview exists yet; otherwise the existing
            // instance is reused, whatever its class.
            if (preview == null) {
                preview = new GifPreview(view.getContext());
            }
            preview.setTipsEnabled(false);
            preview.showAt(selectedEmotion, view, isLeftVisible(view), isRightVisible(view));
        }

        private void showPngPreview(String selectedEmotion, View view) {
            setPreviewShowing(true);
            // A PngPreview is built only when no preview exists yet; otherwise the existing
            // instance is reused.
            if (preview == null) {
                preview = new PngPreview(view.getContext());
            }
            preview.setTipsEnabled(false);
            preview.showAt(selectedEmotion, view, isLeftVisible(view), isRightVisible(view));
        }

        GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
            @Override public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override public void onShowPress(MotionEvent e) {

            }

            @Override public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                              float distanceY) {
                return false;
            }

            // Called by the detector once the press has been held. It uses the position stored on
            // ACTION_DOWN, and setting longPressed stops drag forwarding in onTouchEvent.
            @Override public void onLongPress(MotionEvent e) {

                longPressed = true;
                setBackgroundResource(R.drawable.bg_transparent);
                selectPosition(position);
            }

            @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                             float velocityY) {
                return false;
            }
        };
        /**
         * Built with the helper, using the grid's context; onTouchEvent feeds it every event.
         */
        GestureDetector detector = new GestureDetector(getContext(), gestureListener);

        /**
         * Writes the outer static flag and, when hosted in a ChatActivity, turns swipe-back off
         * while a preview shows and back on when it hides.
         */
        private void setPreviewShowing(boolean showing) {
            previewShowing = showing;
            Context context = getContext();
            if (context instanceof ChatActivity) {
                ((ChatActivity)context).setSwipeBackEnable(!showing);
            }
       }

        public boolean isPreviewShowing() {
            return previewShowing;
        }

        public boolean isLongPressed() {
            return longPressed;
        }

        public void setLongPressed(boolean longPressed) {
            this.longPressed = longPressed;
        }
    }

    /**
     * True only when the cell's left edge lies in [0, its own width), which places it in the first
     * column. Example: width 100 and left 0 give true; left 100 gives false.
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
     * True only when the cell's right edge lies in (grid width - cell width, grid width], which
     * places it in the last column. Example: grid 500 and cell 100: right 500 gives true, right
     * 400 gives false.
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
     * True when the adapter's last item is attached and its bottom fits inside the grid's height;
     * false when no children are attached.
     */
    public boolean isLastItemVisible() {
        if (getChildCount() > 0 &&
            getLastVisiblePosition() == getAdapter().getCount() - 1 &&
            getChildAt(getChildCount() - 1).getBottom() <= getHeight()) {
            return true;
        }
        else
            return false;
    }

    /**
     * True when adapter position 0 is the first attached child and its top is not above the grid.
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
}
