/*
 * An int key paired with a String value, both fixed at construction and read through getters.
 */
package com.dorlavo.im.chat.bottombar;

public final class KeyValue  {
    private final int key;
    private  String value;
    public KeyValue(int key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public int getKey()
    {
        return this.key;
    }

    public String getValue()
    {
        return this.value;
    }
}
