package com.dorlavo.im.widget;

/**
 * Kind of image a RoundedImageView shows; GENERAL is a plain picture.
 */
public enum ImageType {
    GENERAL
}
