/*
 * Shared by the HMAC functions. It checks for a key and computes the MAC with javax.crypto over
 * the UTF-8 bytes of key and message. The digest is written as lowercase hex or as Base64.
 */
package LanbeTra;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Base of the HMAC functions: the value is the message, args[0] the key, and an optional args[1] the output
 * encoding ("hex", the default, or "base64"). Text is taken as UTF-8.
 */
public abstract class HmacFunctionBase extends FunctionBase {

    /**
     * Each constant's name is used as the JCA algorithm name for both Mac.getInstance and
     * SecretKeySpec, so the spellings must stay exact.
     */
    public enum Algorithm {
        HmacMD5, HmacSHA1, HmacSHA256
    }

    /**
     * A null value is hashed as the empty message, while a missing or null key throws before any
     * work is done.
     */
    protected String computeHmac(String value, String[] args, Algorithm algorithm) throws ApiException {
        if (args == null || args.length < 1 || args[0] == null) {
            throw new ApiException(algorithm.name(), "The " + algorithm.name() + " function needs a key as its first argument.");
        }
        // The encoding is trimmed and lowercased, so " Base64 " is accepted; a null second
        // argument means hex.
        String encoding = args.length > 1 && args[1] != null ? args[1].trim().toLowerCase() : "hex";
        byte[] digest;
        try {
            Mac mac = Mac.getInstance(algorithm.name());
            mac.init(new SecretKeySpec(args[0].getBytes(StandardCharsets.UTF_8), algorithm.name()));
            digest = mac.doFinal((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException ex) {
            throw new ApiException(algorithm.name(), "Unable to compute " + algorithm.name() + ": " + ex.getMessage(), ex);
        }
        if (encoding.equals("base64")) {
            return ConfigUtil.encodeToString(digest);
        }
        // An empty encoding falls through to hex, like a missing one. Any other name is rejected,
        // but only after the MAC has been computed.
        if (!encoding.equals("hex") && encoding.length() > 0) {
            throw new ApiException(algorithm.name(), "Unknown output encoding " + args[1] + " (use hex or base64).");
        }
        StringBuilder hex = new StringBuilder(digest.length * 2);
        // Each byte gives two lowercase digits, high nibble first; for example, byte 0xAF (-81)
        // gives "a" then "f". The masks drop the sign bits that shifting a negative byte carries
        // in.
        for (byte b : digest) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
