/*
 * Builds and drives an applets panel with two rows, "recently used" and "my applets", inside a
 * supplied AppletsFrameLayout, with search, hide, delete mode and drag-to-collect or
 * drag-to-remove. The constructor binds the views and then builds both category rows, and it
 * registers the panel as the callback of the shared AppletDragHelper singleton. Long-pressing an
 * item hands control to that helper, which reports target changes and the drop back through the
 * DragCallback methods. Loaded applets are copied into the panel's own lists, and those lists feed
 * the row bindings, the empty view and the "more" screen. Callers learn of drag start and end and
 * of the hide request through DragListener.
 */
package com.dorlavo.im.setting.myself.applets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.f.n.applet.AppletInfo;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.globalaudio.widget.AppletFloatWindow;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.contact.search.SearchAppletsActivity;
import com.dorlavo.im.mainview.ShanLiaoActivity;
import com.dorlavo.im.setting.myself.AppletDragHelper;
import com.dorlavo.im.setting.myself.AppletDragHelper.DragCallback;
import com.dorlavo.im.setting.myself.AppletDragHelper.DropTarget;
import com.dorlavo.im.setting.myself.AppletsMoreListActivity;
import com.dorlavo.im.utils.AppCacheHelper;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.AppletsCateItem;
import com.dorlavo.im.widget.AppletsCateItem.Category;
import com.dorlavo.im.widget.AppletsCategoryView;
import com.dorlavo.im.widget.AppletsFrameLayout;
import com.dorlavo.im.widget.CustomActionBar;
import com.dorlavo.im.widget.CustomActionBar.ActionBarCallback;
import com.dorlavo.im.widget.EmptyView;
import com.dorlavo.im.widget.TouchRelativeLayout;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class AppletsPanel implements DragCallback {
    /**
     * Also serves as the context for inflation and strings, and as the source for starting the
     * search and "more" screens.
     */
    private Activity activity;
    private CustomActionBar actionBar;
    private AppletsFrameLayout frameLayout;
    private LinearLayout root;
    private ImageView hideButton;
    private CustomRoundImage avatarImage;
    private RelativeLayout avatarContainer;
    private EmptyView emptyView;
    private ImageView addButton;
    private TextView deleteText;
    /**
     * Opens an applet when its item is clicked; it is created once per panel in setupListViews.
     */
    private AppletFloatWindow launcher;
    private AppletsCategoryView recentlyView;
    private AppletsCategoryView myselfView;
    /**
     * Only used by openMoreList's fallback branch and by the empty check, so it adds nothing to
     * either unless something fills it.
     */
    private List<AppletInfo> defaultApplets = new ArrayList<>();
    private List<AppletInfo> recentApplets = new ArrayList<>();
    private List<AppletInfo> myselfApplets = new ArrayList<>();
    /**
     * Read once in setupListViews and used for every item's width afterwards, so later size
     * changes are not picked up.
     */
    private int screenWidth;
    private boolean slidable;
    
    private DragListener listener;
    
    /**
     * Makes only the first loadApplets call go through AppCacheHelper.loadAppLists; later calls
     * read the cached lists directly.
     */
    private boolean firstLoad = true;
    
    /**
     * bindViews must run before setupListViews, because the row setup uses root and
     * avatarContainer, which are only set by bindViews.
     */
    public AppletsPanel(Activity activity, AppletsFrameLayout frameLayout, boolean slidable) {
        this.activity = activity;
        this.frameLayout = frameLayout;
        this.slidable = slidable;
        bindViews();
        setupListViews();
    }
    
    public AppletsFrameLayout getFrameLayout() {
        return frameLayout;
    }
    
    public void setListener(DragListener listener) {
        this.listener = listener;
    }
    
    private void setupListViews() {
        screenWidth = SystemUtils.getScreenWidth();
        launcher = new AppletFloatWindow(activity);
        
        // The helper is a singleton, so the callback and move view are those of the most recently
        // built panel.
        AppletDragHelper.getInstance().setCallback(this);
        AppletDragHelper.getInstance().setMoveView(avatarContainer);
        
        // Clears root so that building the rows again never leaves duplicate rows.
        root.removeAllViews();

        // Both rows use the same item factory; only the category passed to the "more" item and the
        // "more" screen differs.
        recentlyView = new AppletsCategoryView(activity, false) {
            @Override
            public View createItemView(AppletInfo applet, AppletsCateItem.Category category, boolean deleteMode) {
                return createAppletView(applet, category, deleteMode);
            }
        
            @Override
            public View getMoreView() {
                return createMoreView(AppletsCateItem.Category.RECENTLY);
            }
        
            @Override
            public void onMoreClick(AppletsCateItem.Category category) {
                openMoreList(category);
            }
        
            @Override
            public void onItemClick(View view) {
        
            }
        };
        
        myselfView = new AppletsCategoryView(activity, false) {
            @Override
            public View createItemView(AppletInfo applet, AppletsCateItem.Category category, boolean deleteMode) {
                return createAppletView(applet, category, deleteMode);
            }
        
            @Override
            public View getMoreView() {
                return createMoreView(AppletsCateItem.Category.MYSELF);
            }
        
            @Override
            public void onMoreClick(AppletsCateItem.Category category) {
                openMoreList(category);
            }
        
            @Override
            public void onItemClick(View view) {
        
            }
        };

        root.addView(recentlyView);
        root.addView(myselfView);
    }
    
    protected void bindViews() {
        // The slidable flag both lets the frame slide and, further down, decides whether the hide
        // button is shown.
        frameLayout.setCanSlide(slidable);
        
        root = frameLayout.findViewById(R.id.llRoot);
        hideButton = frameLayout.findViewById(R.id.ivHideActivity);
        avatarImage = frameLayout.findViewById(R.id.ivAvatar);
        addButton = frameLayout.findViewById(R.id.ivAddApplet);
        avatarContainer = frameLayout.findViewById(R.id.rlAppletAvatar);
        deleteText = frameLayout.findViewById(R.id.tvDelete);
        
        actionBar = frameLayout.findViewById(R.id.cabAppletsBar);
        actionBar.getTvTitle().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0F);
        actionBar.setTitle(activity.getString(R.string.applets));
        actionBar.setShowAdd(false);
        actionBar.setCallback(new ActionBarCallback() {
            @Override
            public void onAddClick() {
        
            }
        
            @Override
            public void onSearchClick() {
                Intent intent = new Intent(activity, SearchAppletsActivity.class);
                // The main activity starts screens through its own gotoActivity method; any other
                // host falls back to a plain startActivity.
                if (activity instanceof ShanLiaoActivity) {
                    ((ShanLiaoActivity) activity).gotoActivity(intent);
                } else {
                    activity.startActivity(intent);
                }
            }
        });
        
        hideButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onHideApplet();
            }
        });
        hideButton.setVisibility(slidable ? View.VISIBLE : View.GONE);
    
        emptyView = frameLayout.findViewById(R.id.evView);
        emptyView.setEmptyHintText(activity.getString(R.string.empty_applets_hint));
        emptyView.setEmptyIcon(R.drawable.ml_search_chat_record_no_result);
    
        // Tapping any free area of the frame leaves delete mode.
        frameLayout.setOnClickListener(view -> {
            exitDeleteMode();
        });
    }
    
    /**
     * Rebinds only the rows that were in delete mode, so their items are drawn again without the
     * delete control.
     */
    public void exitDeleteMode() {
        if (recentlyView != null && recentlyView.isDeleteMode()) {
            recentlyView.setDeleteMode(false);
            bindRecentList();
        }
        
        if (myselfView != null && myselfView.isDeleteMode()) {
            myselfView.setDeleteMode(false);
            bindMyselfList();
        }
    }
    
    public void cancelDrag() {
        AppletDragHelper.getInstance().reset();
    }
    
    public void reloadApplets() {
        loadApplets();
    }
    
    /**
     * Leaves delete mode and calls release on the drag helper with no view or target.
     */
    public void reset() {
        exitDeleteMode();
        AppletDragHelper.getInstance().release(null, null);
    }
    
    @SuppressLint("ClickableViewAccessibility")
    private View createAppletView(AppletInfo applet, Category category, boolean deleteMode) {
        TouchRelativeLayout itemView = (TouchRelativeLayout) View.inflate(activity, R.layout.item_applet_cate, null);
        CateItemHolder holder = new CateItemHolder();
        holder.applet = applet;
        holder.cate = category;
        itemView.setTag(holder);
        holder.avatar = itemView.findViewById(R.id.ivAvatar);
        holder.ctrlButton = itemView.findViewById(R.id.ivCtrl);
        holder.nameText = itemView.findViewById(R.id.tvName);
        holder.maskView = itemView.findViewById(R.id.vMask);
        
        holder.avatar.loadUrlWithName(NetUtils.resolveUrl(applet.getIcon()), applet.getGameName());
        holder.ctrlButton.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        holder.nameText.setText(applet.getGameName());
        // Four items share the screen width minus 32dp. For example, if dpToPx(32) is 96 on a
        // 1080-pixel screen, each item is (1080-96)/4 = 246 pixels wide and 98dp tall.
        itemView.setLayoutParams(new LinearLayout.LayoutParams((screenWidth - ViewMediaUtils.dpToPx(32.0F)) / 4, ViewMediaUtils.dpToPx(98.0F)));
        itemView.setFocusableInTouchMode(true);
        
        holder.ctrlButton.setOnClickListener(view -> {
            removeApplet(category, applet);
        });
        
        // Returns true for every event, so every touch on the item goes to the drag helper
        // together with the item's category.
        itemView.setTouchListener((v, e) -> {
            AppletDragHelper.getInstance().handleTouch(v, e, category);
            return true;
        });
        
        // Starting a drag: the floating avatar gets this applet's icon, the add/remove hint is
        // hidden until a target is reported, and the item is masked. The drop area is measured
        // from the "my applets" content before move mode is turned on.
        itemView.setOnLongClickListener(v -> {
            AppUtils.vibrate(activity, 40);
            
            if (listener != null) {
                listener.onDragStart();
            }
            
            avatarImage.loadUrlWithName(NetUtils.resolveUrl(applet.getIcon()), applet.getGameName());
            addButton.setVisibility(View.GONE);
            
            // Reads the holder back from the tag set above; onDrop reads the same tag to clear
            // this mask later.
            CateItemHolder selHolder = (CateItemHolder) v.getTag();
            setMaskVisibility(selHolder, View.VISIBLE);
            
            AppletDragHelper.getInstance().setSelectedApplet(applet);
            AppletDragHelper.getInstance().updateTargetRect(myselfView.getRlContent());
            AppletDragHelper.getInstance().layoutMoveView(holder.avatar, root, deleteText);
            
            AppletDragHelper.getInstance().setMoveMode(true);
            AppletDragHelper.getInstance().showMoveView();
            return true;
        });
        
        itemView.setOnClickListener(view -> {
            launcher.openApplet(applet, "");
        });
        
        return itemView;
    }
    
    /**
     * The cache change is posted to the front of ChatCacheManager's queue, and the row refresh and
     * toast run on the UI thread afterwards. Either way the row leaves delete mode.
     */
    private void removeApplet(Category category, AppletInfo applet) {
        ChatCacheManager.getInstance().postAtFront(() -> {
            switch (category) {
            case RECENTLY:
                AppCacheHelper.removeRecentApp(applet);
                ThreadUtils.runOnUiThread(() -> {
                    recentlyView.setDeleteMode(false);
                    // refreshRecentList has no UI-thread wrapper of its own, unlike
                    // refreshMyselfList, so it relies on being called from here on the UI thread.
                    refreshRecentList();
                    showRemoveSuccess();
                });
                break;

            case MYSELF:
                AppCacheHelper.removeCollectedApp(applet);
                ThreadUtils.runOnUiThread(() -> {
                    myselfView.setDeleteMode(false);
                    refreshMyselfList();
                    showRemoveSuccess();
                });
                break;
            }
        });
    }
    
    // 提示-删除成功
    private void showRemoveSuccess() {
        ToastUtil.showToastResource(activity, R.string.remove_success);
    }
    
    private void setMaskVisibility(CateItemHolder holder, int visibility) {
        if (holder.maskView != null) {
            holder.maskView.setVisibility(visibility);
        }
    }
    
    /**
     * Builds the trailing "more" item with the same size as an applet item; only its avatar opens
     * the list, and it has no holder tag.
     */
    private View createMoreView(Category category) {
        View itemView = View.inflate(activity, R.layout.item_applet_cate, null);
        CustomRoundImage avatar = itemView.findViewById(R.id.ivAvatar);
        ImageView ctrlView = itemView.findViewById(R.id.ivCtrl);
        TextView nameView = itemView.findViewById(R.id.tvName);
        avatar.setImageResource(R.drawable.mini_program_more);
        ctrlView.setVisibility(View.GONE);
    
        nameView.setText(R.string.more);
        itemView.setLayoutParams(new LinearLayout.LayoutParams((screenWidth - ViewMediaUtils.dpToPx(32.0F)) / 4, ViewMediaUtils.dpToPx(98.0F)));
    
        avatar.setOnClickListener(view -> openMoreList(category));
        
        return itemView;
    }
    
    /**
     * Passes the panel's own list object for the category to the intent factory; categories other
     * than the two rows use defaultApplets.
     */
    private void openMoreList(Category category) {
        List<AppletInfo> allApps;
        
        switch (category) {
        case RECENTLY:
            allApps = recentApplets;
            break;
        case MYSELF:
            allApps = myselfApplets;
            break;
        default:
            allApps = defaultApplets;
        }
        
        Intent intent = AppletsMoreListActivity.newIntent(activity, category, allApps);
        activity.startActivity(intent);
    }
    
    /**
     * On the first call, loadAppLists fills two fresh lists and calls back with a network flag
     * that is ignored here. firstLoad is cleared straight after the call, not in the callback, so
     * a second call before the callback fires already reads the cached getters.
     */
    public void loadApplets() {
        if (firstLoad) {
            List<AppletInfo> myList = new ArrayList<>();
            List<AppletInfo> recentList = new ArrayList<>();
            AppCacheHelper.loadAppLists(myList, recentList, isNetwork -> {
                updateApplets(myList, recentList);
            });
            
            firstLoad = false;
        } else {
            updateApplets(AppCacheHelper.getCollectedApps(), AppCacheHelper.getRecentApps());
        }
    }
    
    /**
     * Copies into the panel's lists on the UI thread and rebinds both rows; unlike the refresh
     * methods it does not update the empty view.
     */
    private void updateApplets(List<AppletInfo> myList, List<AppletInfo> recentList) {
        ThreadUtils.runOnUiThread(() -> {
            myselfApplets.clear();
            myselfApplets.addAll(myList);
            
            recentApplets.clear();
            recentApplets.addAll(recentList);
            
            bindMyselfList();
            bindRecentList();
        });
    }
    
    // 刷新自己的小程序列表
    private void refreshMyselfList() {
        // Runs on the UI thread so it can be called from onDrop or from a posted task.
        ThreadUtils.runOnUiThread(() -> {
            List<AppletInfo> myList = AppCacheHelper.getCollectedApps();
            myselfApplets.clear();
            myselfApplets.addAll(myList);
            if (!updateEmptyState()) {
                bindMyselfList();
            }
        });
    }
    
    private void refreshRecentList() {
        List<AppletInfo> recentList = AppCacheHelper.getRecentApps();
        recentApplets.clear();
        recentApplets.addAll(recentList);
        if (!updateEmptyState()) {
            bindRecentList();
        }
    }
    
    /**
     * Shows the empty view only when all three lists are empty and returns true in that case, so
     * the callers skip binding the row.
     */
    private boolean updateEmptyState() {
        if (defaultApplets.isEmpty() && recentApplets.isEmpty() && myselfApplets.isEmpty()) {
            emptyView.setShowEmpty(true);
            return true;
        } else {
            emptyView.setShowEmpty(false);
            return false;
        }
    }
    
    // 填充“我的小程序”列表
    private void bindMyselfList() {
        // This row stays visible even when empty, while the recent row below is hidden when it has
        // no applets.
        myselfView.setVisibility(View.VISIBLE);
        myselfView.bindData(Category.MYSELF, myselfApplets, false);
    }
    
    // 填充“最近使用”列表
    private void bindRecentList() {
        if (recentApplets.isEmpty()) {
            recentlyView.setVisibility(View.GONE);
        } else {
            recentlyView.setVisibility(View.VISIBLE);
            recentlyView.bindData(Category.RECENTLY, recentApplets, true);
        }
    }
    
    private boolean isCollected(AppletInfo applet) {
        return AppCacheHelper.isCollectedApp(applet);
    }
    
    // ------------------------------------------------DRAG CALLBACK------------------------------------------------
    
    @Override
    public void onTargetChanged(DropTarget state, AppletInfo applet) {
        if (state == DropTarget.REMOVE) {
            addButton.setVisibility(View.VISIBLE);
            addButton.setImageResource(R.drawable.icon_delete_collect);
        } else if (state != DropTarget.NORMAL && !isCollected(applet)) {
            addButton.setVisibility(View.VISIBLE);
            addButton.setImageResource(R.drawable.icon_add_collect);
        } else {
            addButton.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onMoveModeEntered() {
        // The alpha check keeps a second call from restarting the slide-in while the delete label
        // is already showing.
        if (deleteText.getAlpha() <= 0f) {
            animateSlide(deleteText, 200, true);
        }
    }
    
    @Override
    public void onDrop(View view, DropTarget state, AppletInfo applet, Category category) {
        if (deleteText.getAlpha() > 0f) {
            animateSlide(deleteText, 500, false);
        }
        
        if (view != null) {
            if (listener != null) {
                listener.onDragEnd();
            }
            
            // A missing or foreign tag would make the cast or mask step fail, so any exception is
            // caught and logged and the drop goes on.
            try { // 去除view的遮罩.
                CateItemHolder selHolder = (CateItemHolder) view.getTag();
                setMaskVisibility(selHolder, View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // Adding happens only when not collected yet, which matches the hint given by
            // onTargetChanged.
            if (state == DropTarget.ADDMYSELF && !isCollected(applet)) {
                // 将当前小程序添加到“我的小程序”面板.
                AppCacheHelper.addCollectedApp(applet);
                refreshMyselfList();
            } else if (state == DropTarget.REMOVE) {
                // 将当前小程序移除
                removeApplet(category, applet);
            }
        }
    }
    
    /**
     * Animates a value from 0 to total over total milliseconds, so the value divided by total is
     * the elapsed fraction from 0 to 1. With total 200 and a 60-pixel view, at about 100ms the
     * fraction is 0.5, so alpha is 0.5 and translationY is 30 both ways. Sliding in moves from
     * height up to 0, sliding out moves from 0 down to height.
     */
    public void animateSlide(final View view, int total, boolean slideIn) {
        if (view != null) {
            // The height is read once when the call is made, so a view that is not yet laid out
            // (height 0) only fades and does not move.
            final int height = view.getHeight();
            float endY = total;
            final ValueAnimator animator = ValueAnimator.ofFloat(0f, endY);
            animator.setDuration(total);
            animator.start();
            animator.addUpdateListener(animation -> {
                float radio = (Float) animation.getAnimatedValue() / total;
                float fro = height * radio;
                if (slideIn) {
                    view.setAlpha(radio);
                    view.setTranslationY(height - fro);
                } else {
                    view.setAlpha(1f - radio);
                    view.setTranslationY(fro);
                }
            });
        }
    }
    
    /**
     * The host gets onDragStart on a long press, onDragEnd on a drop that carries a view, and
     * onHideApplet from the hide button.
     */
    public interface DragListener {
        void onDragStart();
        
        void onDragEnd();
        
        void onHideApplet();
    }
    
    /**
     * Stored as each applet item's tag, so drag and drop code can find the item's mask from the
     * view alone.
     */
    private class CateItemHolder {
        CustomRoundImage avatar;
        ImageView ctrlButton;
        TextView nameText;
        View maskView;
        Category cate;
        AppletInfo applet;
    }
}
