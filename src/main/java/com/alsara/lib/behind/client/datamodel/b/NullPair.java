package com.alsara.lib.behind.client.datamodel.b;

/**
 * The shared ValuePair that stands for none.
 */
public final class NullPair implements ValuePair {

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

    /** No period: a time of -1:-1, the negative hour the quiet-period picker reads as none stored. */
    @Override
    public SimpleCoordinate getStartTime() {
        return new SimpleCoordinate(-1, -1);
    }

    @Override
    public SimpleCoordinate getEndTime() {
        return getStartTime();
    }

    @Override
    public boolean isNull() {
        return true;
    }
}
