/*
 * Recognizes chat text containing the PINYIN_LINK prefix, downloads the linked page and extracts
 * an image URL from its HTML. process cuts the link from the prefix to the next space and fetches
 * the page through LinkPreviewLoader. extractImageUrl then returns the address ending at the first
 * .gif or .png, or an empty string if no image is found.
 */
package com.dorlavo.im.chat.bottombar.input;

import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.http.LinkPreviewLoader;

public class PinyinLinkProcessor implements InputProcessor {

    private static final String PINYIN_LINK = "http://pinyin.cn/";

    @Override
    public boolean canHandle(String inputText) {
        return !StringUtils.isEmpty(inputText) && inputText.contains(PINYIN_LINK);
    }

    @Override
    public String process(String inputText) {
        // Requires canHandle to have accepted the text; otherwise indexOf returns -1 and substring
        // throws.
        String url = inputText.substring(inputText.indexOf(PINYIN_LINK));

        if (StringUtils.isEmpty(url)) {
            return url;
        }

        // the link ends at the first space, or at the end of the text
        int end = url.indexOf(" ");
        if (end > -1) {
            url = url.substring(0, end);
        }

        String result = LinkPreviewLoader.getInstance().downloadPageHtml(url, 3);

        return extractImageUrl(result);
    }

    private String extractImageUrl(String html) {

        try {
            String url = "";

            int start = html.toLowerCase().indexOf("<img ");
            if (start <= -1) {
                return url;
            }

            html = html.substring(start);
            start = html.toLowerCase().lastIndexOf("http://");
            if (start <= -1) {
                start = html.toLowerCase().lastIndexOf("https://");
            }

            if (start <= -1) {
                return url;
            }

            html = html.substring(start);

            start = html.toLowerCase().indexOf(".gif");
            if (start <= -1)
                start = html.toLowerCase().indexOf(".png");

            if (start <= -1) {
                return url;
            }
            url = html.substring(0, start + 4);

            return url;

        } catch (Exception ex) {
            Logger.logError(ex);
        }
        return "";
    }

}
