/*
 * Static string helpers: null-tolerant comparisons and emptiness checks, removal of invisible
 * characters, short count labels such as "12.3K", a forgiving UTF-8 decoder, and a keyed MAC
 * written as lowercase hex. Null handling differs by method: isEmpty, equals and
 * containsIgnoreCase accept null, while getLastWord and the one-argument trim need a non-null
 * string.
 */
package com.bridalio.utils;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.jetbrains.annotations.Nullable;

public class StringUtils {
    public final static String EMPTY = "";
    private static final String TAG = StringUtils.class.getSimpleName();
    public static final String SYMBOL_COMMA = ",";

    private static final int THOUSAND = 1000;
    private static final int MAX_DIVIDE_BY_COMMAS_COUNT = 10000;
    private static final String[] UNIT = {"", "K", "M", "B"};
    public static final char SYMBOL_ZERO_WIDTH_SPACE = '\u200B';

    public static boolean containsIgnoreCase(String str, String searchStr)     {
        if (str == null || searchStr == null) return false;

        return str.toLowerCase().contains(searchStr.toLowerCase());
    }

    public static String getLastWord(String str, String symbol) {
        // When the symbol is absent, i is -1 and the whole string comes back; i + 1 skips one
        // character, so "a.b.c" with "." gives "c".
        int i = str.lastIndexOf(symbol);
        return str.substring(i + 1, str.length());
    }

    public static String trim(String str){
        // Removes matching characters anywhere in the string, not only at the ends: control,
        // format, private-use, unassigned, line and paragraph separator characters, and U+FFF0 to
        // U+FFFF. Ordinary spaces are kept.
        return str.replaceAll("[\\p{Cc}\\p{Cf}\\p{Co}\\p{Cn}\\p{Zl}\\p{Zp}\\uFFF0-\\uFFFF]", "");
    }

