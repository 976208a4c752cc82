/*
 * Lists MediaStore image buckets from a cursor whose rows carry the bucket id, name, a file path
 * and a count. Each row shows a thumbnail, the name, the image count and a badge with how many of
 * the bucket's photos are selected. newView inflates a row and attaches a BucketViewHolder, and
 * bindView reads the cursor by column position to fill it. Tapping a row opens
 * MultiSelectAlbumActivity filtered to that bucket, passing on the crop, size and edit-button
 * options given to the constructor. Thumbnails come from a shared bitmap cache or are decoded in
 * the background and posted back to the view.
 */
package com.dorlavo.im.chat.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.util.AvatarUrls;
import com.alsara.lib.behind.client.executor.TaskDispatcher;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.mainview.ShanLiaoActivity;
import com.dorlavo.im.utils.ChatImageUtils;
import com.dorlavo.im.utils.bitmapfun.BitmapDecoder;
import com.dorlavo.im.utils.bitmapfun.ImageCache;

import java.util.ArrayList;

public class AlbumBucketAdapter extends CursorAdapter {
    private long minSize = -1;
    private int minWidth = -1;
    private int minHeight = -1;

    public enum BucketSolution {
        SOLUTION_1,
        SOLUTION_2
    };

    public static final BucketSolution bucketSolution = BucketSolution.SOLUTION_1;

    /**
     * Column order matters: bindView reads index 1 as the bucket id, 2 as the name, 3 as the path
     * and 4 as the count.
     */
    public static final String[] bucketProjection = {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            "COUNT(*)"};

    /**
     * Goes with SOLUTION_2. Besides the five columns of bucketProjection, it yields order_name at
     * index 5: '00000' for the first selected set and '1' for the Camera bucket. bindView checks
     * that value against '00000'.
     */
    public static final String[] bucketOrderedProjection = {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            "COUNT(*)",
            "CASE 0 " +
                    "WHEN 0 THEN '00000' " +
                    "ELSE " + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " " +
                    "END AS order_name from images " +
                    "UNION SELECT " +
                    MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            "COUNT(*)",
            "CASE " + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " " +
                    "WHEN 'Camera' THEN '1' " +
                    "ELSE " + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " " +
                    "END AS order_name"};

    protected Context context;

    private boolean cropPhoto;
    private boolean showEditButton = true;

    public void setShowEditButton(boolean showEditButton) {
        this.showEditButton = showEditButton;
    }

    public static class BucketViewHolder {
        View convertView;
        ImageView thumbnailView;
        TextView titleView;
        TextView countView;
        TextView selectedView;
    }

