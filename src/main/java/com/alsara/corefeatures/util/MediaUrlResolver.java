/*
 * Finds the media URL for a chat message. The switch picks a branch from the given content type,
 * the content object must also be the matching content class, and its URL and caption are passed
 * to NetUtils.resolveUrl. The result is null for null content, for a content type with no branch,
 * or when type and class disagree.
 */
package com.alsara.corefeatures.util;

import com.alsara.corefeatures.model.chat.content.AudioFileContent;
import com.alsara.corefeatures.model.chat.content.FileContent;
import com.alsara.corefeatures.model.chat.content.GifContent;
import com.alsara.corefeatures.model.chat.content.ImageContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.SoundContent;
import com.alsara.corefeatures.model.chat.content.VideoContent;
import com.alsara.lib.behind.client.util.NetUtils;

public class MediaUrlResolver
{
    public static String resolveMediaUrl(MessageContent.ContentType contentType, MessageContent content)
    {
        String url;
        
        url = null;
        if (content != null)
        {
            // Switching on a null contentType throws NullPointerException, so callers must pass a
            // type even when the content itself is valid.
            switch (contentType)
            {
                case FILE:
                    // Each branch checks that the object really is the class for its type; with a
                    // FILE type and, say, an ImageContent object, the url stays null.
                    if (content instanceof FileContent)
                    {
                        FileContent fc = (FileContent) content;
                        url = NetUtils.resolveUrl(fc.getDisplayUrl(), fc.getCaption());
                    }
                    break;
                case GIF:
                    if (content instanceof GifContent)
                    {
                        GifContent gc = (GifContent) content;
                        url = NetUtils.resolveUrl(gc.getGifUrl(), gc.getCaption());
                    }
                    break;
                case IMAGE:
                    if (content instanceof ImageContent)
                    {
                        ImageContent ic = (ImageContent) content;
                        url = NetUtils.resolveUrl(ic.getImageUrl(), ic.getCaption());
                    }
                    break;
                case SOUND:
                    if (content instanceof SoundContent)
                    {
                        SoundContent sc = (SoundContent) content;
                        // Sound content supplies its path as the URL source, unlike the other
                        // branches, which use a display or media URL getter.
                        url = NetUtils.resolveUrl(sc.getPath(), sc.getCaption());

                    }
                    break;
                case AUDIO_FILE:
                    if (content instanceof AudioFileContent)
                    {
                        AudioFileContent sc = (AudioFileContent) content;
                        url = NetUtils.resolveUrl(sc.getDisplayUrl(), sc.getCaption());
                    }
                    break;
                case VIDEO:
                    if (content instanceof VideoContent)
                    {
                        VideoContent vc = (VideoContent) content;
                        url = NetUtils.resolveUrl(vc.getVideoUrl(), vc.getCaption());
                    }
                    break;
                // Types with no branch here, and any newly added types, give null until a case is
                // written for them.
                default:
                    break;
            }
        }
        
        return url;
    }
}
