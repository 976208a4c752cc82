// Stand-in for the support library's EmojiCompat (com.android.support:support-emoji is served
// only by Google's repository). The platform's own emoji font draws emoji here, so processing
// leaves the text as it is.
package android.support.text.emoji;

public class EmojiCompat {
    private static volatile EmojiCompat instance;

    private final Config config;

    private EmojiCompat(Config config) {
        this.config = config;
    }

    public static EmojiCompat init(Config config) {
        synchronized (EmojiCompat.class) {
            if (instance == null) {
                instance = new EmojiCompat(config);
            }
            return instance;
        }
    }

    public static EmojiCompat get() {
        EmojiCompat current = instance;
        if (current == null) {
            throw new IllegalStateException("EmojiCompat is not initialized. Please call EmojiCompat.init() first");
        }
        return current;
    }

    public CharSequence process(CharSequence charSequence) {
        return charSequence;
    }

    public boolean isReplaceAll() {
        return config.replaceAll;
    }

    public abstract static class Config {
        boolean replaceAll;

        protected Config() {
        }

        public Config setReplaceAll(boolean replaceAll) {
            this.replaceAll = replaceAll;
            return this;
        }
    }
}
