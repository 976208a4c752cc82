/*
 * Subclasses encrypt with their own key or a given key and expose their public key.
 */
package com.lanvevo.android.crypto;

public abstract class KeyExchange {
	public abstract byte[] encrypt(byte[] input);
	public abstract byte[] encryptWithKey(byte[] input, String key);
	public abstract byte[] getPublicKey();
	public abstract String getKeyString();
}
