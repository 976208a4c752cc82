package com.dorlavo.im.chat;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavo.im.chat.cells.LinkView;
import com.dorlavo.im.chat.cells.SoundMessageSeekBar;
import com.dorlavo.im.chat.reply.ReplyBarController;
import com.dorlavo.im.components.animation.RoundProgressBar;
import com.dorlavo.im.widget.AutoLinkTextView;
import com.dorlavo.im.widget.GifMovieView;
import com.dorlavo.im.widget.LoadingWebView;
import com.dorlavo.im.widget.RoundedImageView;
import com.dorlavo.im.widget.SoundDisplayView;
import com.dorlavo.im.widget.UploadGifView;
import com.dorlavo.im.widget.UploadImageView;
import com.dorlavo.im.widget.UploadMaskProgress;
import com.dorlavo.im.widget.image.CustomRoundImage;

/**
 * Holds the views for one chat message row. Different message types fill different subsets of
 * these fields, so any field may be null for a given row type.
 */
public class ChatMessageViewHolder {
    public LinearLayout contentLayout;
    public RelativeLayout rootLayout;
    public LinearLayout bodyLayout;
    public TextView messageText;
    public TextView textOne;
    public TextView textTwo;
    public TextView captionText;
    public TextView durationTextTwo;
    public TextView timeText;
    public TextView statusText;
    public TextView readText;
    public TextView detailTextOne;
    public TextView detailTextTwo;
    public TextView detailTextThree;
    public TextView detailTextFour;
    public TextView detailTextFive;
    public TextView detailTextSix;
    public TextView detailTextSeven;
    public TextView uploadTextView;
    public ImageView coverIconTwo;
    public ImageView coverIconThree;
    public ImageView imageTwo;
    public ImageView imageView;
    public ImageView warningImage;
    public ImageView uploadThumbImage;
    public ImageView iconOne;
    public ImageView iconTwo;
    public ImageView iconThree;
    private View menuView;
    public ImageView stateImage;
    public ImageView infoImage;
    public View footerView;
    public LinearLayout footerLayout;
    public LinearLayout statusLayout;
    public LinearLayout layoutTwo;
    public LinearLayout layoutThree;
    public LinearLayout detailLayoutOne;
    public LinearLayout detailLayoutTwo;
    public LinearLayout detailLayoutThree;
    public LinearLayout detailLayoutFour;
    public LinearLayout detailLayoutFive;
    public LinearLayout uploadLayout;
    public LinearLayout bottomLayout;
    public LinearLayout infoLinearLayout;
    public RelativeLayout progressLayout;
    public RelativeLayout infoLayout;
    public RoundProgressBar progressBar;
    public TextView labelTextOne;
    public TextView labelTextTwo;
    public TextView labelTextThree;
    public TextView infoTextOne;
    public TextView infoTextTwo;
    public TextView infoTextThree;
    public RoundedImageView roundedImage;
    public RoundedImageView roundedImageTwo;
    public RoundedImageView roundedImageThree;
    public CheckBox selectBox;
    public TextView deleteText;
    public TextView forwardText;
    public UploadImageView uploadImage;
    public UploadGifView uploadGif;
    public UploadMaskProgress uploadMaskProgress;
    public CustomRoundImage coverImage;
    public TextView coverTextOne;
    public TextView coverTextTwo;
    public ImageView coverIconOne;
    public TextView coverTextThree;
    public TextView coverTextFour;
    public TextView coverTextFive;
    public CustomRoundImage roundImage;
    public CustomRoundImage roundAvatar;
    public CustomRoundImage detailImage;
    public CustomRoundImage thumbImage;
    public View dividerOne;
    public View dividerTwo;
    public View dividerThree;
    public GifMovieView gifView;
    public GifMovieView gifViewTwo;
    public View viewOne;
    public View viewTwo;
    public View viewThree;
    public View divider;
    public AutoLinkTextView messageLinkText;
    public AutoLinkTextView autoLinkText;
    public ImageView iconImage;
    public TextView titleText;
    public TextView subtitleText;
    public CustomRoundImage avatarImage;
    public TextView nameText;
    public TextView quoteText;
    public ReplyBarController bubbleHolder;
    public TextView replyText;
    public ImageView playImage;
    public TextView durationText;
    public SoundDisplayView soundView;
    public SoundMessageSeekBar soundSeekBar;
    public View.OnClickListener clickListener;
    public LinkView linkView;
    public TextView linkDescText;
    public TextView linkTitleText;
    public TextView forwardNameText;
    public TextView extraText;
    public TextView detailTextEleven;
    public TextView detailTextNine;
    public TextView textThree;
    public TextView textFour;
    public TextView detailTextEight;
    public TextView detailTextTen;
    public TextView detailTextTwelve;
    public TextView hintText;
    public LoadingWebView webView;

    /**
     * menuView is private, unlike the other fields, and is reached only through this getter and
     * setter.
     */
    public View getMenuView() {
        return menuView;
    }

    public void setMenuView(View menuView) {
        this.menuView = menuView;
    }
}
