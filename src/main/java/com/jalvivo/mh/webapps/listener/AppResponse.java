package com.jalvivo.mh.webapps.listener;

/**
 * What the server says of a web app: its version and title, where its icon, package and pages
 * are, and how its loading screen looks.
 */
public class AppResponse {

    public String version;
    public String title;
    public String imageUrl;
    public String zipUrl;
    public String url;
    public String loadingBgImg;
    public String loadingBgColor;
    public LoadingImgBean loadingImg;

    /** The picture of the loading screen. */
    public static class LoadingImgBean {

        public String imgPath;
    }
}
