/*
 * Hex MD5 digests of a file (uppercase) or of a UTF-8 string (lowercase). The two forms differ
 * only in letter case, so compare results produced by the same method.
 */
package com.garlelor.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5
 */
public class Md5Util {

    /**
     * 文件的 MD5（大写），读取失败返回 null
     */
    public static String md5sum(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            // Reads in 8 KB chunks so large files are never held whole in memory; read returns -1
            // at the end of the file.
            while ((len = in.read(buffer)) > 0) {
                md.update(buffer, 0, len);
            }
            return toHex(md.digest()).toUpperCase();
        } catch (Exception e) {
            LogUtil.e("Md5Util", "文件MD5失败：" + e.getMessage());
            return null;
        }
    }

    /**
     * 字符串的 MD5（小写）
     */
    public static String getMd5(String text) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff turns the signed byte into 0..255, so -1 prints as "ff". %02x pads 10 to
            // "0a", giving 32 characters for the 16-byte digest.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
