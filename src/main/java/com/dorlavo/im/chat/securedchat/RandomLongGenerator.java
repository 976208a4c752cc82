/*
 * Transforms a long through Random.random, falling back to returning the input unchanged when
 * linking the native method fails.
 */
package com.dorlavo.im.chat.securedchat;

import com.lanvevo.android.crypto.LongTransform;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.utils.Random;

public class RandomLongGenerator implements LongTransform {

	@Override
	public long transform(long value) {
		try
		{
		return Random.random(value);
		} catch(UnsatisfiedLinkError e) {
			Logger.logError(e);
			return value;
		}
	}

}
