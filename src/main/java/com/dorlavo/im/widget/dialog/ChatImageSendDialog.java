/*
 * Shows a picked image in a ShowInputMethodImageView and lets the user send it or cancel.
 * showImage loads a path into that view and shows the dialog. Send passes the view's current send
 * path to ChatImageUtils.sendImage and then closes the dialog; Cancel only closes it.
 */
package com.dorlavo.im.widget.dialog;

import android.view.View;

import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.chat.ChatActivity;
import com.dorlavo.im.chat.bottombar.input.ShowInputMethodImageView;
import com.dorlavo.im.utils.ChatImageUtils;

public class ChatImageSendDialog extends BaseDialog {

    private ShowInputMethodImageView imageView;

    public ChatImageSendDialog(final ChatActivity ca) {
        super(ca);
    }

    /**
     * Assumes context holds the ChatActivity given to the constructor.
     */
    private ChatActivity getChatActivity() {
        return (ChatActivity) context;
    }

    @Override
    protected View createContentView() {
        imageView = new ShowInputMethodImageView(getChatActivity());
        imageView.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismissDialog();
            }

        });
        imageView.getSendView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // A null or empty send path sends nothing, but the dialog still closes below.
                if (!StringUtils.isEmpty(imageView.getSendPath())) {
                    ChatImageUtils.sendImage(imageView.getSendPath(), getChatActivity(), null);
                }
                dismissDialog();
            }

        });
        return imageView;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public final void dismissDialog() {
        super.dismissDialog();
    }

    /**
     * Needs imageView, which only createContentView assigns. The image is set before show() so it
     * is already in place when the dialog appears.
     */
    public void showImage(String path) {
        imageView.setImage(path);
        show();
    }
}
