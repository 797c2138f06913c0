package co.melnoria.components.string;

import java.util.HexFormat;

public class FormatUtils {

    /**
     * Suffix for a counted noun: "" for exactly 1, "s" otherwise, so 0 gives "s".
     */
    public static String plural(int count) {
        return count == 1 ? "" : "s";
    }

    /**
     * The character repeated length times, e.g. ('-', 3) gives "---".
     */
    public static String fill(char character, int length) {
        return String.valueOf(character).repeat(length);
    }

    /**
     * Left-aligns text in a field of exactly length characters: shorter text is padded with
     * trailing spaces, longer text is cut to its first length characters. E.g. ("ab", 4) gives
     * "ab  ".
     */
    public static String padRight(String text, int length) {
        if (text.length() >= length) {
            return text.substring(0, length);
        }
        return text.concat(fill(' ', length - text.length()));
    }

    /**
     * Right-aligns text in a field of exactly length characters: shorter text is padded with
     * leading spaces, longer text is cut to its first length characters. E.g. ("ab", 4) gives
     * "  ab".
     */
    public static String padLeft(String text, int length) {
        if (text.length() >= length) {
            return text.substring(0, length);
        }
        return fill(' ', length - text.length()).concat(text);
    }

    /**
     * Two lowercase hex digits per byte, in array order, e.g. {0x0f, (byte) 0xa0} gives "0fa0".
     */
    public static String byteArray2Hex(byte[] bytes) {
        return HexFormat.of().formatHex(bytes);
    }

}
