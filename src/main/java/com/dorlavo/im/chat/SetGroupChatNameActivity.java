/*
 * First step of creating a group chat: the user types a name, optionally sets an avatar through
 * camera or album plus crop, and picks a category from a grid loaded through GroupInfoFacade. Each
 * non-empty edit of the name starts a server check through AccountFacade, and the nameValid and
 * checkingSensitive flags it sets decide whether the done button proceeds. A valid submit starts
 * CreateGroupChatActivity with the name, category, empty description, avatar URI and user id as
 * extras. This screen finishes when that activity returns RESULT_OK. The name and avatar views are
 * wired on the first onResume rather than in onCreate.
 */
package com.dorlavo.im.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.collect.ImmutableList;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.f.o.a.b.b.a.holder.ItemListState;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.AccountFacade;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.data.holder.NullSafeTextHolder;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.alsara.lib.behind.client.util.Task;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ui.adapter.GroupCategoryAdapter;
import com.dorlavo.im.game.decoration.RecycleViewDivider;
import com.dorlavo.im.group.CreateGroupChatActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.setting.crop.ImageCropHelper;
import com.dorlavo.im.setting.myself.mydetails.PhotoPickDialog;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.KeyboardUtils;
import com.dorlavo.im.utils.ListUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.view.HttpLoadingView;

import java.util.ArrayList;
import java.util.List;

public class SetGroupChatNameActivity extends ShanLiaoActivityWithCreate implements OnItemClickListener, HttpLoadingView.OnReloadListener {
    private CustomRoundImage avatarView;
    private EditText nameEdit;
    private TextView categoryTitle;
    private RecyclerView categoryList;
    private GroupCategoryAdapter categoryAdapter;

    private ImageCropHelper cropper;
    /**
     * Created once and reused; its action listener is set again on each showChooseDialog call.
     */
    PhotoPickDialog avatarDialog;
    /**
     * Null means no custom avatar; it is passed as is to the next screen.
     */
    private Uri avatarUri;

    // region - 页面初始数据 -
    private long userId;        // 页面流转 需要
    // endregion

    private Context context;
    /**
     * The latest sensitive-word request; kept so a newer edit can cancel it.
     */
    private Task pendingRequest;

    final int photoOption = 0;
    final int albumOption = 1;

