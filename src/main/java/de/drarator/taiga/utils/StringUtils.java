/*
 * Offers string helpers that treat the literal text "null" like a missing value, hash text with
 * MD5, and read a stream fully into a string.
 */
package de.drarator.taiga.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {

    public static Boolean isNull(String text){
        // Matches "null" in any case, such as "NULL", as well as a real null reference.
        return text == null || text.equalsIgnoreCase("null");
    }

    public static String md5(String text){
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        byte[] bytes = text.getBytes();
        md5.update(bytes, 0, bytes.length);
        // The digest is read as a positive number and written in lowercase hex.
        return new BigInteger(1,md5.digest()).toString(16);
    }

    public static String getNotNullText(String text){
        if(text == null || text.equalsIgnoreCase("null")){
            return "";
        } else {
            return text;
        }
    }

    public static String inputStreamToString(InputStream inp){
        BufferedInputStream bis;
        ByteArrayOutputStream buf;
        int result;
        try {
            bis = new BufferedInputStream(inp);
            buf = new ByteArrayOutputStream();
            // Reads byte by byte until end of stream. The bytes are decoded with the platform
            // default charset, and any failure yields the empty string.
            for (result = bis.read(); result != -1; result = bis.read()) {
                buf.write((byte) result);
            }
            return buf.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

}
