package com.dorlavo.im.chat.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.executor.TaskDispatcher;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StackTraces;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.redpacketui.utils.annotations.EventUtilInvok;
import com.dorlavo.im.redpacketui.utils.annotations.EventXi;
import com.dorlavo.im.setting.editimage.EditImageActivity;
import com.dorlavo.im.utils.ChatImageUtils;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.widget.ActivityNumberTextView;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * AlbumBucketListActivity shows all the existing albums and lists the number of photos in each album. The headers open
 * all images or all videos in a MultiSelectAlbumActivity. A bottombar shows the user the photos selected up to the present moment.
 *
 */

@EventUtilInvok
public class AlbumBucketListActivity extends ShanLiaoActivityWithBack implements Observer {
    private boolean cropPhoto; //passed on to MultiSelectAlbumActivity when the user picks a photo to crop.
    private long minSize;
    private int minWidth;
    private int minHeight;
    private ListView listView;
    private View bottomBar;
    private TextView senderButton;
    private TextView previewSelectedButton;

    private Cursor cursor; // cursor holds the result of querying the DB for albums.

    private AlbumBucketAdapter adapter; // adapter for the list view.
    private ImageView allPhotoImage; //an image of the first photo in the whole library.
    private TextView allCountText; // shows the total number of photos in the photo library.

