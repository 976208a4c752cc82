package com.lanvevo.f.d.d.group;

import com.lanvevo.f.d.d.CursorStoreBase;
import com.alsara.corefeatures.summary.detail.MediaDetails;

/**
 * Receipt cursors per chat and the media records of a session sync pass.
 */
public abstract class GroupBase extends CursorStoreBase<MediaDetails> {

    protected GroupBase(String suffix) {
        super(suffix);
    }
}
