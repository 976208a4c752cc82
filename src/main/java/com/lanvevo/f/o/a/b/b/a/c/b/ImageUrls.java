/*
 * Builds image address strings from a stored prefix and suffix. Each URL getter joins the prefix,
 * an underscore-led size token and the suffix, then passes the result through NetUtils.resolveUrl.
 * The three named sizes take their tokens from ImageSize.toString, while two further getters use
 * fixed tokens.
 */
package com.lanvevo.f.o.a.b.b.a.c.b;

import com.alsara.lib.behind.client.util.NetUtils;

import java.io.Serializable;

public final class ImageUrls implements Serializable {
    private final int type;
    private final String prefix;
    private final String suffix;

    public ImageUrls(int type, String prefix, String suffix) {
        this.type = type;
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public String getLargeUrl() {
        // For prefix "pic/a" and suffix ".jpg" this builds "pic/a_1080_1554.jpg" before resolving,
        // because LARGE falls to the default branch of toString.
        return NetUtils.resolveUrl(getPrefix() + "_" + ImageSize.LARGE + getSuffix());
    }

    public String getMediumUrl() {
        return NetUtils.resolveUrl(getPrefix() + "_" + ImageSize.MEDIUM + getSuffix());
    }

    public String getSmallUrl() {
        return NetUtils.resolveUrl(getPrefix() + "_" + ImageSize.SMALL + getSuffix());
    }

    public String getSuffix() {
        return suffix;
    }

    public int getType() {
        return type;
    }

    public String get720x1280Url(){
        return NetUtils.resolveUrl(getPrefix() + "_720_1280" + getSuffix());
    }
    public String get200x300Url(){
        return NetUtils.resolveUrl(getPrefix() + "_200_300" + getSuffix());
    }

    public String getPrefix() {
        return prefix;
    }

    public enum ImageSize {
        SMALL, MEDIUM, LARGE;

        @Override
        public String toString() {
            String value;
            switch (this) {
                case SMALL:
                    value = "540_820";
                    break;
                case MEDIUM:
                    value = "720_1026";
                    break;
                // Only LARGE reaches this branch, since SMALL and MEDIUM have their own cases.
                default:
                    value = "1080_1554";
                    break;
            }
            return value;
        }
    }
}
