/*
 * Implements the name-resolution contract by wrapping text and byte arrays in AES and by exposing
 * the current account from a key-exchange cipher. Each AES method builds a fresh AesCipher from
 * the account key string it is given, so no AES state is kept between calls. The key-exchange
 * cipher is the only shared state: getCipher creates it on first use from the EncryptedKeyStore
 * singleton, and getCurrentAccount and encryptKey both go through it. Failures in the AES methods
 * are logged and become an empty string or null.
 */
package com.lanvevo.android.crypto;

import com.lanvevo.android.bootstrap.EncryptedKeyStore;
import com.lanvevo.f.config.NameResolver;
import com.alsara.lib.behind.client.datamodel.account.Account;
import com.alsara.lib.behind.client.util.EncodingUtils;
import com.alsara.lib.behind.client.util.Logger;

public class CipherService implements NameResolver {
	private KeyExchange cipher;

	/**
	 * Creates the key-exchange cipher on the first call and returns that same instance afterwards,
	 * so getCurrentAccount and encryptKey share one key pair.
	 */
	private KeyExchange getCipher() {
		if (this.cipher == null) {
			this.cipher = EncryptedKeyStore.getInstance()
					.createDefaultEntry();
		}
		return this.cipher;
	}

	@Override
	public String decryptText(String accountKey, String rawName) {
		// Stays empty if key conversion or decryption fails, so callers get an empty string rather
		// than null.
		String resolvedName = "";
		try {
			AesCipher aesCipher = new AesCipher(AesCipher.toSecretKey(EncodingUtils
					.toBytes(accountKey)));
			byte[] bytesRaw = EncodingUtils.toBytes(rawName);
			String rawStr = com.lanvevo.android.util.DataUtils
					.bytesToString(aesCipher.decrypt(bytesRaw, 0,
							bytesRaw.length));
			resolvedName = rawStr;
		} catch (Exception ex) {
			Logger.logError(ex);
		}
		return resolvedName;
	}

	@Override
	public boolean isNull() {
		return false;
	}

	public byte[] decryptBytes(String accountKey, byte[] rawBytes) {
		byte[] resolvedBytes = null;
		try {
			AesCipher aesCipher = new AesCipher(AesCipher.toSecretKey(EncodingUtils
					.toBytes(accountKey)));
			resolvedBytes = aesCipher.decrypt(rawBytes, 0, rawBytes.length);
		} catch (Exception ex) {
			Logger.logError(ex);
		}
		return resolvedBytes;
	}

	@Override
	public String encryptText(String accountKey, String name) {
		String formattedName = "";
		try {
			AesCipher aesCipher = new AesCipher(AesCipher.toSecretKey(EncodingUtils
					.toBytes(accountKey)));
			byte[] bytesRaw = aesCipher.encryptString(name);
			// The ciphertext is returned as Base64 text from the key store, the same encoding
			// getCurrentAccount and encryptKey use.
			String rawStr = EncryptedKeyStore.getInstance().toBase64(bytesRaw);
			formattedName = rawStr;
		} catch (Exception ex) {
			Logger.logError(ex);
		}
		return formattedName;
	}

	public byte[] encryptBytes(String accountKey, byte[] rawBytes) {
		byte[] encryptedBytes = null;
		try {
			AesCipher aesCipher = new AesCipher(AesCipher.toSecretKey(EncodingUtils
					.toBytes(accountKey)));
			encryptedBytes = aesCipher.encrypt(rawBytes, 0, rawBytes.length);
		} catch (Exception ex) {
			Logger.logError(ex);
		}
		return encryptedBytes;
	}

	@Override
	public Account getCurrentAccount() {
		Account account = new Account(this.getCipher().getKeyString(),
				EncryptedKeyStore.getInstance().toBase64(
						this.getCipher().getPublicKey()));
		return account;
	}

	@Override
	public String encryptKey(Account account) {
		byte[] encrypted = this.getCipher().encryptWithKey(
				EncodingUtils.toBytes(account.getKeyString()),
				account.getPublicKey());
		return EncryptedKeyStore.getInstance().toBase64(encrypted);
	}
}
