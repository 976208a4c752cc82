package com.dorlavo.im.widget.slider;

/**
 * A value a SliderScale places on its line.
 */
public interface SliderValue {
    int getValue();
}
