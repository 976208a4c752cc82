/*
 * Stateless string helpers for durations, file sizes, prices, file names and URL encoding.
 * getStringRes depends on the context that ShanliaoApplication.getSharedContext returns.
 */
package com.dorlavo.im.utils;

import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.mainview.ShanliaoApplication;

import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.NumberFormat;

public class FormatUtil {

	public static String formatDuration(int sec) {
		// Minutes are not capped or split into hours: 125 gives "2:05" and 3700 gives "61:40".
		int min = sec / 60;
		int sec2 = sec % 60;
	
		return min + ":"
				+ (sec2 > 9 ?String.valueOf(sec2) : ("0" + sec2));
	}

	public static String formatFileSize(int size) {
		// Whole megabytes come from integer division, and the one figure after the dot is the
		// first digit of the leftover bytes: 1572864 leaves 524288, giving "1.5 M"; 300000 gives
		// "0.3 M".
		int mSize = size/(1024*1024);
		String kSize = String.valueOf(size%(1024*1024));
		if(mSize > 0){
			if(kSize.length() > 0){
				kSize = kSize.substring(0, 1);
			}
		}else{
			if(kSize.length() > 0){
				kSize = kSize.substring(0, 1);
			}
			// Under one megabyte, a leading "0" only appears when the remainder is zero, for
			// example size 0. It is shown as "0.1 M" instead of "0.0 M".
			if(StringUtils.equalsCaseSensitiveNullSafe("0", kSize)){
				kSize = "1";
			}
		}
		return mSize+ "." + kSize + " M";
	}

	public static String getStringRes(int strResId) {
		return ShanliaoApplication.getSharedContext().getString(strResId);

	}

	public static boolean isDocumentFile(String fileName){
		if(!StringUtils.isEmpty(fileName)){
			String fileName_lower = fileName.toLowerCase();
			// Any non-empty name counts as a document unless it ends in one of these suffixes
			// (checked in lower case) or contains "@".
			if(!fileName_lower.endsWith(".exe") && !fileName_lower.endsWith(".zip") && !fileName_lower.endsWith(".xml")
					&& !fileName_lower.endsWith(".png") && !fileName_lower.endsWith(".jpg") && !fileName_lower.endsWith(".gif") && !fileName_lower.endsWith(".bmp")
					&& !fileName_lower.endsWith(".webp") && !fileName_lower.endsWith(".jpeg")
					&& !fileName_lower.contains("@")){

				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * @return the extension including the dot, or an empty string
	 */
	public static String getFileExtension(String filename) {
		// A dot at index 0 or at the very end yields "": "a.txt" gives ".txt", while ".bashrc" and
		// "a." both give "".
		return StringUtils.isEmpty(filename)?"":(filename.lastIndexOf(".") > 0 && filename.lastIndexOf(".") < (filename.length() -1) ? filename.substring(filename.lastIndexOf("."), filename.length()) : "");
	}
	
	public static boolean isBlank(String str) {
        if (str == null || "".equals(str.trim())) {
            return true;
        }

        return false;
    }

	/**
	 *
	 * @param str 要编码的字符串
     */
    public static String urlEncode(String str) {
        // Null or empty input is returned unchanged, and a failed encode also falls back to the
        // input.
        String newStr = str;
        if (!StringUtils.isEmpty(str)) {
            try {
				newStr = URLEncoder.encode(str, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				newStr = str;
			}
        }
        return newStr;
    }

	/**
	 *
	 * @param str 要解码的字符串
	 */
	public static String urlDecode(String str) {
		String newStr = str;
		if (!StringUtils.isEmpty(str)) {
			try {
				newStr = URLDecoder.decode(str, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				newStr = str;
			}
		}
		return newStr;
	}
	public static String formatPrice(long price) {
	    // The price is counted in hundredths, so 12345 becomes 123.45. Grouping and decimal
	    // separators follow the default locale.
	    final NumberFormat nf = NumberFormat.getNumberInstance();
	    nf.setMaximumFractionDigits(2);
	    nf.setMinimumFractionDigits(2);
	    nf.setRoundingMode(RoundingMode.DOWN);
        final double finalprice = (double) price / 100;
        return "¥ " + nf.format(finalprice);
    }
}
