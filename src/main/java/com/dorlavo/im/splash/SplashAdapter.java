/*
 * Feeds a pager with one image fragment per resource id, where the page position also picks a
 * fixed title and body text. getItem builds an ImageFragment whose arguments carry the position
 * and resource id, and the fragment reads them back in onCreate and onCreateView. Because
 * FragmentStatePagerAdapter can destroy and recreate pages, all per-page data travels through the
 * arguments bundle rather than constructor fields.
 */
package com.dorlavo.im.splash;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavo.im.R;

public class SplashAdapter extends FragmentStatePagerAdapter {

    /**
     * Its length is the page count, and getItem indexes it directly by position.
     */
    private int[] imageResIds;

    public SplashAdapter(FragmentManager fm, int[] imageResIds) {
        super(fm);
        this.imageResIds = imageResIds;
    }

    @Override
    public Fragment getItem(int position) {
        // 新建一个显示图片的fragment把resId传给显示图片的fragment
        return ImageFragment.newInstance(position,imageResIds[position]);
    }

    @Override
    public int getCount() {
        // Four ids give four pages, matching the texted positions 0 to 3; a fifth page would show
        // only its image with the layout's default texts.
        return imageResIds.length;
    }



    public static class ImageFragment extends Fragment {
        private int resId;
        /**
         * The position and id go into arguments, which survive fragment recreation, instead of
         * being set on the field directly.
         */
        public static ImageFragment newInstance(int position,int resId) {
            ImageFragment fragment = new ImageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position",position);
            bundle.putInt("res_id", resId);
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A missing bundle leaves resId at 0.
            resId = getArguments() == null ? 0 : getArguments().getInt("res_id");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated with a null parent, so the layout attributes on the root of
            // splash_image_fragment are not applied against the container.
            View view = inflater.inflate(R.layout.splash_image_fragment, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_splash);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            imageView.setImageResource(resId);
            // Unlike onCreate, this reads the arguments without a null check, so the fragment must
            // be created through newInstance.
            switch (getArguments().getInt("position")){
                case 0:
                    tv_title.setText(R.string.privacy_security_title);
                    tv_content.setText(R.string.privacy_content);
                    break;
                case 1:
                    tv_title.setText(R.string.cloud_platform);
                    tv_content.setText(R.string.cloud_platform_content);
                    break;
                case 2:
                    tv_title.setText(R.string.big_group_title);
                    tv_content.setText(R.string.big_group_content);
                    break;
                case 3:
                    tv_title.setText(R.string.intelligent_robot);
                    tv_content.setText(R.string.intelligent_robot_content);
                    break;
                default:
                    break;
            }
            return view;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onStop() {
            super.onStop();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
        }

    }

}