    public AlbumBucketAdapter(Context context, Cursor c, boolean cropPhoto, long minSize, int minWidth, int minHeight) {
        // The true flag tells CursorAdapter to requery automatically when the cursor's content
        // changes.
        super(context, c, true);
        this.context = context;
        this.cropPhoto = cropPhoto;
        this.minSize = minSize;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Rows without a holder were not built by newView and are left untouched.
        Object tag = view.getTag();
        if (tag == null) {
            return;
        }
        BucketViewHolder viewHolder = (BucketViewHolder) tag;

        final int bucketId = cursor.getInt(1);
        final String pathfile = cursor.getString(3);
        final String bucketName = cursor.getString(2);
        int count = cursor.getInt(4);
        switch (bucketSolution) {
            case SOLUTION_1:
                viewHolder.titleView.setText(bucketName);
                break;
            case SOLUTION_2:
                String order_name = cursor.getString(5);
                // Under SOLUTION_2, the '00000' row is labelled with R.string.all_phone_label
                // instead of a bucket name.
                if (order_name.compareToIgnoreCase("00000") == 0) {
                    viewHolder.titleView.setText(R.string.all_phone_label);
                } else {
                    viewHolder.titleView.setText(bucketName);
                }
                break;
        }

        loadThumbnail(viewHolder.thumbnailView, pathfile);
        // Shows the count between the openparenthesis and closeparenthesis strings.
        viewHolder.countView.setText(this.context.getString(R.string.openparenthesis) + count + this.context.getString(R.string.closeparenthesis));

        // The PhotoSelector singleton supplies this bucket's selection count, so the badge changes
        // only when the row is rebound.
        int countMultiSel = PhotoSelector.getInstance().getOrCreateBucket(bucketId).getCount();

        if (countMultiSel > 0) {
            ArrayList<MediaItem> currentSelectData = PhotoSelector.getInstance().getSelectedItems();
            // The badge is hidden when a video is among the selected items
            if (currentSelectData.size()>0&&currentSelectData.get(0).getKind()!=MediaKind.VIDEO) {
                // The choice rests on the kind of the first selected item alone. The badge shows
                // this bucket's own count, e.g. 3.
                viewHolder.selectedView.setText(String.valueOf(countMultiSel));
                viewHolder.selectedView.setVisibility(View.VISIBLE);
            }else{
                viewHolder.selectedView.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.selectedView.setVisibility(View.INVISIBLE);
        }
        // A new listener is set on every bind, so a recycled row opens the bucket it currently
        // shows.
        viewHolder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoSelectAlbum(bucketName, bucketId);
            }
        });
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        BucketViewHolder viewHolder = new BucketViewHolder();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The row is inflated without a parent, so the layout's root layout params are not
        // applied.
        View convertView = inflater.inflate(R.layout.item_album_bucket, null);
        viewHolder.thumbnailView = (ImageView) convertView.findViewById(R.id.ivPhoto);
        viewHolder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
        viewHolder.countView = (TextView) convertView.findViewById(R.id.tvCount);
        viewHolder.selectedView = (TextView) convertView.findViewById(R.id.tvSelectedInBucket);
        viewHolder.convertView = convertView;
        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * context must be an Activity, since it is cast to read the host intent and to start the album
     * screen.
     */
    protected void gotoSelectAlbum(String bucketName, int bucketId) {
        Intent intent = new Intent(context, MultiSelectAlbumActivity.class);
        intent.putExtra("MULTIPHOTOSEL_FILTERBUCKET", true);
        intent.putExtra("INTENT_MULTIPHOTOSEL_BUCKETID", bucketId);
        intent.putExtra("INTENT_MULTIPHOTOSEL_BUCKETNAME", bucketName);
        // The sender and original-image flags are copied from the host activity's intent and
        // default to false and true when absent.
        intent.putExtra("is_sender_key", ((Activity) context).getIntent().getBooleanExtra("is_sender_key", false));
        intent.putExtra("hide_originalimage_button", ((Activity) context).getIntent().getBooleanExtra("hide_originalimage_button", true));
        intent.putExtra("is_intent_key_to_crop_photo", cropPhoto);
        intent.putExtra("intent_photo_min_size", minSize);
        intent.putExtra("intent_photo_min_width", minWidth);
        intent.putExtra("intent_photo_min_height", minHeight);
        intent.putExtra("IS_HIDE_EDIT_PICTURE_BUTTON", showEditButton);
        // Limits the album screen to images.
        intent.putExtra("MULTIPHOTOSEL_MEDIA_TYPE", MediaKind.IMAGE.getValue());
        // 2021: Request Code
        if (context instanceof ShanLiaoActivity) {
            ((ShanLiaoActivity) context).gotoActivityForResult(intent, 2021);
        } else {
            ((Activity) context).startActivityForResult(intent, 2021);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right_short, R.anim.slide_out_left_50percent);
        }
    }

    private void loadThumbnail(ImageView imageView, String pathfile) {
        loadBucketThumbnail(context, imageView, pathfile, R.drawable.album_loading);
    }

    // Loads and caches a 160x160 thumbnail for a file path or content URI
    public static void loadBucketThumbnail(final Context context, final ImageView mImageView, final String path, final int defaultRes) {
        // Returns without doing anything when there is no view, no path or no placeholder
        // resource.
        if (mImageView == null || path == null || defaultRes == 0)
            return;
        // The cache key is derived from the path, so the same file maps to the same cache entry
        // across rows.
        final String cachePath = AvatarUrls.getCacheKey(path);
        Bitmap bitmap = ImageCache.getInstance().getBitmapFromCache(cachePath);
        if (bitmap == null) {
            // The placeholder shows while the decode runs as a task on ChatCacheManager.
            mImageView.setImageResource(defaultRes);
            ChatCacheManager.getInstance().runTask(new Cancelable() {
                @Override
                public void execute() {
                    Bitmap bitmapCache;
                    if (path.startsWith("content://")) {
                        bitmapCache = ChatImageUtils.correctBitmapOrientation(BitmapDecoder.decodeUri(context, Uri.parse(path), 160, 160), ChatImageUtils.getRealPathFromUri(context, Uri.parse(path)));
                    } else {
                        bitmapCache = ChatImageUtils.correctBitmapOrientation(CacheUtils.BitmapHelper.decodeSampled(path, 160, 160), path);
                    }
                    // The result is cached before the null check. Only a non-null bitmap is handed
                    // to TaskDispatcher.runOrPost to be set on the view.
                    ImageCache.getInstance().addBitmapToCache(cachePath, bitmapCache);
                    if (bitmapCache != null) {
                        TaskDispatcher.runOrPost(new BucketImageSetter(mImageView, bitmapCache));
                    }
                }
            });
        } else {
            mImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Runnable that sets a decoded bitmap on a view, used to deliver results from the background
     * task.
     */
    public static class BucketImageSetter implements Runnable {
        protected ImageView imageView;
        protected Bitmap bitmap;
        public BucketImageSetter(ImageView imageView, Bitmap bitmap) {
            this.imageView = imageView;
            this.bitmap = bitmap;
        }
        @Override
        public void run() {
            imageView.setImageBitmap(bitmap);
        }
    }
}