    private ImageView videoImage; //an image of the first video in the whole library.
    private TextView videoCountText; // shows the total number of videos in the photo library.
    private boolean sendFile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_bucketlist);
        // Must run before initListView and initBottomBar: both read cropPhoto, and the adapter is
        // built from minSize, minWidth and minHeight.
        readIntentExtras();
        initListView();
        initBottomBar();
    }

    @Override
    protected boolean isBackAnimationDisabled() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The adapter releases and closes the old cursor before a fresh load, because a child screen
        // may have changed the media store; the adapter receives the new one in showLoadedCursor.
        adapter.changeCursor(null);
        cursor = null;
        scheduleCursorLoad();

        switch (resultCode) {
            case Activity.RESULT_OK:
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
            // Result code 0 equals RESULT_CANCELED, so a cancelled child only refreshes the
            // selection counts and keeps this screen open.
            case 0: {

                update(null, null);
            }
            break;
            // Result code 1 equals RESULT_FIRST_USER; the child asks this screen to close without
            // passing a result on.
            case 1:
                finish();
                break;
        }
        // Same visibility rule as initBottomBar: hidden while cropping, otherwise shown only when
        // at least one item is selected.
        if (bottomBar != null) {
            if (cropPhoto) {
                bottomBar.setVisibility(View.GONE);
            } else {
                if (PhotoSelector.getInstance().getSelectedCount() == 0) {
                    bottomBar.setVisibility(View.GONE);
                } else {
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @EventXi()
    public void onEditImageResult(Intent data) {
        // The extra is keyed by the crop screen's simple class name; only the value 1 forwards the
        // crop result and closes, -1 means the extra is absent.
        int dataType = data.getIntExtra(EditImageActivity.class.getSimpleName(), -1);
        if (dataType == 1) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addObserver in initListView so the selector stops calling update on a
        // destroyed activity.
        PhotoSelector.getInstance().removeObserver(this);
    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }

    @Override
    protected String getNavigationTitle() {
        return this.getResources().getString(R.string.activity_addphotos_choose);
    }

    private void readIntentExtras() {
        cropPhoto = getIntent().getBooleanExtra("is_intent_key_to_crop_photo", false);
        // -1 is the default when the caller sets no limit, and it is passed on unchanged to the
        // adapter and the child screens.
        minSize = getIntent().getLongExtra("intent_photo_min_size", -1);
        minWidth = getIntent().getIntExtra("intent_photo_min_width", -1);
        minHeight = getIntent().getIntExtra("intent_photo_min_height", -1);
        sendFile = getIntent().getBooleanExtra("SELECT_PHOTO_FOE_SEND_FILE", false);
        // The field name says hide, yet the same value is passed to setShowEditButton and onward
        // as IS_HIDE_EDIT_PICTURE_BUTTON; the flag is kept exactly as received.
        hideEditPictureButton=getIntent().getBooleanExtra("IS_HIDE_EDIT_PICTURE_BUTTON",true);
    }

    /**
     * Add headers, footers and the body of the list view. The video header and the footer only exist when the user has not chosen to crop a photo. Therefore, cropPhoto must be set before calling this method.
     */
    private void initListView() {
        listView = (ListView) findViewById(R.id.lvBucket);
        // Only SOLUTION_1 has header rows, so allPhotoImage, allCountText and videoImage stay null
        // under SOLUTION_2.
        if (AlbumBucketAdapter.bucketSolution == AlbumBucketAdapter.BucketSolution.SOLUTION_1) {
            addAllPhotosHeader(); //creates the header for all photos.
            if (!cropPhoto)
                addVideoHeader();
        }

        if (!cropPhoto) {
            /*
             * a footer is a view with a background color that just fills a space to the end of the screen if there are to few items to fill the screen.
             */
            View footerView = new View(this);
            footerView.setBackgroundResource(R.color.white);
            footerView.setClickable(false);
            footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.getDimensionPx(this, R.dimen.albumn_bucket_list_bottombar_height)));
            listView.addFooterView(footerView);
        }
        // cursor is still null here; the adapter starts empty and receives its data through
        // changeCursor once the background query finishes.
        adapter = new AlbumBucketAdapter(this, cursor, cropPhoto, minSize, minWidth, minHeight);
        adapter.setShowEditButton(hideEditPictureButton);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        // Must follow the setAdapter call, because the load ends in adapter.changeCursor.
        scheduleCursorLoad();
        PhotoSelector.getInstance().addObserver(this);
    }

    private void initBottomBar() {
        // The field default of true applies only when the intent carries no is_sender_key extra.
        sender = getIntent().getBooleanExtra("is_sender_key", sender);
        hideOriginalImage = getIntent().getBooleanExtra("hide_originalimage_button", hideOriginalImage);

        bottomBar = findViewById(R.id.rlBottomBar);
        previewSelectedButton = (TextView) findViewById(R.id.tvPreviewSelected);
        senderButton = (TextView) findViewById(R.id.tvSender);

        if (cropPhoto) {
            bottomBar.setVisibility(View.GONE);
        } else {
            if (PhotoSelector.getInstance().getSelectedCount() == 0) {
                bottomBar.setVisibility(View.GONE);
            } else {
                bottomBar.setVisibility(View.VISIBLE);
            }
        }

        previewSelectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoSelectHelper.openPreview(AlbumBucketListActivity.this, sender, hideOriginalImage, hideEditPictureButton);
            }
        });

        senderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClick();

            }
        });

        // Sets the buttons' initial state; update repeats this call on every later selection
        // change.
        PhotoSelectHelper.updateSendButtons(previewSelectedButton, senderButton, sender);
    }

    /**
     * Initialize the cursor and obtain the bucket photo data.
     */
    private void scheduleCursorLoad() {
        // initialize the cursor in the DB. The query can be long, therefore schedule it to be initialized in a timertask.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    switch (AlbumBucketAdapter.bucketSolution) {
                        case SOLUTION_1:
                            loadBucketCursorAndTotals();
                            break;
                        case SOLUTION_2:
                            loadBucketCursor();
                            break;
                    }
                } catch (Exception e) {
                    Logger.logError(new Exception("AlbumBucketListActivity-initCursor: " + StackTraces.toStackString(e)));
                }
                // Runs even after a failed query so the adapter is still handed whatever cursor
                // was produced, possibly null.
                showLoadedCursor();
            }
        }, 100);
    }

    /**
     * Runs the SOLUTION_1 queries: totals and cover paths for the two
     * headers, then the grouped bucket cursor.
     */
    protected void loadBucketCursorAndTotals() {
        /* 1) get the overall information of how many pictures there are in the photo library and the first picture.
         * 2) retrieve the underlying bucket information of the photo library and store it in a cursor.
         */
        try {
            Cursor allMediaCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, // overall information
                    new String[]{"COUNT(*)", "_data"}, null, null, null);
            Cursor videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, // overall information
                    new String[]{"COUNT(*)", "_data", "_id"}, null, null, null);

            int count = 0;

            if (allMediaCursor != null) {
                // With zero rows COUNT(*) still yields one row, so moveToFirst succeeds; _data is
                // then null and the cover falls back to the video path.
                allMediaCursor.moveToFirst();
                count = allMediaCursor.getInt(0);
                coverPath = allMediaCursor.getString(1);
            }

            if (videoCursor != null) {
                videoCursor.moveToFirst();
                videoCount = videoCursor.getInt(0);
                videoCoverPath = videoCursor.getString(1);
                videoId = videoCursor.getLong(2);
                // With no images, the all-photos header borrows the first video as its cover.
                coverPath = StringUtils.isEmpty(coverPath) ? videoCoverPath : coverPath;
            }
            allCount = count;
        } catch (final Exception e) {
            // Any failure hides the all-photos thumbnail and count on the UI thread; the bucket
            // query below still runs.
            TaskDispatcher.runOrPost(new Runnable() {
                @Override
                public void run() {
                    // albumns could also be empty
                    allPhotoImage.setVisibility(View.GONE);
                    allCountText.setVisibility(View.INVISIBLE);
                }
            });
            Logger.logError(new Exception("AlbumBucketListActivity-initCursor_solution1: " + StackTraces.toStackString(e)));
        }

        // The selection closes the WHERE clause the provider wraps in parentheses and inserts
        // GROUP BY bucket_id, giving one row per bucket. The sort maps Camera to '00000' so it
        // sorts before the other names.
        cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, AlbumBucketAdapter.bucketProjection, "0==0) GROUP BY (bucket_id", // bucket information
                null, "CASE bucket_display_name WHEN 'Camera' THEN '00000' ELSE bucket_display_name END");
        // order in which the buckets are listed, Camera first
    }

    protected void loadBucketCursor() {
        // Same GROUP BY selection as SOLUTION_1, but the order comes from the order_name column in
        // bucketOrderedProjection.
        cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, AlbumBucketAdapter.bucketOrderedProjection, "0==0) GROUP BY (bucket_id", null, "order_name");
    }

    protected void showLoadedCursor() {
        // Adapter is guaranteed to be not null here (initialized before this method is called)
        TaskDispatcher.runOrPost(new Runnable() {
            @Override
            public void run() {

                adapter.changeCursor(cursor);
                if (AlbumBucketAdapter.bucketSolution == AlbumBucketAdapter.BucketSolution.SOLUTION_1) {
                    // allPhotoImage and allCountText exist only under SOLUTION_1, which is checked
                    // above.
                    AlbumBucketAdapter.loadBucketThumbnail(getBaseContext(), allPhotoImage, coverPath, R.drawable.album_loading);
                    allCountText.setText(getString(R.string.openparenthesis) + allCount + getString(R.string.closeparenthesis));
                    if (videoImage != null) {
                        ChatCacheManager.getInstance().runTask(new Cancelable() {
                            Bitmap bitmap = null;

                            @Override
                            public void execute() {
                                // isSuc is never set to false, so the finally branch that clears
                                // the image never runs; a null or failed thumbnail simply leaves
                                // the loading image.
                                boolean isSuc = true;
                                try {
                                    bitmap = ChatImageUtils.getVideoThumbnail(AlbumBucketListActivity.this, videoId);
                                    if (bitmap == null) {
                                        return;
                                    }
                                } catch (Exception e) {
                                    return;
                                } finally {
                                    if (!isSuc) {
                                        // 清空下
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                videoImage.setImageBitmap(null);
                                            }
                                        });
                                    }
                                }

                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        videoImage.setImageBitmap(bitmap);
                                    }
                                });

                            }
                        });
                        // The loading image is set right after queueing the task; the thumbnail
                        // replaces it when the task posts its result.
                        videoImage.setImageResource(R.drawable.album_loading);
                        videoCountText.setText(getString(R.string.openparenthesis) + videoCount + getString(R.string.closeparenthesis));
                    }
                }
            }
        });
    }

    /*
     * inflate R.layout.item_album_bucket and add it to the view. This can be done by using LayoutInflater. The header contains information about the overall number of photos, all photos in the library and a descriptive String
     * describing the content.
     */
    protected void addAllPhotosHeader() {
        // Must be added before setAdapter, since header views are added ahead of it in
        // initListView.
        View header = LayoutInflater.from(this).inflate(R.layout.item_album_bucket, null);
        allPhotoImage = (ImageView) header.findViewById(R.id.ivPhoto);
        allCountText = (TextView) header.findViewById(R.id.tvCount);
        ((TextView) header.findViewById(R.id.tvTitle)).setText(R.string.all_phone_label);
        header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openAllImages();
            }
        });
        listView.addHeaderView(header);

    }

    protected void addVideoHeader() {
        View header = LayoutInflater.from(this).inflate(R.layout.item_album_bucket, null);
        videoImage = (ImageView) header.findViewById(R.id.ivPhoto);
        videoCountText = (TextView) header.findViewById(R.id.tvCount);
        // selectedInBucketText exists only with the video header; update passes it to
        // updateCountLabel even when it is null.
        selectedInBucketText = (ActivityNumberTextView) header.findViewById(R.id.tvSelectedInBucket);
        ((TextView) header.findViewById(R.id.tvTitle)).setText(R.string.all_video_photo);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAllVideos();
            }
        });
        listView.addHeaderView(header);
    }

    protected void openAllImages() {
        Intent intent = new Intent(this, MultiSelectAlbumActivity.class);
        intent.putExtra("MULTIPHOTOSEL_FILTERBUCKET", false);
        intent.putExtra("IS_HIDE_EDIT_PICTURE_BUTTON", hideEditPictureButton);
        intent.putExtra("is_sender_key", getIntent().getBooleanExtra("is_sender_key", false));
        intent.putExtra("hide_originalimage_button", getIntent().getBooleanExtra("hide_originalimage_button", true));
        intent.putExtra("is_intent_key_to_crop_photo", cropPhoto);
        intent.putExtra("intent_photo_min_size", minSize);
        intent.putExtra("intent_photo_min_width", minWidth);
        intent.putExtra("intent_photo_min_height", minHeight);
        intent.putExtra("MULTIPHOTOSEL_MEDIA_TYPE", MediaKind.ALL_IMAGE.getValue());
        intent.putExtra("SELECT_PHOTO_FOE_SEND_FILE", sendFile);
        // Request code 2021 is shared by both headers; onActivityResult only looks at the result
        // code.
        gotoActivityForResult(intent, 2021);
    }

    protected void openAllVideos() {
        Intent intent = new Intent(this, MultiSelectAlbumActivity.class);
        intent.putExtra("MULTIPHOTOSEL_FILTERBUCKET", false);
        intent.putExtra("is_sender_key", getIntent().getBooleanExtra("is_sender_key", false));
        intent.putExtra("hide_originalimage_button", getIntent().getBooleanExtra("hide_originalimage_button", true));
        intent.putExtra("is_intent_key_to_crop_photo", cropPhoto);
        intent.putExtra("intent_photo_min_size", minSize);
        intent.putExtra("intent_photo_min_width", minWidth);
        intent.putExtra("intent_photo_min_height", minHeight);
        intent.putExtra("MULTIPHOTOSEL_MEDIA_TYPE", MediaKind.VIDEO.getValue());
        intent.putExtra("SELECT_PHOTO_FOE_SEND_FILE", sendFile);
        gotoActivityForResult(intent, 2021);
    }

    //finishes once the selection has been confirmed.
    protected void onSendClick() {
        if (PhotoSelectHelper.confirmSelection(this)) {
            finish();
        }
    }

    /**
     * Allows AlbumBucketListActivity to be notified when an item has been selected.
     */
    @Override
    public void update(Observable o, Object data) {
        if (adapter != null)
            adapter.notifyDataSetChanged();
        PhotoSelectHelper.updateSendButtons(previewSelectedButton, senderButton, sender);
        // selectedInBucketText may be null when cropping or under SOLUTION_2.
        PhotoSelectHelper.updateCountLabel(selectedInBucketText);
    }

    private int allCount = 0;
    private int videoCount = 0;
    private String coverPath;
    private String videoCoverPath;
    private long videoId;
    private ActivityNumberTextView selectedInBucketText;
    private boolean sender = true;
    private boolean hideOriginalImage = true;
    private boolean hideEditPictureButton = true;
}
