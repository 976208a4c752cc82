/*
 * Maps a string to the lowercase hex MD5 digest of its encoded bytes, for use as a string mapper.
 */
package com.lanvevo.android.crypto;

import com.alsara.lib.behind.client.provider.StringMapper;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class Md5Hasher implements StringMapper {

	private final String[] hexChars = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	private String toHex(byte[] buf) {

		StringBuffer ret = new StringBuffer();

		for (int i = 0; i < buf.length; i++) {

			ret.append(this.byteToHex(buf[i]));

		}

		return ret.toString();

	}

	private String byteToHex(byte thisByte) {

		int byt = thisByte;

		// Moves a negative byte into 0 to 255, so -1 becomes 255, which gives digits 15 and 15 and
		// the text "ff"; every byte yields exactly two characters.
		if (byt < 0) {

			byt += 256;

		}

		int v1 = (byt) / 16;

		int v2 = (byt) % 16;

		return this.hexChars[v1] + this.hexChars[v2];

	}

	@Override
	public String mapString(String input) {

		return this.md5(input, "UTF-8");

	}

	public String md5(String input, String charSet) {

		String result = "";

		try {

			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");

			// An unknown charset name falls back to UTF-8, while an illegal name throws and leaves
			// the result empty.
			if (Charset.isSupported(charSet)) {

				digest.update(Charset.forName(charSet).encode(input));

			} else {

				digest.update(Charset.forName("UTF-8").encode(input));

			}

			result = this.toHex(digest.digest());

		} catch (Exception ex) {

		}

		return result;

	}

}
