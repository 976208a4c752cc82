/*
 * Reads theme columns from row maps into ChatSummary objects. parse handles one row and lets any
 * exception escape. parseAll runs parse over a list of rows, logs and skips each row that throws,
 * and returns the rest as an immutable list.
 */
package com.alsara.corefeatures.parse;

import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.summary.ChatSummary;
import com.alsara.lib.behind.client.settings.MapReader;
import com.alsara.lib.behind.client.util.Logger;

import java.util.List;
import java.util.Map;

/**
 * 转换.
 */

public final class ThemeParser {

    public static ChatSummary parse(final Map<String, String> sr) {

        // theme_id is read as an int while theme_update and theme_download are read as longs. The
        // text and path columns all pass through MapReader.decode.
        int themeId = MapReader.getInt(sr, "theme_id");
        long themeUpdate = MapReader.getLong(sr, "theme_update");
        long themeDownload = MapReader.getLong(sr, "theme_download");
        String themeName = MapReader.decode(MapReader.getString(sr, "theme_name"));
        String themeTopPath = MapReader.decode(MapReader.getString(sr, "theme_top_path"));
        String themeBottomPath = MapReader.decode(MapReader.getString(sr, "theme_bottom_path"));
        String themeThumbPath = MapReader.decode(MapReader.getString(sr, "theme_thumb_path"));
        String themeSvgaPath = MapReader.decode(MapReader.getString(sr, "theme_svga_path"));
        String themeZip = MapReader.decode(MapReader.getString(sr, "theme_zip"));
        String themeRemark = MapReader.decode(MapReader.getString(sr, "theme_remark"));

        // Constructor order differs from read order: name, zip and remark come first, then update,
        // id and download, then the four paths top, bottom, thumb and svga.
        return new ChatSummary(themeName, themeZip, themeRemark,
            themeUpdate, themeId, themeDownload,
            themeTopPath, themeBottomPath, themeThumbPath, themeSvgaPath);
    }

    public static ImmutableList<ChatSummary> parseAll(final List<Map<String, String>> rows) {

        // Built with an ImmutableList.Builder, so callers cannot modify the returned list.
        ImmutableList.Builder<ChatSummary> builder = ImmutableList.builder();
        for (final Map<String, String> row : rows) {
            try {
                builder.add(parse(row));
            } catch (final Exception e) {
                Logger.logError(e);
            }
        }

        return builder.build();
    }
}
