/*
 * Performs a Diffie-Hellman style exchange over a fixed prime with generator 2. A random private
 * exponent yields the public value, and raising a remote value to that exponent yields the shared
 * result, which encrypt returns as 32 bytes. The exponent is the only mutable state, and
 * encryptWithKey may replace it, which changes every later public value and result.
 */
package com.lanvevo.android.crypto;

import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;

public class DhCipher extends KeyExchange {
	private String keyString = "";
	private BigInteger prime;
	private BigInteger generator;
	private BigInteger privateExponent;

	public DhCipher() {
		this.prime = new BigInteger(
				"179769313486231590770839156793787453197860296048756011706444423684197180216158519368947833795864925541502180565485980503646440548199239100050792877003355816639229553136239076508735759914822574862575007425302077447712589550957937778424442426617334727629299387668709205606050270810842907692932019128194467627007");
		this.generator = new BigInteger("2");
		 // The random exponent has one bit fewer than the prime, so it always lies below the
		 // prime.
		 this.privateExponent = new BigInteger(this.prime.bitLength() - 1,
				new SecureRandom());
	}

	public BigInteger computePublicValue() {
		return this.generator.modPow(this.privateExponent, this.prime);
	}

	@Override
	public byte[] getPublicKey() {
		return this.computePublicValue().toByteArray();
	}

	public BigInteger modPow(BigInteger remoteKey) {
		// Agree on the secret code
		return remoteKey.modPow(this.privateExponent, this.prime);
	}

	@Override
	public byte[] encrypt(byte[] input) {
		byte[] output = null;
		try {
			// Agree on the secret code
			BigInteger m = this.modPow(new BigInteger(1, input));
			BigInteger n = new BigInteger(1, m.toByteArray());
			output = n.toByteArray();
			// Forces the length to 32: a longer array keeps only its first 32 bytes, while a
			// 20-byte array gets 12 zero bytes appended.
			output = Arrays.copyOf(output, 32);
		} catch (Exception ex) {
			Logger.logError(ex);
		}
		return output;
	}

	@Override
	public byte[] encryptWithKey(byte[] input, String key) {
		byte[] output = null;
		try {
			BigInteger remoteKey = null;
			// A differing key string replaces the current exponent
			if (!StringUtils.equalsCaseSensitiveNullSafe(key,
					this.getKeyString())) {
				// A key that isn't a decimal integer throws here, before the exponent changes, so
				// the method logs the error and returns null.
				remoteKey = new BigInteger(key);
				this.privateExponent = remoteKey;
			}
			output = this.encrypt(input);
		} catch (Exception ex) {
			Logger.logError(ex);
		}
		return output;
	}

	@Override
	public String getKeyString() {
		String result = "";
		if (this.privateExponent != null) {
			result = this.privateExponent.toString();
		}
		return result;
	}

}
