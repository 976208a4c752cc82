/*
 * Builds a link preview from an HTML page by pulling out its title and its description meta
 * content. parse first cuts the input down to the head section, or caps the scan at 5000 chars
 * when no head end is found. It then walks the characters, buffering one opening meta tag or one
 * title run at a time and handing each finished buffer to the private helpers. Both results are
 * translated through LocalizedText and returned with the server time in a CachedValue. Any
 * exception during the scan is logged, and whatever was found before it is kept.
 */
package com.alsara.corefeatures.util;

import com.alsara.corefeatures.model.base.CachedValue;
import com.alsara.lib.behind.client.text.LocalizedText;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;

public final class HtmlPreviewParser
{
    public static CachedValue parse(String html)
    {
        String originHtml;
        String title;
        String content;
        
        originHtml = html;
        title = "";
        content = "";
        // A null page skips the scan, so title and content stay empty, but a CachedValue is still
        // returned.
        if (html != null)
        {
            try
            {
                int headEndIdx;
                int lim;
                int httpHeadIdx, httpTailIdx;
                
                // Only the first place each marker appears is used in what follows.
                headEndIdx = originHtml.indexOf("</head>");
                httpTailIdx = originHtml.indexOf("-->");
                httpHeadIdx = originHtml.indexOf("<!--");
                
                // Drop a comment that spans the end of the head
                if (httpTailIdx > headEndIdx && httpHeadIdx < headEndIdx)
                {
                    // The cut keeps the closing comment marker itself, because the second
                    // substring starts at its index; the head end is then found again since every
                    // later index has moved.
                    originHtml = originHtml.substring(0, httpHeadIdx) + originHtml.substring(httpTailIdx);
                    headEndIdx = originHtml.indexOf("</head>");
                }
                
                // Scan only the head, or the first 5000 chars when no head end is found
                if (headEndIdx > 0)
                {
                    // With the head end at index 120, lim becomes 127 and the string is cut to 127
                    // chars, so the i >= lim check in the loop only matters on the 5000 char path.
                    lim = headEndIdx + "</head>".length();
                    originHtml = originHtml.substring(0, lim);
                }
                else
                {
                    lim = 5000;
                }
                
                StringBuffer metaSb = new StringBuffer();
                
                StringBuffer titleSb = new StringBuffer();
                
                char ch;
                char[] chars = originHtml.toCharArray();

                int len = chars.length;

                for (int i = 0; i < len; i++)
                {
                    if (i >= lim)
                    {
                        break;
                    }
                    
                    ch = chars[i];
                    
                    // Each opening tag resets both buffers, so an unfinished meta or title buffer
                    // is dropped when the next tag starts; closing tags do not reset them.
                    if (ch == '<' && chars[i + 1] != '/')
                    {
                        metaSb = new StringBuffer();
                        titleSb = new StringBuffer();
                        
                        // A meta buffer starts only for a case-insensitive "<meta" with more than
                        // 10 chars left, and only while no description has been found yet.
                        if (i < len - 10 && (chars[i + 1] == 'm' || chars[i + 1] == 'M') && (chars[i + 2] == 'e' || chars[i + 2] == 'E') && (chars[i + 3] == 't' || chars[i + 3] == 'T') && (chars[i + 4] == 'a' || chars[i + 4] == 'A') && StringUtils.isEmpty(content))
                        {
                            metaSb.append(ch);
                        }
                        
                        // A title buffer starts only while the title is still empty, so the first
                        // title that parses is the one kept.
                        if (i < len - 10 && (chars[i + 1] == 't' || chars[i + 1] == 'T') && (chars[i + 2] == 'i' || chars[i + 2] == 'I') && (chars[i + 3] == 't' || chars[i + 3] == 'T') && (chars[i + 4] == 'l' || chars[i + 4] == 'L') && (chars[i + 5] == 'e' || chars[i + 5] == 'E') && StringUtils.isEmpty(title))
                        {
                            titleSb.append(ch);
                        }
                    }
                    else if (ch == '>' && metaSb.length() > 0)
                    {
                        metaSb.append(ch);
                        String meta = metaSb.toString();
                        content = getDescription(meta);
                        
                        if (!StringUtils.isEmpty(content))
                        {
                            content = content.trim();
                            if (content.length() > 300)
                            {
                                content = content.substring(0, 300).trim();
                            }
                            
                            if (!StringUtils.isEmpty(title))
                            {
                                break;
                            }
                        }
                        else
                        {
                            // A meta tag that is not a description is dropped here, so the
                            // characters after it are not appended to it.
                            metaSb = new StringBuffer();
                        }
                    }
                    else if (ch == '>' && titleSb.length() > 9)
                    {
                        titleSb.append(ch);
                        title = getTitle(titleSb.toString());
                        
                        if (!StringUtils.isEmpty(title) && !StringUtils.isEmpty(content))
                        {
                            break;
                        }
                        else
                        {
                            // A failed title buffer is cleared; a title tag with attributes, such
                            // as "<title id=x>", closes early here and getTitle returns "" for it.
                            titleSb = new StringBuffer();
                        }
                    }
                    else if (metaSb.length() > 0)
                    {
                        metaSb.append(ch);
                    }
                    else if (titleSb.length() > 0)
                    {
                        titleSb.append(ch);
                    }
                }
            }
            catch (Exception ex)
            {
                Logger.logError(ex);
            }
        }
        
        // Only non-empty values are translated; empty ones are returned as they are.
        if (!StringUtils.isEmpty(content))
        {
            content = LocalizedText.translate(content);
        }
        
        if (!StringUtils.isEmpty(title))
        {
            title = LocalizedText.translate(title);
        }
        
        return new CachedValue(title, content, NetUtils.getServerTime());
    }
    
