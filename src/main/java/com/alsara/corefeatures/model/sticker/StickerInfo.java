package com.alsara.corefeatures.model.sticker;

/**
 * A bundled sticker: where its pack thumbnail and its own thumbnail lie in the unzipped archive
 * ("dir/name"), and the prefix of the local path their copies are kept under.
 */
public interface StickerInfo {

    String getPackThumbDir();

    String getPackThumbName();

    String getStickerThumbDir();

    String getStickerThumbName();

    String getLocalPathPrefix();
}
