package com.alsara.lib.behind.client.datamodel.b;

import com.alsara.lib.behind.client.datamodel.NullAware;

/**
 * Two values, e.g. the start and end of a quiet period; NullPair stands for none.
 */
public interface Pair2 extends NullAware {

    Object first();

    Object second();
}
