/*
 * String helpers: turning a media path into a URL, an MD5 hex digest, a check for blank strings,
 * and a static table that maps single characters to lowercase ASCII replacements.
 */
package android.support.v4;

import android.util.SparseArray;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.regex.Pattern;

public final class StringUtils {
    private static final SparseArray<String> charMap = new SparseArray<String>();

    public static String normalizeUrl(String mediaPath) {
        if (mediaPath.startsWith("http:")) {
            ;
        } else if (mediaPath.startsWith("https:")) {
            ;
        } else if (mediaPath.startsWith("file://")) {
            ;
        } else if (mediaPath.startsWith("/")) {
            mediaPath = "file://" + mediaPath;
        } else {
            mediaPath = null;
        }

        return mediaPath;
    }


    /**
     * Maps every character of chars to replacement; a later call for the same character overwrites the earlier
     * one.
     */
    private static void mapChars(String chars, String replacement) {
        for (int i = 0, len = chars.length(); i < len; i++) {
            // The character code is used as the SparseArray key.
            charMap.put(chars.charAt(i), replacement);
        }
    }

    public static String md5(String string) {
        byte[] hash;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on that charset.
            digest.update(string.getBytes());
            hash = digest.digest();

            // Signum 1 reads the hash as a positive number, so the hex text never has a minus
            // sign.
            BigInteger bigInt = new BigInteger(1, hash);
            string = bigInt.toString(16);

            // toString(16) drops leading zeros. A hash starting with byte 0x0f gives 31 digits,
            // and one "0" is added to make 32.
            while (string.length() < 32) {
                string = "0" + string;
            }
        } catch (Exception e) {
            // Any failure, including a null input, returns null instead of throwing.
            string = null;
        }

        return string;
    }

    static {
        Pattern.compile("\\$([A-Za-z0-9_\\/]+)\\$");

        // Accented Latin letters of both cases map to their plain lowercase base. The plain "a" in
        // this list is later remapped to itself by the letter loop.
        mapChars("ÁÀÂÄáàäaàáâãäå", "a");
        mapChars("æ", "ae");
        mapChars("çÇ", "c");
        mapChars("ÈÉÊËèéêë", "e");
        mapChars("ìíîïÍÌÎÏ", "i");
        mapChars("ñÑ", "n");
        mapChars("ÓÓÖÔòóôõö", "o");
        mapChars("œ", "oe");
        mapChars("ÙÚÛÜùúûü", "u");
        mapChars("ýÿ", "y");

        // Spaces and underscores map to underscores
        mapChars(" ", "_");
        mapChars("_", "_");

        // EN
        for (char c = 'a'; c <= 'z'; c++) {
            mapChars(String.valueOf(c), String.valueOf(c));
        }

        // EN
        for (char c = 'A'; c <= 'Z'; c++) {
            mapChars(String.valueOf(c), String.valueOf(c).toLowerCase(Locale.ENGLISH));
        }

        // NUMS
        for (char c = '0'; c <= '9'; c++) {
            mapChars(String.valueOf(c), String.valueOf(c));
        }

        String[] blockedDomains = {"chammy.info", "letthemeatspam.com", "mailinator.com", "mailinator2.com", "mailinater.com",
                "mailinator.net", "mailismagic.com", "mailtothis.com", "monumentmail.com", "reallymymail.com",
                "safetymail.info", "sogetthis.com", "spamgoes.in", "spamherelots.com", "thisisnotmyrealemail.com",
                "tradermail.info", "veryrealemail.com", "streetwisemail.com"};
        System.getProperty("line.separator");
    }

    public static boolean isBlank(String s) {
        // Only null or empty counts as blank. A string of spaces does not.
        return s == null || s.length() == 0;
    }
}
