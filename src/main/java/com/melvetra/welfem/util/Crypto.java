/*
 * Encrypts and decrypts text with a symmetric cipher whose algorithm and transformation come from
 * the native methods of ApiPass, using the UTF-8 bytes of the given key string and iv string
 * directly as key and iv. Ciphertext travels as Base64 without line breaks, so decrypt expects
 * output that encrypt produced with the same key and iv. A static helper turns raw bytes into
 * lowercase hex text.
 */
package com.melvetra.welfem.util;

import android.util.Base64;
import android.util.Log;

import com.melvetra.welfem.network.ApiPass;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

    private final String password;
    private final String iv;
    private String algorithm;
    private String transformation;

    public Crypto(String pass, String iv) {
        this.password = pass;
        this.iv = iv;
        // Read once per instance; calling ApiPass statics triggers its class initialization, which
        // loads the native library first.
        algorithm = ApiPass.getAlgorithm();
        transformation = ApiPass.getTransformation();
    }

    /**
     * This method is use to encrypt message.
     *
     * @return String encrypted message
     */
    public String encrypt(String message) {
        try {
            byte[] messageByte = message.getBytes(StandardCharsets.UTF_8);
            byte[] passByte = password.getBytes(StandardCharsets.UTF_8);
            byte[] ivByte = iv.getBytes(StandardCharsets.UTF_8);

            // The UTF-8 bytes of the key string serve as the raw key, so their length must suit
            // the algorithm, or init throws InvalidKeyException.
            SecretKeySpec keySpec = new SecretKeySpec(passByte, algorithm);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivByte);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
            byte[] encryptedData = cipher.doFinal(messageByte);
            return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException
                | InvalidKeyException | InvalidAlgorithmParameterException
                | BadPaddingException | IllegalBlockSizeException err) {
            // Any cryptographic failure returns null here, so callers get null rather than an
            // exception.
            err.printStackTrace();
            return null;
        }
    }


    /**
     * This method is use to decrypt message with password and iv key.
     *
     * @return String decrypted message
     */
    public String decrypt(String body) {
        Log.d("", body);
        // Base64 decoding runs outside the try, so malformed input throws instead of returning the
        // empty string.
        byte[] message = Base64.decode(body, Base64.NO_WRAP);
        byte[] passByte = password.getBytes(StandardCharsets.UTF_8);
        byte[] ivByte = iv.getBytes(StandardCharsets.UTF_8);
        SecretKeySpec keySpec = new SecretKeySpec(passByte, algorithm);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(ivByte);
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
            byte[] encryptedData = cipher.doFinal(message);
            return new String(encryptedData, StandardCharsets.UTF_8);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException
                | InvalidAlgorithmParameterException | InvalidKeyException
                | IllegalBlockSizeException | BadPaddingException err) {
            err.printStackTrace();
            // Decryption failures, such as a wrong key or iv leading to bad padding, return the
            // empty string, unlike the null from encrypt.
            return "";
        }
    }

    private static final char[] HEX_ARRAY = "0123456789abcdef".toCharArray();

    /**
     * This method is use to convert byte[] array to a hex String.
     *
     * @param bytes byte[] array
     * @return String
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF turns negative bytes into 0 to 255; e.g. byte -1 becomes 255,
            // giving high nibble 15 and low nibble 15, written as ff.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

}
