/*
 * Immutable description of an item's display text, styling, labels and notification settings. Four
 * text fields (hint, footer, subtitle and placeholder) are read through Strings.emptyToNull and
 * Optional.fromNullable, so an empty string and null both read as absent. The other getters return
 * the stored value unchanged, which may be null or empty.
 */
package com.lanvevo.f.o.a.c.c.a.updates;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.lanvevo.chat.notify.NotifySettings;

import java.util.Map;

public final class ItemDescriptor {

    private final String displayName;
    private final Map<Long, String> labels;
    private final Map<Long, String> localizedNames;
    private final String code;
    private final String url;
    private final String hint;
    private final String footer;
    private final String badge;
    private final String color;
    private final String subtitle;
    private final NotifySettings style;
    private final String placeholder;
    private final boolean enabled;

    /**
     * The parameter order differs from the field order, and the fields are assigned by name, so
     * arguments must be matched to parameter names. For example, localizedNames is the last
     * parameter even though its field is declared third.
     */
    public ItemDescriptor(String displayName, Map<Long, String> labels, String code, boolean enabled, String subtitle, String hint, NotifySettings style, String placeholder, String footer, String url, String badge, String color, Map<Long, String> localizedNames) {
        this.displayName = displayName;
        this.labels = labels;
        this.localizedNames = localizedNames;
        this.code = code;
        this.enabled = enabled;
        this.subtitle = subtitle;
        this.hint = hint;
        this.style = style;
        this.placeholder = placeholder;
        this.footer = footer;
        this.url = url;
        this.badge = badge;
        this.color = color;
    }

    /**
     * Both labels and localizedNames are returned as the same map objects that were passed in, so
     * a change made through either reference is seen through the other.
     */
    public Map<Long, String> getLocalizedNames() {
        return localizedNames;
    }

    public String getUrl() {
        return url;
    }

    public String getCode() {
        return code;
    }

    /**
     * For example, a hint of "" or null gives absent, while " " stays present because only the
     * empty string is mapped to null.
     */
    public Optional<String> getHint() {
        return Optional.fromNullable(Strings.emptyToNull(hint));
    }

    public Optional<String> getFooter() {
        return Optional.fromNullable(Strings.emptyToNull(footer));
    }

    public Map<Long, String> getLabels() {
        return labels;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getBadge() {
        return badge;
    }

    public String getColor() {
        return color;
    }

    public Optional<String> getSubtitle() {
        return Optional.fromNullable(Strings.emptyToNull(subtitle));
    }

    public NotifySettings getStyle() {
        return style;
    }

    public Optional<String> getPlaceholder() {
        return Optional.fromNullable(Strings.emptyToNull(placeholder));
    }

    public boolean isEnabled() {
        return enabled;
    }
}
