package com.alsara.lib.behind.client.datamodel.b;

/**
 * The shared Pair2 that stands for none.
 */
public final class NullPair implements Pair2 {

    private static final NullPair INSTANCE = new NullPair();

    private NullPair() {
    }

    public static NullPair getInstance() {
        return INSTANCE;
    }

    @Override
    public Object first() {
        return null;
    }

    @Override
    public Object second() {
        return null;
    }

    @Override
    public boolean isNull() {
        return true;
    }
}
