/*
 * Picks the status icon shown beside a chat message from its delivery status, choosing white or
 * colored variants by content type. The full setStatusIcon overload handles bot recipients and an
 * optional second view used for failed messages. The two-argument overload routes through it with
 * no content type. The read-receipt overload is a separate, simpler mapping that uses gray for
 * sending, and shouldShowWhiteIcon decides every white variant.
 */
package com.dorlavo.im.utils;

import android.view.View;
import android.widget.ImageView;

import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.dorlavo.im.R;

public class ChatStatusIconHelper {


    /**
     * With a null content type and false flags, shouldShowWhiteIcon returns false. This form
     * therefore always gets the colored icons and never touches a second view.
     */
    public static void setStatusIcon(MessageStatus status, ImageView chatStatus) {
        setStatusIcon(status, null, chatStatus, null, false, false, false);
    }

    public static void setStatusIcon(MessageStatus status, ContentType contentType, ImageView chatStatus, ImageView locationMsgStatus, boolean alwaysWhite, boolean textVisible, boolean sentToBot) {
        // A missing view means there is nothing to update, and no other view is changed.
        if (chatStatus == null) {
            return;
        }
        // UNKNOWN hides the main icon but leaves locationMsgStatus as it was.
        if (status == MessageStatus.UNKNOWN) {
            ViewMediaUtils.makeViewsInvisible(chatStatus);
        } else {
            chatStatus.setVisibility(View.VISIBLE);
            // The second view is hidden for every known status, so only the FAILED branch below
            // can show it again.
            if (locationMsgStatus != null){
                locationMsgStatus.setVisibility(View.GONE);
            }
            switch (status) {
                case FAILED:
                    // Only when alwaysWhite is set and the second view exists does the failed icon
                    // move there, with the main view gone instead.
                    if (locationMsgStatus != null && alwaysWhite) {
                        locationMsgStatus.setVisibility(View.VISIBLE);
                        locationMsgStatus.setImageResource(R.drawable.ml_msg_failed);
                        chatStatus.setVisibility(View.GONE);
                    } else{
                        chatStatus.setImageResource(R.drawable.ml_msg_failed);
                    }
                    break;
                case SERVER_RECEIVED:
                    // textVisible is what is passed as shouldShowWhiteIcon's textVisible
                    // argument.
                    if (shouldShowWhiteIcon(contentType, textVisible)) {
                        // When sent to a bot, a server-received message shows the read icon rather
                        // than the check icon.
                        if (sentToBot) {
                            chatStatus.setImageResource(R.drawable.ml_msg_read_white);
                        } else {
                            chatStatus.setImageResource(R.drawable.ml_msg_check_white);
                        }
                    } else {
                        if (sentToBot) {
                            chatStatus.setImageResource(R.drawable.ml_chatting_read);
                        } else {
                            chatStatus.setImageResource(R.drawable.ml_msg_check);
                        }
                    }
                    break;
                case READ:
                    if (shouldShowWhiteIcon(contentType, textVisible)) {
                        chatStatus.setImageResource(R.drawable.ml_msg_read_white);
                    } else {
                        chatStatus.setImageResource(R.drawable.ml_chatting_read);
                    }
                    break;
                // Any status other than FAILED, SERVER_RECEIVED and READ is shown as still
                // sending.
                default:
                    if (shouldShowWhiteIcon(contentType, textVisible)) {
                        chatStatus.setImageResource(R.drawable.ml_msg_sending_white);
                    }else{
                        chatStatus.setImageResource(R.drawable.ml_msg_sending_blue);
                    }
                    break;
            }
        }
    }

    public static boolean shouldShowWhiteIcon(ContentType contentType, boolean textVisible){
        // Because && binds tighter than ||, images and GIFs count only when their text is hidden,
        // while location, video, sticker and predefined content are white regardless. For example,
        // IMAGE with textVisible true gives false, and LOCATION with textVisible true gives true.
        // A null type matches nothing and gives false.
        if ((contentType == ContentType.IMAGE || contentType == ContentType.GIF) && !textVisible
                || contentType == ContentType.LOCATION
                || contentType == ContentType.VIDEO
                || contentType == ContentType.STICKER
                || contentType == ContentType.PREDEFINED) {
            return true;
        }
        return false;
    }

    /**
     * Handles the null view and UNKNOWN like the main overload, but has no content type or second
     * view. With read receipts on, SERVER_RECEIVED shows the read icon, and pending states use the
     * gray sending icon.
     */
    public static void setStatusIcon(MessageStatus status, ImageView chatStatus, boolean enableReadReceipt) {
        if (chatStatus == null) {
            return;
        }
        if (status == MessageStatus.UNKNOWN) {
            ViewMediaUtils.makeViewsInvisible(chatStatus);
        } else {
            chatStatus.setVisibility(View.VISIBLE);
            switch (status) {
                case FAILED:                    chatStatus.setImageResource(R.drawable.ml_msg_failed);
                    break;
                case SERVER_RECEIVED:
                    if (enableReadReceipt) {
                        chatStatus.setImageResource(R.drawable.ml_chatting_read);
                    } else {
                        chatStatus.setImageResource(R.drawable.ml_msg_check);
                    }
                    break;
                case READ:
                    chatStatus.setImageResource(R.drawable.ml_chatting_read);
                    break;
                default:
                    chatStatus.setImageResource(R.drawable.ml_msg_sending_gray);
                    break;
            }
        }
    }

}
