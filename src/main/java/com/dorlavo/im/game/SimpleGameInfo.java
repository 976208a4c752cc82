/*
 * Holds the details of one game or app entry (ids, links, name, type, orientation, sharing and
 * auto-auth flags) so it can be passed between Android components as a Parcelable. The string
 * getters turn null into an empty string, but the parcel round trip and toString keep the raw
 * nulls. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * because a Parcel has no field names. After construction only shareInfo, autoAuth and appUrl can
 * be changed.
 */
package com.dorlavo.im.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.alsara.lib.behind.client.datamodel.enums.AppType;

/**
 * The all-args constructor and the Parcel constructor are the only places that set gameId,
 * iconUrl, gameType, gameOrientation, appOutLink and appName.
 */
public class SimpleGameInfo implements Parcelable {
    private String gameId;
    private String iconUrl;
    private String shareInfo;
    private boolean autoAuth;
    private AppType gameType;
    private int gameOrientation;
    private String appUrl;
    private String appOutLink;
    private String appName;

    /**
     * Leaves every reference field null and gameOrientation at 0, so the string getters return ""
     * and getGameType returns null.
     */
    public SimpleGameInfo() {
    }

    public SimpleGameInfo(String gameId, String iconUrl, String shareInfo, boolean autoAuth, AppType gameType, int gameOrientation, String appUrl, String appOutLink, String appName) {
        this.gameId = gameId;
        this.iconUrl = iconUrl;
        this.shareInfo = shareInfo;
        this.autoAuth = autoAuth;
        this.gameType = gameType;
        this.gameOrientation = gameOrientation;
        this.appUrl = appUrl;
        this.appOutLink = appOutLink;
        this.appName = appName;
    }

    public String getGameId() {
        // Callers of the string getters never receive null; an unset field reads as "".
        return gameId == null ? "" : gameId;
    }

    public String getIconUrl() {
        return iconUrl == null ? "" : iconUrl;
    }

    public String getShareInfo() {
        return shareInfo == null ? "" : shareInfo;
    }

    public void setShareInfo(String shareInfo) {
        this.shareInfo = shareInfo;
    }

    public boolean isAutoAuth() {
        return autoAuth;
    }

    public void setAutoAuth(boolean autoAuth) {
        this.autoAuth = autoAuth;
    }

    /**
     * Unlike the string getters, this can return null, for example after the no-arg constructor or
     * when -1 was read from a parcel.
     */
    public AppType getGameType() {
        return gameType;
    }

    public int getGameOrientation() {
        return gameOrientation;
    }

    public String getAppUrl() {
        return appUrl == null ? "" : appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getAppOutLink() {
        return appOutLink == null ? "" : appOutLink;
    }

    public String getAppName() {
        return appName == null ? "" : appName;
    }

    @Override
    public int describeContents() {
        // 0 tells the framework that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // readString in the Parcel constructor gives back null for a null written here, so nulls
        // survive the round trip and only the getters hide them.
        dest.writeString(this.gameId);
        dest.writeString(this.iconUrl);
        dest.writeString(this.shareInfo);
        // The boolean is stored as byte 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.autoAuth ? (byte) 1 : (byte) 0);
        // The enum is written as its ordinal, with -1 meaning null. Reordering or inserting
        // AppType constants changes which value a parcel written earlier decodes to.
        dest.writeInt(this.gameType == null ? -1 : this.gameType.ordinal());
        dest.writeInt(this.gameOrientation);
        dest.writeString(this.appUrl);
        dest.writeString(this.appOutLink);
        dest.writeString(this.appName);
    }

    /**
     * Reached through CREATOR when the framework unparcels an instance.
     */
    protected SimpleGameInfo(Parcel in) {
        this.gameId = in.readString();
        this.iconUrl = in.readString();
        this.shareInfo = in.readString();
        this.autoAuth = in.readByte() != 0;
        int tmpGameType = in.readInt();
        // An ordinal outside AppType.values() throws ArrayIndexOutOfBoundsException instead of
        // giving null.
        this.gameType = tmpGameType == -1 ? null : AppType.values()[tmpGameType];
        this.gameOrientation = in.readInt();
        this.appUrl = in.readString();
        this.appOutLink = in.readString();
        this.appName = in.readString();
    }

    /**
     * The framework looks up this exact static field name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<SimpleGameInfo> CREATOR = new Parcelable.Creator<SimpleGameInfo>() {
        @Override
        public SimpleGameInfo createFromParcel(Parcel source) {
            return new SimpleGameInfo(source);
        }

        @Override
        public SimpleGameInfo[] newArray(int size) {
            return new SimpleGameInfo[size];
        }
    };

    @Override
    public String toString() {
        // Prints the raw fields, so an unset string shows as null here even though its getter
        // returns "".
        return "SimpleGameInfo{" +
                "gameId='" + gameId + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", shareInfo='" + shareInfo + '\'' +
                ", autoAuth=" + autoAuth +
                ", gameType=" + gameType +
                ", gameOrientation=" + gameOrientation +
                ", appUrl='" + appUrl + '\'' +
                ", appOutLink='" + appOutLink + '\'' +
                ", appName='" + appName + '\'' +
                '}';
    }
}
