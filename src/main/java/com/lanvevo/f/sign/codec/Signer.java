/*
 * Builds request signatures with a single shared instance. The signed text is the body, then a
 * fixed decoded part, then the timestamp in decimal, and it is MACed through HmacMd5.
 */
package com.lanvevo.f.sign.codec;

/**
 * 签名生成器
 */

public final class Signer {
    private static final Signer INSTANCE = new Signer();

    private Signer() {

    }

    public static Signer getInstance() {
        return INSTANCE;
    }

    private String signPart(String envKey) {
        // Decodes with Base64Decoder and re-encodes the bytes as hex.
        return HexEncoder.toHex(Base64Decoder.decode(envKey));
    }

    public String sign(String body, long timestamp) {
        String code;
        try {
            // HmacMd5 catches its own failures and returns null, so this catch handles only
            // exceptions thrown while building the message.
            code = HmacMd5.hmacMd5Hex("Cil%F^@4qa0C5LmDqlWG^rix6Uex%ajjQyIG3Kzyy8JJrWJu241%YXz3!vk^cflN",
                    body + signPart("khfK+0umgZwMRGHPNVBLeb2Jn7vds14UyTrA/x6zXSiEDFpc93QOCoWl8jYaqt5I") + String.valueOf(timestamp));
        } catch (Exception e) {
            e.printStackTrace();
            code = "";
        }
        return code;
    }
}
