/*
 * Base for support fragments that inflate a subclass-chosen layout once and reuse it whenever the
 * view is recreated. The lifecycle orders the work: onAttach keeps the activity as context,
 * onCreateView inflates or reuses rootView, and onViewCreated reads display metrics before calling
 * the subclass's initViews. onDetach clears Fragment's private child manager field by reflection.
 */
package com.dorlavo.im.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlavo.im.view.wrapper.ViewWrapperHolder;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment {

    /**
     * Kept across onDestroyView, so a later onCreateView returns this same view and its state
     * instead of inflating again.
     */
    protected View rootView;

    protected int screenWidth = 0;
    protected int screenHeight = 0;
    protected float density = 0.0F;

    // activity context
    protected Context context = null;

    /**
     * Static, so all BaseFragment instances share it; it holds the simple class name of whichever
     * one ran onCreate last.
     */
    protected static String tag = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = this.getClass().getSimpleName();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            // A view can have only one parent, so the kept root is removed from its old parent
            // before being handed back.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        // A layout id of 0 falls back to Fragment's default onCreateView.
        if (this.getLayoutId() != 0) {
            rootView = inflater.inflate(getLayoutId(), null);
        } else {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getContentView() != null) {
            contentWrapper = new ViewWrapperHolder(this.getContentView());
        }

        // Read before initViews so subclasses can use screenWidth, screenHeight and density there.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        initViews(view, savedInstanceState);
    }

    private ViewWrapperHolder contentWrapper = null;

    protected abstract View getContentView();

    protected abstract int getLayoutId();

    protected abstract void initViews(final View view, final Bundle savedInstanceState);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // clear the child fragment manager so it is not reused after detach
        {
            try {
                Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
                childFragmentManager.setAccessible(true);
                childFragmentManager.set(this, null);
            } catch (Exception e) {
                // Any reflection failure, such as the field being absent at runtime, leaves
                // onDetach as an unchecked exception.
                throw new RuntimeException(e);
            }
        }

    }


    /**
     * Finishes the container activity
     */
    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
