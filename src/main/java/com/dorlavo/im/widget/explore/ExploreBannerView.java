/*
 * Shows a cycling image banner built from a list of BannerInfo, or an empty-state image when the
 * list is null or empty. The constructors inflate the layout and bind the two child views through
 * ButterKnife. setBanners turns each banner into a carousel item in the same order and installs a
 * callback. That callback loads images with Glide and, on click, looks the banner up by position
 * in the list it captured. Clicks then dispatch on the banner's platform type to start a Cocos
 * game, open a web page or fetch and open an applet.
 */
package com.dorlavo.im.widget.explore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.bot.type.AppPlatform;
import com.lanvevo.f.n.banner.BannerInfo;
import com.lanvevo.f.n.applet.AppletInfo;
import com.lanvevo.facade.AppletFacade;
import com.lanvevo.gameinfo.response.GameAppletPluginListData;
import com.alsara.lib.behind.client.datamodel.enums.ClientType;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.globalaudio.widget.AppletFloatWindow;
import com.dorlavo.im.game.GameManager;
import com.dorlavo.im.setting.myself.ExploreActivity;
import com.dorlavo.im.setting.myself.help.WebLoadActivity;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ListUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.widget.banner.ImageCycleView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CustomViewStyleable")
public class ExploreBannerView extends RelativeLayout {

    @BindView(R.id.image_cycle_view)
    ImageCycleView mImageCycleView;
    @BindView(R.id.iv_empty)
    ImageView mIvEmpty;

    public ExploreBannerView(Context context) {
        super(context);
        initView(context);
    }

    public ExploreBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExploreBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_explore_banner_view, this, true);
        ButterKnife.bind(this, view);
        // The empty image starts visible, so the view shows its empty state until setBanners is
        // given a non-empty list.
        mIvEmpty.setVisibility(View.VISIBLE);
    }

    public void setBanners(List<BannerInfo> banners) {
        if (banners != null && banners.size() > 0) {
            List<ImageCycleView.BannerItem> items = new ArrayList<>();
            for (BannerInfo banner : banners) {
                // Items are added in the same order as banners, so the click position below
                // indexes straight back into banners.
                items.add(new ImageCycleView.BannerItem(banner.getImgUrl()));
            }

            mImageCycleView.setImages(items, new ImageCycleView.ImageCycleCallback() {
                @Override
                public void loadImage(String imageUrl, ImageView imageView) {
                    // Both branches fall back to the same bundled drawable; an empty URL uses the
                    // error variant, and any other URL shows it as a placeholder while loading.
                    if (StringUtils.isEmpty(imageUrl)) {
                        GlideImageLoader.create(getContext()).loadWithError(imageUrl, R.drawable.explore_banner_bitmap, imageView);
                    } else {
                        GlideImageLoader.create(getContext()).loadWithPlaceholder(imageUrl, imageView, R.drawable.explore_banner_bitmap);
                    }
                }

                @Override
                public void onImageClick(ImageCycleView.BannerItem item, int position, View imageView) {
                    // Without a network connection the click only shows a toast and does nothing
                    // else.
                    if (!NetworkUtils.isNetworkConnected()) {
                        ToastUtil.showToastResource(getContext(), R.string.check_network);
                        return;
                    }
                    // Ignores clicks that follow too closely on the previous one
                    if (!AppUtils.isCallerIntervalPassed(500L)) {
                        return;
                    }
                    BannerInfo bannerInfo = banners.get(position);
                    if (bannerInfo != null) {
                        AppPlatform platform = bannerInfo.getBannerType();
                        // Any other platform value only shows a toast about a banner configuration
                        // that cannot be read.
                        switch (platform) {
                            case COCOS:
                                launchCocosGame(bannerInfo.getOpenId());
                                break;
                            case H5_LINK:
                                openWebLink(bannerInfo);
                                break;
                            case APPLETS:
                                launchApplet(bannerInfo.getOpenId());
                                break;
                            default:
                                ToastUtil.showToastResource(getContext(), R.string.no_readable_banner_config);
                                break;
                        }
                    }

                }
            });
            mIvEmpty.setVisibility(View.GONE);
        } else {
            mIvEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void launchCocosGame(String gameOpenId) {
        // Resuming a game that is already running takes priority. A fresh launch only happens when
        // the host context is an ExploreActivity; otherwise the click has no effect.
        boolean tryResumeGame = GameManager.getInstance().tryResumeGameById(getContext(), gameOpenId);
        if (!tryResumeGame) {
            if (getContext() instanceof ExploreActivity) {
                GameManager.getInstance().launchGameById((ExploreActivity) getContext(), gameOpenId, "");
            }
        }
    }

    private void launchApplet(String openId) {
        // Requests applet data for the open ID with the APPLET client type. The result handler
        // posts to the UI thread because it shows toasts and opens a window.
        AppletFacade.getInstance().sendNamedItem(h -> {
            ThreadUtils.runOnUiThread(() -> {
                if (h.isSuccess()) {
                    // On success, the response is cast to the plugin-list data type, and only the
                    // first applet in the list is opened.
                    List<AppletInfo> appletList = ((GameAppletPluginListData) h).getAppletList();
                    if (!ListUtils.isEmpty(appletList)) {
                        AppletInfo appletInfo = appletList.get(0);
                        if (appletInfo != null) {
                            openApplet(appletInfo);
                        } else {
                            ToastUtil.showToastResource(getContext(), R.string.can_launch_this_applet);
                        }
                    } else {
                        ToastUtil.showToastResource(getContext(), R.string.can_require_applet_info);
                    }
                } else {
                    // A failed request shows the same toast as an empty applet list.
                    ToastUtil.showToastResource(getContext(), R.string.can_require_applet_info);
                }
            });
        }, openId, ClientType.APPLET);
    }

    /**
     * Creates a new floating window for each open.
     */
    private void openApplet(AppletInfo applet) {
        AppletFloatWindow floatWindow = new AppletFloatWindow(getContext());
        floatWindow.openApplet(applet, "");
    }

    private void openWebLink(BannerInfo bannerInfo) {
        String wapLink = bannerInfo.getLinkUrl();
        // An empty link only shows a toast, and no page is opened.
        if (StringUtils.isEmpty(wapLink)) {
            ToastUtil.showToastResource(getContext(), R.string.no_config_wap_link);
        } else {
            String title = getContext().getString(R.string.game_ad_detail_title);
            // Assumes the view's context is an Activity, because the page is started through that
            // cast.
            WebLoadActivity.launch((Activity) getContext(), title, wapLink);
        }
    }
}
