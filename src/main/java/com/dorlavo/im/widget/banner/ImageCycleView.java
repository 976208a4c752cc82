/*
 * Auto-scrolling image banner in which a ViewPager shows one page per BannerItem and a row of dots
 * marks the selected page. setImages builds the dots and a pager adapter whose pages reuse
 * detached ImageViews and leave loading and clicks to an ImageCycleCallback. A Handler runs a
 * one-shot task three seconds after each start, and the task advances one page with wraparound.
 * The next task is posted when the pager settles to idle, and touching the pager pauses the timer.
 */
package com.dorlavo.im.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageCycleView extends LinearLayout {

    public static class BannerItem {
        public String getImageUrl() {
            return imageUrl;
        }

        private final String imageUrl;

        /**
         * @param imageUrl   图片url
         */
        public BannerItem(String imageUrl) {
            super();
            this.imageUrl = imageUrl;
        }

    }

    public interface ImageCycleCallback {
        void loadImage(String imageUrl, ImageView imageView);

        void onImageClick(BannerItem info, int position, View imageView);
    }


    private Context context;

    /**
     * 轮播图片状态监听器
     */
    private OnImageChangeListener imageChangeListener;

    private float density;

    /**
     * 填充ViewPager的页面适配器
     */
    private CycleImagePagerAdapter pagerAdapter;

    private CycleViewPager viewPager = null;
    /**
     * Created by setImages with one dot per image. Until then it is null and the auto-scroll task
     * does nothing.
     */
    private ImageView[] dots = null;
    private ViewGroup dotContainer;
    /**
     * The adapter has one page per image, so dot index = page.
     */
    private int currentPosition = 1;


    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * view.
     */
    private Handler handler = new Handler();
    /**
     * Moves one page forward at a time, wrapping from the last page to the first. Nothing runs
     * until setImages has created the dots.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Example with three dots: from page 2, (2 + 1) % 3 gives 0, so the banner wraps to
            // the first page. The task posts nothing itself, and later ticks come from
            // startAutoScroll.
            if (dots != null && dots.length > 0) {
                currentPosition = (viewPager.getCurrentItem() + 1) % dots.length;
                viewPager.setCurrentItem(currentPosition);
            }
        }

    };

    private final class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {
            // The value compared here is a scroll state despite its name. Once a swipe or
            // automatic move settles, the three-second timer is posted again, which keeps the
            // banner cycling.
            if (position == ViewPager.SCROLL_STATE_IDLE) {
                startAutoScroll();
            }
        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {

            // The listener gets every selected page index, before the dot bounds check below.
            if (ImageCycleView.this.imageChangeListener != null) {
                ImageCycleView.this.imageChangeListener.onImageChanged(position);
            }

            // Pages without a matching dot do not change the current position or dots.
            // Dots are indexed at the page position, as the adapter has one page per image.
            if (position < 0 || position >= dots.length) {
                return;
            }
            currentPosition = position;
            dots[position]
                    .setBackgroundResource(R.drawable.shape_lunbo_select);
            for (int i = 0; i < dots.length; i++) {
                if (position != i) {
                    dots[i].setBackgroundResource(R.drawable.shape_lunbo);
                }
            }
        }

    }

    /**
     * Only the two-argument constructor inflates the layout, so this one leaves viewPager,
     * dotContainer and context unset.
     */
    public ImageCycleView(Context context) {
        super(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;

        LayoutInflater.from(context).inflate(
                R.layout.layout_banner_content_view, this);

        viewPager = (CycleViewPager) findViewById(R.id.cycle_view_pager);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // ACTION_DOWN, ACTION_MOVE and any other action stop the timer, while ACTION_UP restarts
        // it. Returning false lets the pager still handle the swipe.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        startAutoScroll();
                        break;
                    default:
                        stopAutoScroll();
                        break;
                }
                return false;
            }
        });

        dotContainer = (ViewGroup) findViewById(R.id.ll_dot_indicator);


    }


    /**
     * 装载图片url集合
     *
     * @param imageInfos
     */
    public void setImages(List<BannerItem> imageInfos,
                          ImageCycleCallback imageCycleCallback) {
        // Replaces any earlier dots. imageInfos must not be null, as its size is read directly.
        dotContainer.removeAllViews();
        int len = imageInfos.size();
        dots = new ImageView[len];
        // Zero or one image hides the dots, and INVISIBLE still reserves their space in the
        // layout.
        if (len <= 1) {
            dotContainer.setVisibility(View.INVISIBLE);
        } else {
            dotContainer.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < len; i++) {
            dots[i] = new ImageView(context);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int leftPadding_3 = AppUtils.dpToPx(getContext(), 8.0F);
            layoutParams.setMargins(leftPadding_3, 0, 0, 0);
            dots[i].setLayoutParams(layoutParams);
            // Only the first dot starts selected, matching page 0 of the new adapter.
            if (i == 0) {
                dots[i].setBackgroundResource(R.drawable.shape_lunbo_select);
            } else {
                dots[i].setBackgroundResource(R.drawable.shape_lunbo);
            }
            dotContainer.addView(dots[i]);
        }

        pagerAdapter = new CycleImagePagerAdapter(context, imageInfos,
                imageCycleCallback);
        viewPager.setAdapter(pagerAdapter);

        // With an empty list the timer still fires once, but the task finds no dots and nothing
        // follows.
        startAutoScroll();
    }


    /**
     * 开始轮播
     */
    private void startAutoScroll() {
        // Removing first keeps at most one pending task, so repeated starts only push the next
        // tick back to 3000 ms from now.
        stopAutoScroll();
        handler.postDelayed(autoScrollTask, 3000);
    }

    /**
     * 停止轮播
     */
    private void stopAutoScroll() {
        handler.removeCallbacks(autoScrollTask);
    }

    public void setOnImageChangeListener(OnImageChangeListener imageChangeListener) {
        this.imageChangeListener = imageChangeListener;
    }


    /**
     * 轮播控件的监听事件
     */
    public static interface OnImageChangeListener {
        /**
         * 滚动到第几页
         *
         * @param position
         */
        public void onImageChanged(int position);
    }


    /**
     * 填充ViewPager页面的适配器
     */
    private class CycleImagePagerAdapter extends PagerAdapter {


        private Context context;
        private List<BannerItem> infos;
        private ImageCycleCallback callback;

        /**
         * Pool of ImageViews detached by destroyItem, taken again by instantiateItem before any
         * new view is made.
         */
        private ArrayList<ImageView> recycledViews;

        public CycleImagePagerAdapter(Context context,
                                      List<BannerItem> infos,
                                      ImageCycleCallback imageCycleCallback) {
            this.context = context;
            this.infos = infos;
            this.callback = imageCycleCallback;
            this.recycledViews = new ArrayList<ImageView>();
        }

        @Override
        public int getCount() {
            return this.infos.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its own ImageView, since instantiateItem returns the view.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            final BannerItem imageInfo = this.infos.get(position);
            ImageView imageView;
            if (this.recycledViews.isEmpty()) {
                imageView = new ImageView(this.context);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                // A reused view keeps its old layout and scale settings, and loadImage below
                // supplies the new picture.
                imageView = this.recycledViews.remove(0);
            }

            // Set on every instantiation because a recycled view would otherwise still report its
            // previous page.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads infos at click time with the captured position and passes the clicked
                    // view along.
                    callback.onImageClick(CycleImagePagerAdapter.this.infos.get(position), position, v);
                }
            });

            container.addView(imageView);
            callback.loadImage(imageInfo.getImageUrl(), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView view = (ImageView) object;
            container.removeView(view);
            // The removed view goes back to the pool instead of being dropped.
            this.recycledViews.add(view);
        }

    }

}
