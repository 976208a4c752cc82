/*
 * Holds two fixed pools of five RSA key entries each and picks one entry from each pool at random
 * when the class loads. The entry from pool A backs the static encryptor, and the one from pool B
 * backs the decryptor; both ciphers are built from their entry's public key string. The getKeyId
 * methods report which entries were picked. The four process wrappers share the two ciphers, so
 * every call in one run uses the same pair. Each wrapper returns null instead of throwing when
 * processing fails.
 */
package com.lanvevo.android.crypto;

import com.lanvevo.android.util.RsaCipher;
import com.alsara.lib.behind.client.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RsaKeys {

	/**
	 * Pool the encryptor is chosen from: five RsaKey entries, each built from two strings.
	 */
	private static List<RsaKey> keysA;
	
	/**
	 * Pool the decryptor is chosen from, also five entries.
	 */
	private static List<RsaKey> keysB;
	
	/**
	 * Entry picked from keysA at class load; it stays fixed for the rest of the run.
	 */
	private static RsaKey selectedKeyA;
	
	private static RsaKey selectedKeyB;
	
	/**
	 * Built from the selected A entry; stays null if setup failed during class load.
	 */
	private static RsaCipher encryptor;
	
	/**
	 * Built from the selected B entry's public key; stays null if its setup failed.
	 */
	private static RsaCipher decryptor;
	
	static {
		
		keysA = new ArrayList<RsaKey>();
		
		keysA.add(new RsaKey("e6a67d3e284ec495026ab2b9d82ecdd375247662", "MIIBIjANBgkqhkiG9w0LZYMSXSXVRI6XKVCPTqUSRKUF4NMFioFqstK46oqcYV64aCM9XlQ+Tl/AkjLIO2b5A3G5rwYJzzTc9vAR5tqmhdMhW83qqUIT6P29q5C9DcZNHJ7PK/T6ptqKZhqH1+vKIFV+WTC8KsxRb5+J25QYWV9x6rAsCHgCEw/arDHKZVnuIVM6IlpdMkmQSTDloY0kMiw2mzhg1pSSS6n6MzjTJ6CjdBh6kuCi6U3owuCeRSlfEAj9gyip+AL+o59TQvznOeSvYv5D400NBLWuBN88w5bJLmMQ026FftE1NLsOxd6o1dU34f6S5/ueu+bjjOrausOp7a22UtsWCcompMJF4e2HElKlaVS2QvNNsPdfCnT9XIWRZDOC"));
		
		keysA.add(new RsaKey("4cbb2b2d68e1eb2a210bbde5c0c6bef10b2a2f19", "MIIBIjANBgkqhkiG9w0CFGHVKCBSMN1HHOGGDvUGFXGJoFyltyHCfrq3qlJNCu2a6l/sdu/lSlvLFpW2sdzMBuJ0I0aSMgMZ6x+56SMe5KxL66dD+hsQWyA1d6PhHjzh7OjBdbQVXkcOv98wIdU3+J6nC8pYxVw0RKpmL6a973xiWoda4O9WlNs6qDpOZIVe1qBcvmtl3xWbZjZvDrmM6sX2XasqzkMCVQ/vR5lAF7pqQyUf6zVAj3KMCSGMBVm7NEAQKNHSSMrya132dWgTV34vb2IYMyzBlT8vh/nElrzfdNXvDRtMXQvax6tGWt+AoZqQeEaMth1cDDN6Rl/uIzWbRN9sH5Y7MYWFak2pss/86XBLvRZbwEQFx59mPo3dTeTAXLTZ"));
		
		keysA.add(new RsaKey("aa845894b01c4228ed29878802747d73304b4a84", "MIIBIjANBgkqhkiG9w0WTDMNVBNIBA8PRTASNsXTXLQO0yKn1M1J4tEEFNYs9AAO+gzKxBIf2o6sfUnptQT1BGmwZPng2oi0swKCsFhluhsFYKNv555wnVsu95s5Cck6hSL3xm7jfOM43CXHi2ICtrswqDprTKt+DKWhvUuKryAS51k2hYFsw8+y/dgsOfqo66rAre0VEWu6CClx8I13ZSKAJysteqBP7W+ai95n+MtGotkDH90NCkEbRNLbW7AxPqQoj9B9zEIceVsjiFiFfwoeb04q0wD70xF4LLLzHmheBAAQ+RIo0TldEUkRKJrnIGEENqhFAEL3NlYWjGKN+qFeOaBI6sH4bbqGJgVkOysuRZo+CoFKyuRpb23QcJm4gsMBIMHX"));
		
		keysA.add(new RsaKey("2e7f4ff139820da8362bec3cc0974a048bb27504", "MIIBIjANBgkqhkiG9w0QBKYAFUQAVA4LKUHCNxTZDUMDa38LWjWQ2pNKQt12tNgFkCnKpBxY3YPUFH6Ga0Fwp2WxuBNiVkms4RojtAXmItfa/kAMHAVMzungHowo2W7meoNDmpdf5mQTpDsqju6AA9PISGYLg3f9v7Ln7Cf22VBLb72wJEqZUFcyAKAlDxWZbfVsT8uZAqnZrl3isy7Evs/o5S2BCA0VrozfwVaQTBNBfO6p+lFmHnXv5lYMIPLe2v+KAT8fJiJnEn74vsOYpNVqsuLTi2KMO3oGguJArIEaDnAWZtlJZDvs4KDdlsEqC8iqPf+MjJix+zDDDuMnyy1TkB9TlwfOfkKkgsq76XeEbT4OWOWl05FBEM5zctlX8DMUOSGN"));
		
		keysA.add(new RsaKey("30a663de5617b8d08accca8a7b019ef41116f2b3", "MIIBIjANBgkqhkiG9w0NAMESYZOAFD6XGUBDDeYSKLGMq6b/MzL8ChkGnxrZAPxzv2tu8s7mT/kMacbwc+FFyUjF6Dsa+aRSCXOvbMU+EfiyAd4rfLWend2L8PEV8PA6ncHGlwgP2YIvUsFk1Flz7QWLbUGQmHWd8+cwfU9EZd2r83kroIeDmIIUKDI9WK+evJ+S4E3+s9Nrfa1/P6DWS8gLhk8e9s1SwXKY4Di+kG2Kuqu4OUlA4FvEhyTlRP4u/61dB+rdoMk6sqmMuMvvgJ+lSKCQQbiSYdk8mOVU42b+4ZS/oL2Q5Dp5uVhacx7pbbKh/0hBjZHAHVQ01kOcs+Fpk05e9xO0yB5oLKYDMbfEBFhLp2Fp0H31v3lZwVOD1FPVYNME"));
		
		keysB = new ArrayList<RsaKey>();
		
		keysB.add(new RsaKey("8a64e68d289338301047ac640a7a795355e77b09", "MIIBIjANBgkqhkiG9w0LGIDSYOZKOF4OEGOEUnWPJWKUlKxOMghe0Jb0pPUKV72KkXhj4Od+VMv+3DkYywMUnKJEwbpQ1avIW/Kc/jtRQYTqPGqgAVFp0NdwwWCq8TuHDqB9SvBiz6COnYfwMswm8XLEwc0YMP/H55eLuLFq2+FCjB6Sjldghcqii8SEHFZue2i2jBhqbewb4hLTEQFvgLs+Df4fGMHEtdV4GGWaNMPvN0dxa7Zz5JFJ7ZydmlavaHQIvgpSw8QUkBGCDG1pRMZ38U2hYwxc8CIcBTJAvMUKNK5CINrhFCXFqs8jYDf2dArPVQwueeC8QIeaY8/cIgZAMsxOVouFE1jraNPsk1daTYuRk+7zDvolu8zxNUx26ANHSIAR"));
		
		keysB.add(new RsaKey("68b9da1543c6bcbd3ddde2872d0bedb62d5522ab", "MIIBIjANBgkqhkiG9w0RHNOCVZLAEM5LOCVOIcUGKEOXuhv40BWyRXd4MdSVWp67sAD/bSc5vA9MVOgf55enFcqxCX7nvBTZcG23jRVkJLVghbHX0fw3gTl5FrwAQbit1tIzj1WHXWoOc5B1l3Okmhp9dYUInNZ+DPFSMAuucSYoi9Umpl0aJTx3bg+u1T41sSFNGhvb0CTk/gxW3BwmG36O9MYDOPg3rLuzE5sAF0pGWsfGDsC76UyG/kuROGQ0isLNY6tLqgme9VxtLBW1RX66ogyXqOGYXSziMeeR6F9DdcBWni9+7Rr0k/sMB+ndl1l8GsczelB4k4FaOMCSHKrbzv2uHhXAAjAqZAF+6lGu4XCOlETP/L252f2d4gKtrBDVNVQT"));
		
		keysB.add(new RsaKey("6c4d5838c70e7deaa196c11d48c28ce7aa167665", "MIIBIjANBgkqhkiG9w0BTOJYGAAWNZ5EGWTOKnBVCVMFofosA7OC/7mWwS7dsmWtExm4W9wrzJMMaSDFQlgu5AtE3+27pD4URVtvfugOmEtKPkb/kqJse5BbzWzOvntdKKX/1ELxy1/+2J2gBLejNu8m94G5lI4W7B2WQ897k9Rfa6rm5SeKjB79Np3XUnSWGHiEqGYaDY+7n79u7vWYPYlK3F1Iz2bqsNzZFEsvPVREbNpfc5Azp7lNK9tJq45v4uoR+fTeYEw9Hc8JCfj3yqmo/Xh0rW9fvSlUJ/wuaQFreKrLEUoqmfdCha8jBARqatSOqEi64rb6aey2lxONhaV8D4e62GaPphOHycNeEM4HsvYYUO6AgWDQC5mUmFi54sDJYYFX"));
		
		keysB.add(new RsaKey("237793652a89b87317b636799bdb6c182e6adeef", "MIIBIjANBgkqhkiG9w0EVMJGRMSXTW0OYIEHTuNAGCBYfN9sNj3kwMNlwKsEdukTtBhOMpQhzTsJ6ws/k+ysWdSLqocd0hVKQl0MUBqY6RHfkWNwf0rt4w/z+z75f1lZ5gQodRvWDuLx5HfjZOic0g1DuFluxNUdoATdVc3b0f5SDCpSAczdOV3zQSomI/qPKSyOy9vL7kK3kmB8NzeHDD0ezNFmyl0/VH+7lOB37/iv7Ci8AozUO6eEqJU0MHAmLETmGPJb4Kx/ERUz6gTk7VVThsGMGIoIYV1jOsHyWqDa6/jOYRJGQhkNsTzCEWxCmYTvAxddbVIrZ24J5Q5G/ri0ZFg/3+o471tUvZokIftj98HtBCRvAsgmB2Lz9LMgHtZCMSZJ"));
		
		keysB.add(new RsaKey("aca3a71971721e60387725ce15eb92423b95b362", "MIIBIjANBgkqhkiG9w0TNNSTDABNAL2HCLWSHyYJKCQL0PPNQA2CasNxcBShSTY1llV4JvfTmdI1p47e8UjWGTkX7qQdKWoAKJjvZVp3ejTTsf+/SyAjqLeQKKpDo+IQ3v4s0IxwgqnmEaaz3apuvRwwZQewrwH8yo/vpyAsmbdKV3myk3IOpDSjf3PQ7Edj2nz2yvrqiwPED8hjKHLhJP+mZpamrKJDABkH3hAc/hlQ2px9tMlWUosjJMVuunPqon2/KLx8wAV+/ncne7LwRTvI6Gu3Yy8NCM7im9JF3/++H2e8JIvOX9iodFZC6wtLyVHGVu8mu1LwOCHR7SBVWw6nwgzljUe82gfYPjjHuZAxCoJC0xZf6qn++MDCUWt4JEUGHPGW"));
		
		try {
			
			Random rand = new Random();
			
			// nextInt(5) returns 0 through 4, which covers every index of the five-entry pools.
			// Entries added to a pool would never be picked, and removing one could make get
			// throw.
			int i = rand.nextInt(5);
			
			int j = rand.nextInt(5);
			
			selectedKeyA = keysA.get(i);
			
			selectedKeyB = keysB.get(j);
			
			// Both entries are stored before parsing, so getKeyIdA and getKeyIdB still work if a
			// parse throws. A failure in this first parse also leaves decryptor null.
			encryptor = new RsaCipher(RsaCipher.parseKey(selectedKeyA.getPublicKey()));
			
			decryptor = new RsaCipher(RsaCipher.parseKey(selectedKeyB.getPublicKey()));
			
		} catch (Exception ex) {
			
			Logger.logError(ex);
			
		}
		
	}
	
	/**
	 * Reports which A entry the encryptor was built from.
	 */
	public static String getKeyIdA() {
		
		return selectedKeyA.getKeyId();
		
	}
	
	public static String getKeyIdB() {
		
		return selectedKeyB.getKeyId();
		
	}
	
	/**
	 * Passes the text straight to the decryptor. Any failure, including a null decryptor, is
	 * printed as a stack trace rather than logged, and null is returned.
	 */
	public static byte[] decryptString(String text) {
		
		byte[] result = null;
		
		try {
			
			result = decryptor.process(text);
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		return result;
		
	}
	
	/**
	 * Same as decryptString but for raw bytes, with failures sent to Logger instead.
	 */
	public static byte[] decryptBytes(byte[] inData) {
		
		byte[] result = null;
		
		try {
			
			result = decryptor.process(inData);
			
		} catch (Exception e) {
			
			Logger.logError(e);
			
		}
		
		return result;
		
	}
	
	/**
	 * Encrypts with the selected A key; as in decryptString, failures are printed and give null.
	 */
	public static byte[] encryptString(String text) {
		
		byte[] result = null;
		
		try {
			
			result = encryptor.process(text);
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		return result;
		
	}
	
	/**
	 * Byte form of encryptString; failures are logged and give null.
	 */
	public static byte[] encryptBytes(byte[] inData) {
		
		byte[] result = null;
		
		try {
			
			result = encryptor.process(inData);
			
		} catch (Exception e) {
			
			Logger.logError(e);
			
		}
		
		return result;
		
	}
	
}