    /**
     * Searches a lowercased copy but cuts the value from the original, so its letter case is kept.
     * Only a double-quoted content attribute is read; a single-quoted one gives "".
     */
    private static String getMetaContent(String metaHtml)
    {
        String _metaHtml;
        String v;
        
        v = "";
        _metaHtml = metaHtml.toLowerCase();
        int startIndex = _metaHtml.indexOf("content=\"");
        
        if (-1 < startIndex)
        {
            // Skips past the 9 characters of content=" so that startIndex points at the value's
            // first char; content=" Hi " yields "Hi".
            startIndex += 9;
            
            int endIndex = _metaHtml.indexOf('\"', startIndex);
            
            if (-1 < endIndex)
            {
                v = metaHtml.substring(startIndex, endIndex).trim();
            }
        }
        
        return v;
    }
    
    /**
     * Returns "" for any meta tag that is not a description, which parse takes as a signal to
     * discard that tag.
     */
    private static String getDescription(String metaHtml)
    {
        String v;
        v = "";
        if (hasDescriptionTag(metaHtml))
        {
            v = getMetaContent(metaHtml);
        }
        
        return v;
    }
    
    /**
     * Accepts only a buffer that begins exactly with "<title>" in any case, and returns the
     * trimmed text before "</title>"; "<TITLE> Home </title>" gives "Home".
     */
    private static String getTitle(String titleHtml)
    {
        String k;
        String lk;
        String v;
        
        v = "";
        lk = "<title>";
        k = titleHtml.toLowerCase();
        int startIndex = k.indexOf(lk);
        
        if (startIndex == 0)
        {
            int endIndex = k.toLowerCase().indexOf("</title>");
            if (endIndex > 0)
            {
                v = titleHtml.substring(lk.length(), endIndex).trim();
            }
        }
        
        return v;
    }
    
    private static boolean hasDescriptionTag(String metaHtml)
    {
        return hasDescriptionMeta(metaHtml) || hasOgDescriptionTag(metaHtml);
    }
    
    /**
     * Needs the attribute written exactly with double quotes, though letter case does not matter.
     */
    private static boolean hasOgDescriptionTag(String metaHtml)
    {
        return metaHtml.toLowerCase().contains("property=\"og:description\"");
    }
    
    private static boolean hasDescriptionMeta(String metaHtml)
    {
        return metaHtml.toLowerCase().contains("name=\"description\"");
    }
}
