/*
 * Spaces RecyclerView items apart and paints the gaps in one colour. getItemOffsets reserves room
 * around each item. For a GridLayoutManager it splits the spacing between columns (or rows) and
 * the outer edges; for a LinearLayoutManager it adds spacing after each item along the
 * constructor's orientation. onDraw then fills those gaps with rectangles, in both directions for
 * grids and in one direction for lists. The first getItemOffsets call records layoutType and
 * spanCount, which the has*Divider helpers read while drawing; until then the helpers answer as
 * for a list without skipFirst.
 */
package com.dorlavo.im.game.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    /**
     * 分割线尺寸
     */
    private int spacing = 2;
    /**
     * 第一个item是否有分割线
     */
    private boolean skipFirst = false;
    /**
     * 画笔
     */
    private Paint paint;
    /**
     * Read only for lists, where VERTICAL or HORIZONTAL decides both offsets and drawing
     * regardless of the manager's own orientation; grids follow the manager's orientation instead.
     */
    private int orientation;
    /**
     * 每一行列数 为0时会自动计算
     */
    private int spanCount = 0;
    /**
     * -1 没有初始化, 1 网格布局, 2 线性布局
     */
    private int layoutType = -1;

    public RecycleViewDivider(int orientation, int spacing, int color) {
        super();
        this.orientation = orientation;
        this.spacing = spacing;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;

            // layoutType is fixed by the first manager seen and is never changed afterwards, even
            // if the list gets a different manager later.
            if (layoutType == -1) {
                layoutType = 1;
            }

            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int position = parent.getChildAdapterPosition(view);
            // This local span count is read fresh for every item and drives the offsets. The field
            // copy below is taken only once and is what hasTopDivider and hasLeftDivider use.
            int spanCount = gridLayoutManager.getSpanCount();
            if (this.spanCount == 0) {
                this.spanCount = spanCount;
            }
            if (gridLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
                //当前是第一行
                if (position < spanCount) {
                    // Positions 0 to spanCount-1 get a top gap so the outer edge matches the inner
                    // gaps; later rows rely on the bottom gap of the item above.
                    outRect.top = spacing;
                }
                //每个item都绘制底部
                outRect.bottom = spacing;
                //如果只有一列
                if (layoutParams.getSpanSize() == spanCount) {
                    outRect.left = spacing;
                    outRect.right = spacing;
                } else {
                    //当前元素第几列
                    outRect.left = (int) (((float) (spanCount - layoutParams.getSpanIndex())) / spanCount * spacing);
                    // Splits the spacing so every column keeps equal width. With spanCount 3 and
                    // spacing 6, span indices 0, 1 and 2 get left 6, 4, 2 and right 2, 4, 6, so
                    // each inner gap is 2+4 or 4+2 = 6 and both outer edges are 6. The int casts
                    // truncate toward zero.
                    outRect.right = (int) (spacing * ((float) (spanCount + 1)) / spanCount - outRect.left);
                }
            } else {
                //是第一列
                if (position < spanCount) {
                    outRect.left = spacing;
                }
                //每个item都绘制右边
                outRect.right = spacing;
                //如果只有一行
                if (layoutParams.getSpanSize() == spanCount) {
                    outRect.top = spacing;
                    outRect.bottom = spacing;
                } else {
                    //当前元素第几行
                    outRect.top = (int) (((float) (spanCount - layoutParams.getSpanIndex())) / spanCount * spacing);
                    outRect.bottom = (int) (spacing * ((float) (spanCount + 1)) / spanCount - outRect.top);
                }
            }
        } else if (manager instanceof LinearLayoutManager) {
            if (layoutType == -1) {
                layoutType = 2;
            }
            // If orientation is neither VERTICAL nor HORIZONTAL, the offsets stay as super left
            // them and nothing is drawn for lists.
            if (this.orientation == LinearLayoutManager.VERTICAL) {
                if (skipFirst && parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    // Every item reserves spacing below it, including the last, whose strip onDraw
                    // leaves unpainted.
                    outRect.set(0, 0, 0, spacing);
                }
            } else if (this.orientation == LinearLayoutManager.HORIZONTAL) {
                if (skipFirst && parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, 0, spacing, 0);
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            drawVertical(c, parent);
            drawHorizontal(c, parent);
        } else {
            if (orientation == LinearLayoutManager.VERTICAL) {
                drawVertical(c, parent);
            } else if (orientation == LinearLayoutManager.HORIZONTAL) {
                drawHorizontal(c, parent);
            }
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() + params.leftMargin - spacing;
            final int right = child.getRight() + params.rightMargin + spacing;
            int top;
            int bottom;
            //最后一行不考虑下分割线
            if (!hasBottomDivider(i, childCount)) {
                // i counts attached children, so the zero-height case applies to the last child on
                // screen, not necessarily the last adapter item; top equals bottom and the draw
                // below is skipped.
                top = child.getBottom() + params.bottomMargin;
                bottom = top;
            } else if (i == 0 || hasTopDivider(i)) {
                // Reached by the first spanCount children of a grid when skipFirst is false, or by
                // every list child when skipFirst is true. The strip above the child runs from its
                // top minus topMargin minus spacing up to its top minus topMargin.
                if (hasTopDivider(i)) {
                    bottom = child.getTop() - params.topMargin - spacing;
                    top = bottom + spacing;
                    c.drawRect(left, bottom, right, top, paint);
                }
                top = child.getBottom() + params.bottomMargin;
                bottom = top + spacing;
            } else {
                top = child.getBottom() + params.bottomMargin;
                bottom = top + spacing;
            }
            if (paint != null && top != bottom) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }


    /**
     * Mirror of drawVertical for the vertical strip right of each child. Each strip starts spacing
     * above the child and reaches spacing below it when a bottom divider exists, so horizontal and
     * vertical strips overlap at the corners.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop() + params.topMargin - spacing;
            final int bottom;
            int left;
            int right;
            if (hasBottomDivider(i, childCount)) {
                bottom = child.getBottom() + params.bottomMargin + spacing;
            } else {
                bottom = child.getBottom() + params.bottomMargin;
            }
            if (!hasRightDivider(i, childCount)) {
                right = child.getRight() + params.rightMargin;
                left = right;
            } else if (i == 0 || hasLeftDivider(i)) {
                if (hasLeftDivider(i)) {
                    left = child.getLeft() - params.leftMargin - spacing;
                    right = left + spacing;
                    c.drawRect(left, top, right, bottom, paint);
                }
                left = child.getRight() + params.rightMargin;
                right = left + spacing;
            } else {
                left = child.getRight() + params.rightMargin;
                right = left + spacing;
            }
            if (paint != null && left != right) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    /**
     * 是否有顶部分割线, 适用于网格布局
     */
    private boolean hasTopDivider(int position) {
        // For lists the answer is skipFirst itself at every position. For grids it is the first
        // spanCount positions when skipFirst is false. Before any offsets are computed it is
        // false.
        if (layoutType == 2) {
            return this.skipFirst;
        } else if (layoutType == 1) {
            return !this.skipFirst && position < spanCount;
        }
        return false;
    }

    /**
     * 是否是第一列, 部分情况有左分割线要绘制,适用于网格布局
     */
    private boolean hasLeftDivider(int position) {
        if (layoutType == 2) {
            return this.skipFirst;
        } else if (layoutType == 1 && spanCount != 0) {
            // The spanCount check keeps the modulo from dividing by zero; with spanCount 3,
            // children 0, 3 and 6 get a left strip.
            return !this.skipFirst && position % spanCount == 0;
        }
        return false;
    }

    /**
     * 是否有底部分割线
     */
    private boolean hasBottomDivider(int position, int itemCount) {
        // Grids always have one; lists omit it only for the last index, e.g. with 5 children index
        // 4 gets none.
        return layoutType == 1 || position != itemCount - 1;
    }

    /**
     * 是否有右侧分割线
     */
    private boolean hasRightDivider(int position, int itemCount) {
        return layoutType == 1 || position != itemCount - 1;
    }
}
