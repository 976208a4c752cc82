/*
 * A status panel with three states: an animated image while loading, a no-network zone that
 * reloads on tap, and hidden once loaded. setLoadingState records the state and switches which
 * child is visible. The root click listener reads that stored state, so a tap reaches the
 * OnReloadListener only while NO_NETWORK is current. The listener is optional, and with none set
 * taps do nothing.
 */
package com.dorlavo.im.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.ViewMediaUtils;

public class HttpLoadingView extends RelativeLayout {

    @BindView(R.id.root_view)
    ViewGroup mRootView;
    @BindView(R.id.no_network_zone)
    LinearLayout mNoNetworkZone;
    @BindView(R.id.iv_loading)
    ImageView mIvLoading;

    public enum LoadingState {
        LOADING, SUCCESS, NO_NETWORK
    }

    /**
     * Read by the root click listener. The initial LOADING value only gates taps, because no child
     * visibility is set from it until setLoadingState runs.
     */
    private LoadingState loadingState = LoadingState.LOADING;

    public interface OnReloadListener {
        void onClickReload();
    }

    private OnReloadListener listener;


    public HttpLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HttpLoadingView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_http_loading_view, this, true);
        ButterKnife.bind(this, rootView);
        // Passes the loading drawable as the animated source and also as both extra drawables, so
        // all three point at the same image.
        GlideImageLoader.create(context).loadAsGif(R.drawable.ic_loading, mIvLoading, ViewMediaUtils.loadDrawable(R.drawable.ic_loading), ViewMediaUtils.loadDrawable(R.drawable.ic_loading));
        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps during LOADING or after success are ignored, so a reload can only start
                // from the no-network state. The null check lets the view work without a listener.
                if (LoadingState.NO_NETWORK == loadingState && listener != null) {
                    listener.onClickReload();
                }
            }
        });
    }

    public void setLoadingState(LoadingState loadingState) {
        // Stored before the null check, so passing null also makes later taps ignored.
        this.loadingState = loadingState;
        if (loadingState != null) {
            switch (loadingState) {
                case LOADING:
                    mIvLoading.setVisibility(View.VISIBLE);
                    mNoNetworkZone.setVisibility(View.GONE);
                    setVisibility(VISIBLE);
                    break;
                case NO_NETWORK:
                    mIvLoading.setVisibility(View.GONE);
                    mNoNetworkZone.setVisibility(View.VISIBLE);
                    setVisibility(VISIBLE);
                    break;
                // SUCCESS lands here. The whole view is hidden, and the child visibilities stay as
                // the last state set them.
                default:
                    setVisibility(View.GONE);
                    break;
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    public void setOnReloadListener(OnReloadListener listener) {
        this.listener = listener;
    }
}
