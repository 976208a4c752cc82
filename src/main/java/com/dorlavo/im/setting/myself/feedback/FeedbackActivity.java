/*
 * Collects a feedback text and up to three uploaded photos and sends them as one report. onCreate
 * builds the text editor, whose listener enables the submit action only after an edit leaves
 * non-empty text, and initData reads the type string handed over by FeedbackTypeActivity. A photo
 * pick goes out through ImageCropHelper with request code 202 and comes back in onActivityResult,
 * which uploads it in loadPhoto. Each successful upload adds a thumbnail and appends the
 * server-returned path to photoPaths. submitFeedback packs the type, text, top activity name and
 * photoPaths into a ReportDetails, and a success reply shows a dialog that finishes with
 * RESULT_OK.
 */
package com.dorlavo.im.setting.myself.feedback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.common.base.Optional;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.upload.UploadContract;
import com.lanvevo.android.upload.UploadTask;
import com.lanvevo.f.o.a.b.b.b.report.ReportDetails;
import com.lanvevo.facade.TransferFacade;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.api.message.data.response.DataMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.file.AttachmentSender;
import com.dorlavo.im.dialog.RoundCancelNoTitleDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.setting.crop.ImageCropHelper;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ChatImageUtils;
import com.dorlavo.im.utils.EditTextLimitController;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends ShanLiaoActivityWithCreate {
    @BindView(R.id.ll_feedback_pt)
    LinearLayout llFeedback;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.ll_feedback_pt_item)
    LinearLayout llPhotoItem;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    /**
     * Read once in initData from the launching intent; if the extra is absent it stays null and
     * goes into the report as-is.
     */
    private String feedbackType;
    private final int maxLength = 300;
    private EditTextLimitController editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initEditor();
    }

    private void initEditor() {
        editor = new EditTextLimitController(this, findViewById(R.id.llMultLineEdit), 10, 200, maxLength, false);
        editor.setDescription(R.string.edit_feedback);
        editor.setEditHint(R.string.feedback_within_200_characters);
        editor.focusAndShowKeyboard();
        // Both conditions must hold: the controller reports the text as edited, and the text is
        // non-empty, so clearing the field disables submit again.
        editor.setListener((s, isEditTextChanged) -> updateSubmitButton(isEditTextChanged && s.length() > 0));
        // Starts disabled until the listener first reports an edit.
        updateSubmitButton(false);
    }

    private void updateSubmitButton(boolean enabled) {
        setRightBarText(R.string.submit, enabled);
    }

    @Override
    protected void onRightButtonClick() {
        submitFeedback();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.myself_setting_feedback);
    }

    @Override
    protected void initData() {
        super.initData();
        // The key is the shared constant from FeedbackTypeActivity, which always sets it before
        // starting this screen.
        feedbackType = getIntent().getStringExtra(FeedbackTypeActivity.FEEDBACK_TYPE);
    }

    @OnClick({R.id.iv_add, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_add:
                // 202 is the request code that onActivityResult matches, so changing it here
                // requires changing that case too; the other arguments go unchanged to the helper.
                ImageCropHelper.getInstance(getActivityContext()).pickFromAlbumWithSize(202,
                        30 * 1024L, 360, 360);
                break;
            case R.id.tv_submit:
                submitFeedback();
                break;
        }
    }

    /**
     * Server paths of uploaded photos in upload order. loadPhoto appends to it, the cancel buttons
     * in setImageBitmap remove from it, its size drives the three-photo limit, and submitFeedback
     * sends it with the report.
     */
    List<String> photoPaths = new ArrayList<>();

    private void submitFeedback() {
        String feedbackContent = editor.getInputText();
        String cname = ContextUtils.getTopActivityName(this);
        // The report receives the photoPaths list wrapped in Guava's Optional.of, which throws on
        // null; the field is initialized where it is declared.
        final ReportDetails report = new ReportDetails(feedbackType, feedbackContent, cname, Optional.of(photoPaths));
        // Loading shows on the right button whichever control started the submit; the listener
        // hides it before checking the result, so it clears on both success and error.
        getRightButton().showLoading();
        TransferFacade.getInstance().send(new MessageListener() {
            @Override
            public void onMessage(BaseMessage resp) {
                getRightButton().hideLoading();
                if (resp.isSuccess()) {
                    showSuccessDialog();
                } else {
                    // On failure the form stays open with its text and photos, so the user can
                    // submit again.
                    showToast(ResponseErrors.getErrorMessage(FeedbackActivity.this, resp));
                }
            }
        }, report);
    }

    RoundCancelNoTitleDialog successDialog;

    private void showSuccessDialog() {
        // The dialog is built and shown only the first time, while the field is null; a later
        // success finds the field set and shows nothing new.
        if (null == successDialog) {
            RoundCancelNoTitleDialog dialog = new RoundCancelNoTitleDialog(getActivityContext());
            successDialog = dialog;
            // ColorDrawable(0) is a fully transparent color; outside touches are ignored, so the
            // OK button is the only way to close the dialog.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessageText(getString(R.string.feedback_success));
            dialog.setCancelButton(getString(R.string.ok), v -> {
                dialog.dismiss();
                // RESULT_OK tells FeedbackTypeActivity to finish as well.
                setResult(RESULT_OK);
                finish();
            });
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 202:
                // A null intent or an empty list means nothing was picked; only the first entry is
                // used, so each pick adds at most one photo.
                if (intent != null) {
                    ArrayList<String> list = intent.getStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST");
                    if (list != null && list.size() != 0) {
                        Uri photoUrl = Uri.parse(list.get(0));
                        loadPhoto(photoUrl);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void loadPhoto(Uri uri) {
        // Shown before the upload starts and dismissed at the top of onFinished whatever the
        // outcome; a failed upload adds nothing and shows nothing to the user.
        LoadingDialogHelper.showDialog(this, false);
        UploadContract.UploadListener responseHandler = new UploadContract.UploadListener() {
            @Override
            public void onProgress(UploadTask task, int current, int total) {
            }

            @Override
            public void onFinished(UploadTask task, boolean success, DataMessage resp, Exception e) {
                LoadingDialogHelper.dismissDialog();
                if (success) {
                    // The thumbnail is decoded from the local uri, while the server path in
                    // resp.getData() is what gets stored and later removed.
                    setImageBitmap(
                            ChatImageUtils.decodeBitmapFromUri(getActivityContext(), uri),
                            resp.getData()
                    );
                    photoPaths.add(resp.getData());
                    // No more photos can be added once three are attached
                    if (photoPaths.size() == 3) {
                        // Example: the third successful upload makes the size 3 and removes ivAdd,
                        // so no fourth pick can start from it.
                        llFeedback.removeView(ivAdd);
                    }
                }
            }
        };
        // Uploads from uri.getPath(), the path part of the picked uri.
        AttachmentSender.getInstance().uploadPhoto(uri.getPath(), responseHandler);
    }

    LayoutInflater inflater;

    public void setImageBitmap(Bitmap bitmap, final String photoPath) {
        // The inflater is fetched again on each call and kept only in this field.
        inflater = LayoutInflater.from(this);
        // Inflated with no parent, so the size and margin come only from params when the view is
        // added below.
        final View itemView = inflater.inflate(R.layout.layout_feedback_photo, null);
        ImageView iv = (ImageView) itemView.findViewById(R.id.iv_feedback_photo);
        ImageView ivCancel = (ImageView) itemView.findViewById(R.id.iv_feedback_cancel);
        iv.setImageBitmap(bitmap);
        // A 70dp square thumbnail with a 16dp left gap; the two sizes are converted by different
        // helpers, and only the margin helper takes this activity as context.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewMediaUtils.dpToPx(70.0F), ViewMediaUtils.dpToPx(70.0F));
        params.leftMargin = AppUtils.dpToPx(this, 16.0F);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the thumbnail and the first equal entry from photoPaths; if the same
                // path was added twice, one copy remains.
                llPhotoItem.removeView(itemView);
                photoPaths.remove(photoPath);
                // The add button was removed at the photo limit; show it again
                if (llFeedback.getChildCount() == 1) {
                    llFeedback.addView(ivAdd);
                }
            }
        });
        llPhotoItem.addView(itemView, params);
    }

}
