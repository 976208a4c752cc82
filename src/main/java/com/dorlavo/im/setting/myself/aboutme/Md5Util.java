/*
 * Turns a string into its lowercase hex MD5 digest and checks whether that digest is in the list
 * newStringList returns.
 */
package com.dorlavo.im.setting.myself.aboutme;

import java.security.MessageDigest;
import java.util.ArrayList;

public class Md5Util {

	private static ArrayList<String> newStringList() {
		return new ArrayList<String>();
	}
	
	private static String md5Hex(String source) {
		// 用来将字节转换成 16 进制表示的字符
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
				String s = null;
				try {
					// getBytes uses the platform default charset, so the digest of non-ASCII text
					// depends on it.
					byte[] strTemp = source.getBytes();
					MessageDigest mdTemp = MessageDigest.getInstance("MD5");
					mdTemp.update(strTemp);
					byte[] md = mdTemp.digest();
					// 把密文转换成十六进制的字符串形式
					int j = md.length;
					char str[] = new char[j * 2];
					int k = 0;
					for (int i = 0; i < j; i++) {
						byte byte0 = md[i];
						// Each byte gives two hex digits, high nibble first: 0xA3 gives 'a' then
						// '3', so 16 digest bytes become 32 characters.
						str[k++] = hexDigits[byte0 >>> 4 & 0xf];
						str[k++] = hexDigits[byte0 & 0xf];
					}
					s = new String(str);

				} catch (Exception e) {

				}
				// Returns null if hashing throws.
				return s;
	}
	
	public static boolean containsHash(String source) {
		return newStringList().contains(md5Hex(source));
	}
}
