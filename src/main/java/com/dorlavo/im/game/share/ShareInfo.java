/*
 * Mutable, serializable bean describing one shareable item: its ids and texts, a selection flag, a
 * list position and the ProfileInfo it belongs to. Serializing an instance with a non-null game
 * also requires ProfileInfo to be serializable, or a NotSerializableException is thrown.
 */
package com.dorlavo.im.game.share;

import com.lanvevo.model.profile.ProfileInfo;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    private String uid;
    private String time;
    private String code;
    private String imageUrl;
    private String title;
    private String description;
    /**
     * Defaults to false until setSelected is called.
     */
    private boolean selected;
    private ProfileInfo game;

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Stays -1 until setPosition is called; the setter above assigns it even though it is declared
     * after it.
     */
    private int position = -1;


    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }


    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setGame(ProfileInfo game) {
        this.game = game;
    }

    public ProfileInfo getGame() {
        return game;
    }

    public void setTitle(String  title) {
        this.title = title;
    }


    public String getCode() {
        return code;
    }

    public String getImageUrl() {
        return imageUrl;
    }


    public String getTitle() {
        return title;
    }
}
