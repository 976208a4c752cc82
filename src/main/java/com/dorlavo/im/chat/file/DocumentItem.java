/*
 * Plain data for one picker row; subtitle and extension start empty, and an iconRes of zero means
 * no fixed icon.
 */
package com.dorlavo.im.chat.file;

import java.io.File;

public class DocumentItem {
    public File file;
    public String title;
    public String subtitle = "";
    public int iconRes = 0;
    public String extension = "";
    public String path;
}