    private HttpLoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_groupchat_name);
        this.context = this;

        // Starts the category request; the grid fills when the reply arrives.
        loadCategories();
    }

    @Override
    protected void parseIntentExtras() {
        super.parseIntentExtras();

        // readUserId only reads the user id from the intent; 0 when it is absent.
        readUserId();
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();
        setRightBarText(R.string.done);
        categoryTitle = (TextView) findViewById(R.id.tv_group_type_title);
        categoryList = (RecyclerView) findViewById(R.id.rv_category);
        // Three categories per row, separated by a 10 dp white divider.
        GridLayoutManager layout = new GridLayoutManager(this, 3);
        categoryList.setLayoutManager(layout);
        categoryList.addItemDecoration(new RecycleViewDivider(1,
                AppUtils.dpToPx(this, 10.0F), getResources().getColor(R.color.white)));

        // Starts empty; loadCategories supplies the items and getSelectedCategoryId is read on
        // submit.
        categoryAdapter = new GroupCategoryAdapter(R.layout.layout_item_create_group_select_category, new ArrayList<>());
        categoryList.setAdapter(categoryAdapter);

        errorHint = (TextView) findViewById(R.id.tv_error_hint);
        loadingView = (HttpLoadingView) findViewById(R.id.http_loading_view);
        // The reload action calls onClickReload, which repeats loadCategories.
        loadingView.setOnReloadListener(this);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // avatarView stays null until initNameInput runs, so it acts as a first-resume marker and
        // the text and touch listeners are attached only once.
        if (avatarView == null) {
            initNameInput();
        }
    }

    public void showChooseDialog() {
        if (avatarDialog == null) {
            avatarDialog = new PhotoPickDialog(this);
        }
        avatarDialog.setActionListener(new PhotoPickDialog.OnPhotoActionListener() {
            @Override
            public void onReviewImage() {
                avatarDialog.dismiss();
            }

            @Override
            public void onTakePhoto() {
                // A photo is captured only when external storage is mounted; otherwise a toast is
                // shown. The dialog is dismissed in both cases.
                cropper = ImageCropHelper.getInstance(getActivityContext());
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    cropper.captureImage(REQ_TAK_CAMERA_RAW);
                } else {
                    Toast.makeText(getActivityContext(), R.string.no_sdcard, Toast.LENGTH_LONG)
                            .show();
                }
                avatarDialog.dismiss();
            }

            @Override
            public void onAlbum() {
                cropper = ImageCropHelper.getInstance(getActivityContext());
                cropper.pickFromAlbum(REQ_PHOTO_PICKER);
                avatarDialog.dismiss();
            }

            @Override
            public void onCleanPortrait() {
                clearAvatar();
                avatarDialog.dismiss();
            }
        });
        // True only when a URI is set and its path is non-empty, so the clear option appears only
        // after an avatar was applied.
        boolean hasAvatar = avatarUri == null || StringUtils.isEmpty(avatarUri.getPath()) ? false : true;
        avatarDialog.setCleanPortraitVisible(hasAvatar);
        avatarDialog.setReviewVisible(false);
        avatarDialog.show();
    }
    /**
     * Drops the URI so the next screen receives null, and restores the default avatar drawable.
     */
    private void clearAvatar() {
        avatarUri = null;
        avatarView.setImageDrawable(ViewMediaUtils.loadDrawable(R.drawable.avatar_setting));
    }

    private void readUserId() {
        userId = getIntent().getLongExtra("INTENT_KEY_USERID", 0);
    }

    /**
     * showEmpty wins over showErrorMsg. With both false the hint keeps its text but becomes
     * INVISIBLE, so its layout space is kept.
     */
    private void showNameError(boolean showEmpty, boolean showErrorMsg) {
        if (showEmpty) {
            // The format argument 1 is the minimum length shown in the message.
            errorHint.setText(getString(R.string.create_channel_edit_name_hint_error_length, 1));
            errorHint.setVisibility(View.VISIBLE);
        } else if (showErrorMsg) {
            errorHint.setText(R.string.create_channel_edit_name_hint_error_illegal);
            errorHint.setVisibility(View.VISIBLE);
        } else {
            errorHint.setText(R.string.create_channel_edit_name_hint_error_illegal);
            errorHint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Icon and enabled state always change together, so the button never looks active while
     * disabled.
     */
    private void setNextEnabled(boolean enabled) {
        getRightButton().getBgImageView().setImageResource(enabled ? R.drawable.icon_next_light_default : R.drawable.icon_next_light_disable);
        setRightButtonEnable(enabled);
    }

    /**
     * Request codes told apart in onActivityResult.
     */
    private static final int REQ_PHOTO_CROP = 102;
    private static final int REQ_PHOTO_PICKER = 202;
    private static final int REQ_CREATE_GROUP = 290;
    private static final int REQ_TAK_CAMERA_RAW = 302;

    /**
     * True only after the server accepts the current name. Emptying the field or a failed check
     * sets it back to false.
     */
    private boolean nameValid = false;
    private TextView errorHint;

    /**
     * True from the start of a check until a counted reply arrives. While it is true,
     * onRightButtonClick refuses to proceed.
     */
    private boolean checkingSensitive = false;

    private void initNameInput() {
        avatarView = (CustomRoundImage) findViewById(R.id.iv_take_photo);
        nameEdit = (EditText) findViewById(R.id.et_name);

        avatarView.setImageDrawable(ViewMediaUtils.loadDrawable(R.drawable.avatar_setting));
        // The keyboard is hidden first so it does not cover the picker dialog.
        avatarView.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(context, nameEdit);
            showChooseDialog();
        });

        // The right bar shows an icon instead of text and starts disabled until a name is typed.
        getRightButton().getBgImageView().setVisibility(View.VISIBLE);
        setNextEnabled(false);
        getRightButton().getTextView().setVisibility(View.GONE);

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // filterNicknameInput returns the literal "Content_need_not_be_limited" when it
                // leaves the input alone. Any other return shows the maximum-length toast.
                String result = AppUtils.filterNicknameInput(nameEdit, s, start, before, count);
                if (!result.equals("Content_need_not_be_limited")) {
                    ToastUtil.showToast(SetGroupChatNameActivity.this, getString(R.string.check_max_group_name,
                            AppUtils.getGroupTypeLabel(GroupType.NORMAL_GROUP)));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString();

                updateClearIcon(name);

                // An empty name marks the name invalid, shows the length error and disables the
                // button, and no server check is sent.
                int length = AppUtils.getDisplayWidth(name);
                if (length == 0) {
                    nameValid = false;
                    showNameError(true, false);
                    setNextEnabled(false);
                    return;
                }
                // The button is enabled before the server reply; the flags checked in
                // onRightButtonClick keep an unchecked or rejected name from going further.
                setNextEnabled(true);

                if (length < 1) {
                    showNameError(true, false);
                    return;
                }
                // Every non-empty edit starts a fresh check, which cancels the previous one.
                checkSensitiveName(s.toString());

            }
        });
        nameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Index 2 is the right-hand drawable in Android's left, top, right, bottom order;
                // updateClearIcon sets it only when there is text.
                Drawable drawable = nameEdit.getCompoundDrawables()[2];

                if (drawable == null)
                    return false;
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                if (nameEdit.getText().length() == 0) {
                    return false;
                }
                // Hit test on the clear icon. With width 600, right padding 20 and a 48 px icon, a
                // release at x greater than 532 empties the field.
                if (event.getX() > nameEdit.getWidth() - nameEdit.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    nameEdit.setText("");
                }

                // Always returns false so the EditText still handles the touch itself, for cursor
                // placement and focus.
                return false;
            }
        });
        // Sets the icon for any text already present when the views are first wired.
        updateClearIcon(nameEdit.getText().toString());
    }

    @Override
    protected void onRightButtonClick() {
        // isNotRapidClick debounces the button so a double tap cannot launch the next screen
        // twice.
        if (AppUtils.isNotRapidClick()) {
            String str = nameEdit.getText().toString().trim();
            // The name is trimmed, then counted in code points, so a character outside the BMP
            // such as an emoji counts once. Checks run in order: empty, offline, check pending,
            // name rejected, more than 15.
            int length = str.codePointCount(0, str.length());
            if (length < 1) {
                ToastUtil.showToast(SetGroupChatNameActivity.this, getString(R.string.check_min_group_name,
                        AppUtils.getGroupTypeLabel(GroupType.NORMAL_GROUP)));
                return;
            }
            if (!NetworkUtils.isNetworkConnected()) {
                ToastUtil.showToastResource(activityContext, R.string.response_error_network);
                return;
            }
            if (checkingSensitive) {
                ToastUtil.showToastResource(activityContext, R.string.create_channel_check_sensitive_word);
            } else if (!nameValid) {
                ToastUtil.showToastResource(activityContext, R.string.create_channel_edit_name_hint_error_illegal);
            } else if (length > 15) {
                ToastUtil.showToast(SetGroupChatNameActivity.this, getString(R.string.check_max_group_name,
                        AppUtils.getGroupTypeLabel(GroupType.NORMAL_GROUP)));
            } else {
                // Category id travels as a string and description as an empty string; avatarUri
                // may be null.
                gotoCreateGroup(str, String.valueOf(categoryAdapter.getSelectedCategoryId()),  "", avatarUri);
            }
        }
    }

    private void gotoCreateGroup(String name, String categoryId, String description, Uri userIcon) {
        Intent intent = new Intent(this, CreateGroupChatActivity.class);
        intent.putExtra("INTENT_KEY_GROUPNAME", name);
        intent.putExtra("INTENT_KEY_GROUP_CATEGORY_ID", categoryId);
        intent.putExtra("INTENT_KEY_GROUP_DESCRIPTION", description);
        intent.putExtra("INTENT_KEY_GROUP_AVATAR_URI", userIcon);
        intent.putExtra("INTENT_KEY_USERID", userId);
        // Started for a result so that a RESULT_OK reply under REQ_CREATE_GROUP finishes this
        // screen too.
        gotoActivityForResult(intent, REQ_CREATE_GROUP);
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.create_group_chat);
    }
    @Override
    public void onPopListItemClick(int index, ListItem item, int position) {
        // Index 1 captures a photo and index 2 picks from the album; any other index is ignored.
        cropper = ImageCropHelper.getInstance(this);
        switch (index) {
            case 1:
                ToastUtil.showToast(getActivityContext(), item.getText());
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    cropper.captureImage(REQ_TAK_CAMERA_RAW);
                } else {
                    Toast.makeText(this, R.string.no_sdcard, Toast.LENGTH_LONG).show();
                }
                break;
            case 2:
                cropper.pickFromAlbum(REQ_PHOTO_PICKER);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies are handled, and super.onActivityResult is called only for them.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_PHOTO_PICKER:
                    ImageCropHelper.getInstance(this).onPickResult(data);
                    break;
                case REQ_TAK_CAMERA_RAW:
                    // Camera and album results go on to ImageCropHelper; the REQ_PHOTO_CROP case
                    // takes the cropped URI and applies it.
                    ImageCropHelper.getInstance(this).cropCapturedFile();
                    break;
                case REQ_PHOTO_CROP:
                    Uri uri = ImageCropHelper.getInstance(this).getCropResultUri(data);
                    applyAvatar(uri);
                    break;
                case REQ_CREATE_GROUP:
                    finish();
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A null URI is ignored, so the previous avatar and avatarUri stay as they were.
     */
    private void applyAvatar(Uri avatar) {
        if (avatar != null) {
            avatarUri = avatar;
            this.avatarView.loadFromUri(this, avatarUri);
        }
    }

    private void checkSensitiveName(String name) {
        // A new check first cancels the previous request before replacing it;
        // checkingSensitive stays true until a reply other than -888 arrives.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        checkingSensitive = true;

        // The name is wrapped in NullSafeTextHolder as the request payload.
        NullSafeTextHolder textHolder = new NullSafeTextHolder(name);
        pendingRequest = AccountFacade.getService().request(new MessageListener() {
            @Override
            public void onMessage(BaseMessage paramMessage) {
                int result = paramMessage.getResult();
                if (result == -888) {
                    return;
                }
                checkingSensitive = false;
                // On success the hint is hidden and the name marked valid. Every failure marks it
                // invalid, but only result 201 shows the illegal-name hint; other codes leave the
                // hint unchanged.
                if (paramMessage.isSuccess()) {
                    showNameError(false, false);
                    nameValid = true;
                } else {
                    nameValid = false;
                    switch (result) {
                        case 201:
                            showNameError(false, true);
                            break;
                        default:
                            break;
                    }
                }
            }
        }, textHolder);

    }

    //region 加载数据
    private void loadCategories() {
        // The loading view shows its loading state until the reply sets success or no-network.
        loadingView.setLoadingState(HttpLoadingView.LoadingState.LOADING);
        GroupInfoFacade.getInstance().loadGroupCategories(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                if (message.isSuccess()) {
                    loadingView.setLoadingState(HttpLoadingView.LoadingState.SUCCESS);
                    // The reply is cast to ItemListState, and its immutable item list is copied
                    // into a mutable ArrayList for the adapter.
                    ImmutableList<ItemListState.Item> list = ((ItemListState) message).getItems();
                    List<ItemListState.Item> items = new ArrayList<>();
                    items.addAll(list);
                    categoryAdapter.setItems(items);
                    // The category title is hidden when the server returns no categories.
                    categoryTitle.setVisibility(ListUtils.isEmpty(list) ? View.INVISIBLE : View.VISIBLE);
                } else {
                    // On a failure with the network up, the view is hidden and the failure toasted.
                    if (!NetworkUtils.isNetworkConnected()) {
                        loadingView.setLoadingState(HttpLoadingView.LoadingState.NO_NETWORK);
                    } else {
                        loadingView.setLoadingState(HttpLoadingView.LoadingState.SUCCESS);
                        ToastUtil.showToastResource(activityContext, R.string.toast_request_fail);
                    }
                }
            }
        });
    }

    /**
     * Shows the clear icon as the right compound drawable only while there is text; the touch
     * listener in initNameInput depends on that slot.
     */
    private void updateClearIcon(String text) {
        if (StringUtils.isEmpty(text)) {
            nameEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            Drawable drawable = ContextCompat.getDrawable(getActivityContext(), R.drawable.icon_cancel);
            nameEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    @Override
    public void onClickReload() {
        loadCategories();
    }

    //endregion

}
