/*
 * Opens links from taps on clickable text spans, while long presses and taps off links fall back
 * to plain text touch handling. onTouchEvent maps each down and up to a character offset. On down
 * it highlights the span under the finger; on up it passes that span to onSpanClicked, which
 * resolves a URI and routes or launches it. The spans found on down and the long-press flag are
 * kept in fields between the two events.
 */
package com.dorlavo.im.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.setting.myself.link.UrlRouter;
import com.dorlavo.im.utils.ToastUtil;

import java.util.regex.Matcher;

public class AutoLinkMovementMethod extends LinkMovementMethod {
    private ClickableSpan[] spans;
    /**
     * Created lazily by getInstance and reused, so every TextView using it shares the span cache
     * and the long-press flag below.
     */
    private static AutoLinkMovementMethod instance;

    private boolean longPressed = false;

    private long lastDownTime = -1L;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {

        if(event.getAction() == MotionEvent.ACTION_DOWN){
            lastDownTime = System.currentTimeMillis();
        }
        if(event.getAction() == MotionEvent.ACTION_UP ||event.getAction() == MotionEvent.ACTION_CANCEL){
            // A press counts as long when more than the long-press timeout has passed since the
            // last down. With a 500 ms timeout, an up 700 ms after its down sets this true, and
            // the link is not opened.
            longPressed = System.currentTimeMillis()-lastDownTime > ViewConfiguration.getLongPressTimeout();
        }
        boolean flag = false;
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();


            // Moves from view to layout coordinates: a touch at x 120 with left padding 16 and no
            // scroll lands at layout x 104.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            if (widget instanceof AutoLinkTextView && !((AutoLinkTextView) widget).showLinks) {
                // With links hidden, a long press is reported as handled without consulting
                // LinkMovementMethod.
                flag = longPressed || super.onTouchEvent(widget, buffer, event);
            } else {
                // Looked up on every down, and on up only when nothing is cached from the down.
                if (spans == null || spans.length == 0 || event.getAction() == MotionEvent.ACTION_DOWN) {
                    spans = buffer.getSpans(off, off, ClickableSpan.class);
                }

                // A long press or a miss falls to the else branch, which clears the highlight and
                // lets plain text touch handling run; flag then stays false.
                if (spans.length != 0&&!longPressed) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        onSpanClicked(buffer, spans[0], widget);
                        Selection.removeSelection(buffer);
                        // Clearing the cache makes the next up that arrives without a fresh down
                        // look the span up again.
                        spans = null;
                        longPressed = false;
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(spans[0]),
                                buffer.getSpanEnd(spans[0]));
                    }
                    flag = true;
                } else {
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                }
            }
        } else {
            flag = super.onTouchEvent(widget, buffer, event);
        }
        return flag;
    }

    public static AutoLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new AutoLinkMovementMethod();
        }

        return instance;
    }

    /**
     * Builds a replacement ClickableSpan over the same range with the same flags, sets it on the
     * text and clicks it at once, so the original span's own onClick is not called. Nothing
     * happens when the span is no longer attached, since getSpanStart and getSpanEnd then return
     * -1.
     */
    private void onSpanClicked(final Spannable spannable, final ClickableSpan span, final View widget) {
        final int start = spannable.getSpanStart(span);
        final int end = spannable.getSpanEnd(span);
        int spanflag = spannable.getSpanFlags(span);

        if (start >= 0 && end >= 0) {
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Uri uri = null;
                    if (span instanceof URLSpan) {
                        uri = Uri.parse(((URLSpan) span).getURL());
                    } else {
                        // For a span that is not a URLSpan, the URL is the first web-address match
                        // anywhere in the whole text, not only in the clicked range; with no match
                        // nothing opens.
                        Matcher matcher = Patterns.WEB_URL.matcher(spannable);
                        if (matcher.find()) {
                            String url = matcher.group();
                            uri = Uri.parse(url);
                        }
                    }

                    Context context = widget.getContext();
                    if (uri != null) {
                        // Whitelisted links go to the in-app router. Others go to an ACTION_VIEW
                        // intent, and a missing handler shows a toast instead of throwing.
                        if (UrlRouter.getInstance().isInWhitelistedDomain(uri.toString())) {
                            UrlRouter.getInstance().routeLink(context, uri.toString(), true, false);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                ToastUtil.showToast(context,
                                        context.getString(R.string.can_not_open_link));
                            }
                        }
                    }
                }
            };

            spannable.setSpan(clickSpan, start, end, spanflag);
            clickSpan.onClick(widget);
        }

    }
}
