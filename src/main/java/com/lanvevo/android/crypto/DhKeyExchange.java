/*
 * Runs one side of a Diffie-Hellman exchange over a fixed group. getPublicKey makes a fresh key
 * pair, keeps the private half in a field and returns the public value. encrypt then combines that
 * private key with the peer's public value to derive a 32-byte shared key. getPublicKey must be
 * called before encrypt or encryptWithKey, and each new call replaces the private key. Failures
 * are logged and reported as a null return.
 */
package com.lanvevo.android.crypto;

import com.alsara.lib.behind.client.util.Logger;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPublicKeySpec;

/**
 * perform a Diffie-Hellman key exchange procedure
 */
public class DhKeyExchange extends KeyExchange {
    private static final BigInteger generator = new BigInteger("2");
    /**
     * The fixed modulus both sides must share; the generator above is 2.
     */
    private static final BigInteger prime = new BigInteger("179769313486231590770839156793787453197860296048756011706444423684197180216158519368947833795864925541502180565485980503646440548199239100050792877003355816639229553136239076508735759914822574862575007425302077447712589550957937778424442426617334727629299387668709205606050270810842907692932019128194467627007");
    private static final DHParameterSpec paramSpec = new DHParameterSpec(prime, generator);

    private DHPrivateKey privateKey;

    @Override
    public byte[] encrypt(byte[] mine) {
        byte[] key = null;
        try {
            BigInteger bigInt = new BigInteger(1, mine);
            DHPublicKeySpec dhSpec = new DHPublicKeySpec(bigInt, prime, generator);
            KeyFactory keyFactory = KeyFactory.getInstance("DH");
            DHPublicKey herPubKey = (DHPublicKey) keyFactory.generatePublic(dhSpec);

            KeyAgreement ka = KeyAgreement.getInstance("DH");
            // Fails while privateKey is still null because getPublicKey has not run, which ends in
            // the logged null return.
            ka.init(privateKey);
            ka.doPhase(herPubKey, true);
            byte[] aesKey = ka.generateSecret();
            // The secret goes through a positive BigInteger and back, which drops leading zero
            // bytes or adds a zero sign byte. copyOf then cuts or zero-pads the result to exactly
            // 32 bytes. For example, if the secret's first byte has its top bit set, the key
            // becomes 0x00 followed by the secret's first 31 bytes.
            key = Arrays.copyOf(new BigInteger(1, aesKey).toByteArray(), 32);
        } catch (Exception e) {
            Logger.logError(e);
        }
        return key;
    }

    @Override
    public byte[] getPublicKey() {
        byte[] publicKey = null;
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("DH");
            keyGen.initialize(paramSpec);

            KeyPair keypair = keyGen.generateKeyPair();
            privateKey = (DHPrivateKey) keypair.getPrivate();

            DHPublicKey pubKey = (DHPublicKey) keypair.getPublic();
            BigInteger bigInt = pubKey.getY();

            // toByteArray is signed, so the result may carry an extra leading zero byte; the
            // receiver must read it as unsigned, as encrypt does.
            publicKey = bigInt.toByteArray();
        } catch (Exception e) {
            Logger.logError(e);
        }
        return publicKey;
    }

    @Override
    public byte[] encryptWithKey(byte[] pubKey, String key) {
        return encrypt(pubKey);
    }

    @Override
    public String getKeyString() {
        return privateKey != null ? privateKey.toString() : "";
    }
}