    private static String divideNumberByCommas(long number) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        // Groups every three digits with ',' whatever the locale: 1234 gives "1,234" and -9876
        // gives "-9,876".
        DecimalFormat decimalFormat = new DecimalFormat("#,###", symbols);
        return decimalFormat.format(number);
    }

    public static boolean equals(CharSequence cs1, CharSequence cs2) {
        if (cs1 == cs2) {
            return true;
        }
        if (cs1 == null || cs2 == null) {
            return false;
        }
        int length = cs1.length();
        if (length != cs2.length()) {
            return false;
        }
        // Only two Strings use String.equals; any other mix, such as a String and a StringBuilder
        // holding the same characters, is compared char by char and counts as equal.
        if (cs1 instanceof String && cs2 instanceof String) {
            return cs1.equals(cs2);
        }
        // Step-by-step comparison of CharSequences.
        for (int i = 0; i < length; i++) {
            if (cs1.charAt(i) != cs2.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmpty(@Nullable CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(@Nullable CharSequence str) {
        return !isEmpty(str);
    }

    public static CharSequence notEmpty(CharSequence... texts) {
        // Returns the first argument that is neither null nor empty, or null when none qualifies,
        // including a call with no arguments.
        for (CharSequence text : texts) {
            if (!isEmpty(text)) {
                return text;
            }
        }
        return null;
    }

    public static String trim(String src, String defaultValue) {
        // String.trim strips characters up to U+0020 from both ends; a null, empty or all-blank
        // input yields defaultValue, so "  " gives the default and " a " gives "a".
        if (!TextUtils.isEmpty(src)) {
            src = src.trim();
        }
        return TextUtils.isEmpty(src) ? defaultValue : src;
    }

    public static String transformCountAsBig(long count) {
        // Negative counts are always below the threshold, so they get commas, as do 0 to 9999.
        if (count < MAX_DIVIDE_BY_COMMAS_COUNT) {
            return divideNumberByCommas(count);
        }
        double tmp = count;
        int cnt = 0;
        // One unit step per division by 1000: 12345 gives "12.3K" and 1500000 gives "1.5M".
        // String.format uses the default locale, so the decimal mark may differ. A value that
        // would round up to 1000.0 moves on to the next unit, so 999950 gives "1.0M".
        while (tmp >= THOUSAND - 0.05) {
            tmp /= THOUSAND;
            cnt++;
        }
        return String.format("%.1f%s", tmp, UNIT[cnt]);
    }

    /*
    * Decodes a UTF-8 byte array, skipping invalid or truncated sequences, undefined and control
    * characters and U+FFF0 to U+FFFF. If the array is null, then the default is returned instead.
    */
    public static String readUtf(byte[] src, String defaultValue) {
        if (src == null) return defaultValue;
        int i = 0;
        int len = src.length;
        StringBuilder out = new StringBuilder();
        while (i < len) {
            int c = src[i++] & 0xFF;
            int c2, c3, c4;
            boolean cont = true;
            // The lead byte's top four bits choose the length: 0 to 7 is one byte, 12 and 13 two,
            // 14 three, 15 four, and 8 to 11 is a continuation byte.
            switch (c >> 4) {
                case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7: {
                    break;
                }
                case 12: case 13: {
                    // 110x xxxx, 10xx xxxx
                    if ((i + 1) <= len) {
                        // Validation runs first, and the continuation bytes are consumed even when
                        // it fails, so a bad sequence is dropped whole. Example: C3 A9 gives 0x03
                        // << 6 | 0x29 = 0xE9.
                        cont = validateBytes(src, i, 1);
                        c2 = src[i++] & 0xff;
                        c = ((c & 0x1F) << 6) | (c2 & 0x3F);
                    } else {
                        // Pushes i past len so the check below drops the truncated lead byte and
                        // the loop then ends.
                        i += 1;
                    }
                    break;
                }
                case 14: {
                    // 1110 xxxx, 10xx xxxx, 10xx xxxx
                    if ((i + 2) <= len) {
                        cont = validateBytes(src, i, 2);
                        c2 = src[i++] & 0xff;
                        c3 = src[i++] & 0xff;
                        c = ((c & 0x0F) << 12) | ((c2 & 0x3F) << 6) | ((c3 & 0x3F) << 0);
                    } else {
                        i += 2;
                    }
                    break;
                }
                case 15: {
                    if ((i + 3) <= len) {
                        cont = validateBytes(src, i, 3);
                        c2 = src[i++] & 0xff;
                        c3 = src[i++] & 0xff;
                        c4 = src[i++] & 0xff;
                        // Example: F0 9F 98 80 gives 0x1F000 | 0x600 = 0x1F600.
                        c = ((c & 0x0F) << 18) | ((c2 & 0x3F) << 12) | ((c3 & 0x3F) << 6) | ((c4 & 0x3F) << 0);
                    } else {
                        i += 3;
                    }
                    break;
                }
                default: {
                    // A stray continuation byte (10xx xxxx) starts no sequence and is skipped
                    // alone.
                    cont = false;
                    break;
                }
            }

            // One-byte values reach this test too, so tab, newline and the other ASCII controls
            // are dropped as well.
            if (i > len || !cont || !Character.isDefined(c) || Character.isISOControl(c) ||
                    c >= 0xFFF0 && c <= 0xFFFF) {
                continue; // just skip it
            }

            if (c >= 0x00010000 && c <= 0x0010FFFF) {
                // Code points above U+FFFF become a UTF-16 surrogate pair: for 0x1F600, c2 is
                // 0xF600, which gives 0xD83D and then 0xDE00.
                c2 = c - 0x00010000;
                out.append((char)(0xD800 | (c2 >> 10))); // high 10 bits
                out.append((char)(0xDC00 | (c2& 0x03FF))); // low 10 bits
            } else {
                out.append((char)c);
            }
        }
        return out.toString();
    } // readUtf

    private static boolean validateBytes(byte[] b, int i, int l) {
        int c;
        while (--l >= 0) {
            // validate top bits to make sure it is 10xx xxxx
            c = b[i++];
            // b[i] is a signed byte, but the 0xC0 mask keeps only the top two bits, so sign
            // extension makes no difference.
            if ((c & 0xC0) != 0x80) {
                return false;
            }
        }
        return true;
    }

    @Nullable
    public static String encode(String algorithm, String secret, String data)
            throws InvalidKeyException, NoSuchAlgorithmException {
        // The algorithm name selects the MAC, and an unknown name throws NoSuchAlgorithmException.
        // Key and data are both encoded as UTF-8, and the result has two hex digits per MAC byte.
        Mac sha256_HMAC = Mac.getInstance(algorithm);
        SecretKeySpec secret_key = new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), algorithm);
        sha256_HMAC.init(secret_key);

        return new String(encodeHex(sha256_HMAC.doFinal(data.getBytes(StandardCharsets.UTF_8)), DIGITS_LOWER));
    }

    private static final char[] DIGITS_LOWER =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static char[] encodeHex(byte[] data, char[] toDigits) {
        int l = data.length;
        char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            // Masking before the unsigned shift keeps each index within 0 to 15 even for negative
            // bytes, so byte 0xAB becomes 'a' and then 'b'.
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return out;
    }
}
