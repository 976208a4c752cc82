package com.lanvevo.f.d.d.listing;

import com.lanvevo.f.d.d.CursorStoreBase;
import com.alsara.corefeatures.summary.detail.FileDetails;

/**
 * Receipt cursors per chat and the file records of a message sync pass.
 */
public abstract class ListingBase extends CursorStoreBase<FileDetails> {

    protected ListingBase(String suffix) {
        super(suffix);
    }
}
