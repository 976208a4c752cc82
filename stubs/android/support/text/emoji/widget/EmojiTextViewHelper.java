// Stand-in for the support library's EmojiTextViewHelper (support-emoji is served only by Google's
// repository): lets a TextView show emoji; the platform font draws them, so filters and the
// transformation method stay the view's own.
package android.support.text.emoji.widget;

import android.text.InputFilter;
import android.widget.TextView;

public final class EmojiTextViewHelper {
    private final TextView textView;

    public EmojiTextViewHelper(TextView textView) {
        if (textView == null) {
            throw new NullPointerException("textView cannot be null");
        }
        this.textView = textView;
    }

    public void updateTransformationMethod() {
        textView.setTransformationMethod(textView.getTransformationMethod());
    }

    public InputFilter[] getFilters(InputFilter[] filters) {
        return filters;
    }

    public void setAllCaps(boolean allCaps) {
        textView.setAllCaps(allCaps);
    }
}
