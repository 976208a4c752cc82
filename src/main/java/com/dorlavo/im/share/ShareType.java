package com.dorlavo.im.share;

/**
 * Message type to be shared
 */
public enum ShareType {
    NORMAL, TEXT, IMAGE, IMAGE_MUL, OPEN_APP, FILE, MULTI_FILE, VIDEO, MULTI_VIDEO, LINK_MESSAGE,SHARE_INNER_GAME
}
