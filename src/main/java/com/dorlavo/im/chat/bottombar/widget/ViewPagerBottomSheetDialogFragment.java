/*
 * Base bottom-sheet dialog fragment for content that hosts a ViewPager. It shows a
 * ViewPagerBottomSheetDialog in a transparent style and inflates the subclass layout from
 * getLayoutId. Once the view exists, it runs initViews, initData and initListeners, in that order.
 * In onStart it finds the sheet frame, takes its ViewPagerBottomSheetBehavior and forwards key-up
 * events to handleKey. attachToPager has no effect before onStart, because the behavior is unset
 * until then.
 */
package com.dorlavo.im.chat.bottombar.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorlavo.im.R;

public abstract class ViewPagerBottomSheetDialogFragment extends BottomSheetDialogFragment {


    private ViewPagerBottomSheetBehavior<FrameLayout> behavior;
    public FrameLayout bottomSheet;
    protected Activity activity;
    protected View contentView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new ViewPagerBottomSheetDialog(getContext(), R.style.TransparentBottomSheetStyle);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires the host to be an Activity; with any other Context this cast throws.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutId(), container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initData();
        initListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        ViewPagerBottomSheetDialog dialog = (ViewPagerBottomSheetDialog) getDialog();
        // The sheet frame and its behavior are looked up again on every start, and attachToPager
        // relies on the behavior set here.
        bottomSheet = (FrameLayout) dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        behavior = ViewPagerBottomSheetBehavior.from(bottomSheet);
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 按键抬起时交给子类处理
                if (event.getAction() == KeyEvent.ACTION_UP ){
                    return handleKey(dialog, keyCode, event);
                }
                // Key-down events are not consumed, so the dialog's default handling still
                // receives them.
                return false;
            }
        };
        getDialog().setOnKeyListener(keyListener);
    }

    protected abstract int getLayoutId();
    protected void initViews() {}
    protected void initData() {}
    protected void initListeners() {}


    /**
     * The default handles nothing; a subclass returns true to consume a key-up event.
     */
    protected boolean handleKey(DialogInterface dialog, int keyCode, KeyEvent event){
        return false;
    }

    public void attachToPager(ViewPager viewPager) {
        if (viewPager != null && behavior != null) {
            // Posted so that the behavior looks up its scrolling child again after the pager has
            // run its queued work. A null pager, or a fragment that has not started yet, does
            // nothing.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    behavior.updateScrollingChild();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
