/*
 * Full-screen alert window drawn over the lock screen, with a portrait, name, optional group
 * title, message and two image buttons, plus a DrawRippleView whose finish callback closes it.
 * createInstance keeps one shared instance and cleans up the previous one first. Construction
 * inflates the layout, which subclasses can change through getLayoutResId or inflateContentView,
 * wires both buttons to cleanup and styles the window. Callers then set texts and listeners and
 * call bindPortraitAndShow or show. cleanup stops the ripple and sound and clears the ShakeManager
 * busy flag, dismiss closes the window and drops the shared instance, and onAnimationFinished runs
 * dismiss and, on complete playback, sends the stored activity to the back.
 */
package com.dorlavo.im.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevo.android.util.AvatarUrls;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.sound.ShakeManager;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.widget.DrawRippleView;
import com.dorlavo.im.widget.image.CustomRoundImage;

public class OkCancelDialog implements DrawRippleView.StopDrawCallback {

    /**
     * Shared instance set by createInstance and cleared by clearInstance or dismiss.
     */
    protected static OkCancelDialog sInstance = null;

    protected Context context;
    private DrawRippleView rippleView;
    /**
     * Window alpha used by applyWindowStyle only when it is below 1. It is read during
     * construction, before a subclass constructor body runs, so a subclass has to override
     * getDimAlpha rather than assign this field.
     */
    protected float dimAlpha = 1.0f;

    protected View.OnClickListener positiveListener = null;
    protected View.OnClickListener negativeListener = null;

    /**
     * Runs cleanup on the previous instance before replacing it, which stops its ripple and sound
     * and clears the busy flag. The previous window is not dismissed here.
     */
    public static OkCancelDialog createInstance(Context context) {
        if (sInstance != null) {
            sInstance.cleanup();
            sInstance = null;
        }

        sInstance = new OkCancelDialog(context);
        return sInstance;
    }

    /**
     * Only drops the static reference; nothing is stopped or dismissed.
     */
    public static void clearInstance() {
        if (sInstance != null) {
            sInstance = null;
        }
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * initViews runs inside the constructor, so overrides of inflateContentView or getLayoutResId
     * execute before a subclass's own fields are initialized.
     */
    public OkCancelDialog(Context context) {
        this.context = context;
        initViews();
    }

    public float getDimAlpha() {
        return dimAlpha;
    }

    /**
     * Like setOnDismissListener, this does nothing once dialog is null, which is the case after a
     * failed show.
     */
    public void setCancelable(boolean cancelable) {
        if (dialog != null) {
            this.dialog.setCancelable(cancelable);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            this.dialog.setOnDismissListener(listener);
        }
    }

    public void setPositiveText(int resid) {
        TextView view = (TextView) contentView.findViewById(R.id.tvPositive);
        if (view != null) {
            view.setText(resid);
        }
    }

    public void setPositiveBackground(int resid) {
        ImageView view = (ImageView) contentView.findViewById(R.id.ivPositive);
        if (view != null) {
            view.setBackgroundResource(resid);
        }
    }

    public void setRippleEnabled(boolean enabled) {
        if (rippleView != null) {
            rippleView.setSoundEnabled(enabled);
        }
    }

    /**
     * Both buttons start out only calling cleanup, which stops the ripple and sound but leaves the
     * window open; setPositiveClickListener and setNegativeClickListener replace these handlers.
     * The layout must contain drvView, because its stop callback is registered without a null
     * check.
     */
    protected void initViews() {
        contentView = inflateContentView();
        rippleView = (DrawRippleView) contentView.findViewById(R.id.drvView);
        rippleView.setStopDrawCallback(this);
        nameView = (TextView) contentView.findViewById(R.id.tvName);
        groupTitleView = (TextView) contentView.findViewById(R.id.tvGroupTitle);
        portraitView = (CustomRoundImage) contentView.findViewById(R.id.ivPortrait);

        dialog = new CustomDialog(context, contentView, R.style.AlertDialog);

        setCancelable(false);

        View negativeButton = contentView.findViewById(R.id.ivNegative);
        if (negativeButton != null) {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cleanup();
                }
            });
        }

        View positiveButton = contentView.findViewById(R.id.ivPositive);
        if (positiveButton != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cleanup();
                }
            });
        }

        applyWindowStyle();
    }

    /**
     * A dim alpha of 1 leaves the window alpha untouched. For example, an override returning 0.8
     * makes the whole window 80 percent opaque.
     */
    private void applyWindowStyle() {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (getDimAlpha() < 1.0f) {
            layoutParams.alpha = getDimAlpha();
        }
        // show over the lock screen and wake the screen up
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
        window.setAttributes(layoutParams);
        // -1 is MATCH_PARENT, so the window fills the screen in both directions. This runs after
        // setAttributes, so it is the final size.
        window.setLayout(-1, -1);
    }

    /**
     * Replaces the default handler. The listener runs, then cleanup; if either throws, dismiss
     * closes the window and drops the shared instance instead. A null listener throws on click and
     * so also takes the dismiss path.
     */
    public void setPositiveClickListener(final View.OnClickListener listener) {
        this.positiveListener = listener;

        View button = contentView.findViewById(R.id.ivPositive);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        listener.onClick(v);
                        cleanup();
                    } catch (Exception ex) {
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Mirrors setPositiveClickListener for the negative button.
     */
    public void setNegativeClickListener(final View.OnClickListener listener) {
        this.negativeListener = listener;

        View button = contentView.findViewById(R.id.ivNegative);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        listener.onClick(v);
                        cleanup();
                    } catch (Exception ex) {
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * tvMessage must exist in the layout, since the lookup result is used without a null check.
     */
    public void setMessage(String content) {
        ((TextView) contentView.findViewById(R.id.tvMessage)).setText(content);
    }

    public void setMessageWithColor(String content, int textColor) {
        TextView textView = (TextView) contentView.findViewById(R.id.tvMessage);

        textView.setTextColor(textColor);
        textView.setText(content);
    }

    /**
     * bindPortraitAndShow reuses the stored name for the placeholder portrait, so call this first.
     */
    public void setName(String name) {
        this.portraitName = name;
        nameView.setText(name);
    }

    /**
     * An empty portraitId loads the name-based placeholder; otherwise it loads the URL that
     * AvatarUrls builds from the id. Either way the given dialog, which need not be this one, is
     * shown, and ShakeManager is marked busy until cleanup clears it.
     */
    public void bindPortraitAndShow(String portraitId, OkCancelDialog okcancelDlg, boolean dismissOnClick, Activity activity) {
        if (StringUtils.isEmpty(portraitId)) {
            portraitView.loadUrlWithName("", portraitName);
            okcancelDlg.show(activity, dismissOnClick);
            ShakeManager.getInstance().setBusy(true);
        } else {
            portraitView.loadUrl(AvatarUrls.buildUrl(portraitId));
            okcancelDlg.show(activity, dismissOnClick);
            ShakeManager.getInstance().setBusy(true);
        }
    }

    /**
     * The group name is wrapped in single quotes and substituted into the format string resource.
     * For example, group Team appears as 'Team', and a null name appears as 'null'.
     */
    public void showGroupTitle(String groupName) {
        String msg = context.getString(R.string.popupmenu_personalchat_shake_group_owner);
        String replacement = "'" + groupName + "'";
        msg = String.format(msg, replacement);
        groupTitleView.setVisibility(View.VISIBLE);
        groupTitleView.setText(msg);
    }

    /**
     * Inflated without a parent, so the root layout params from the XML are not applied.
     */
    protected View inflateContentView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(getLayoutResId(), null);
    }

    protected int getLayoutResId() {
        return R.layout.alertdialog_bell_okcancel;
    }

    /**
     * Does nothing after an earlier failed show. It stores activity and dismissOnClick for
     * onAnimationFinished and pauses music. If showing throws, the dialog is forgotten, so later
     * calls that check dialog do nothing.
     */
    public void show(Activity activity, boolean dismissOnClick) {
        if (dialog != null) {
            this.activity = activity;
            this.dismissOnClick = dismissOnClick;

            SystemUtils.pauseMusic(context);

            portraitView.setVisibility(View.VISIBLE);

            try {
                dialog.show();
            } catch (Exception ex) {
                dialog = null;
                Logger.logError(ex);
            }
        }
    }

    /**
     * Stops the ripple view and cancels its timeout, or, without a ripple view, stops
     * ShakeManager's vibration and player. Either way the busy flag set when showing is cleared.
     * The window itself stays open.
     */
    public void cleanup() {
        if (rippleView != null) {
            rippleView.cancelTimeout();
            rippleView.stop();
        } else {
            ShakeManager.getInstance().cancelVibrate();
            ShakeManager.getInstance().stopPlayer();
        }

        ShakeManager.getInstance().setBusy(false);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * If dismissing throws, all ShakeManager output is stopped instead. The shared instance is
     * dropped in every case.
     */
    public void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                ShakeManager.getInstance().stopAll();
            }
        }
        clearInstance();
    }

    /**
     * Called by the ripple view when its drawing stops. activity and dismissOnClick come from
     * show, so activity is null if show never ran. The wake lock is released whether or not
     * playback completed.
     */
    @Override
    public void onAnimationFinished(boolean isPlayingComplete) {
        reset();
        dismiss();
        if (isPlayingComplete) {
            ShakeManager.getInstance().moveActivityToBack(activity, dismissOnClick);
        }

        SystemUtils.releaseWakeLock();
    }

    private void reset() {
    }

    /**
     * Assigned in initViews. These = null initializers run before the constructor body, so they do
     * not overwrite what initViews sets.
     */
    protected View contentView = null;
    protected CustomDialog dialog = null;

    private TextView nameView;
    private CustomRoundImage portraitView;
    private TextView groupTitleView;

    private Activity activity = null;
    private boolean dismissOnClick = true;
    /**
     * Placeholder name used for an empty portrait id; it stays empty until setName is called.
     */
    private String portraitName = "";
}
