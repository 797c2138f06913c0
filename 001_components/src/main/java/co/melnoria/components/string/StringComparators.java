package co.melnoria.components.string;

import java.util.Comparator;

public class StringComparators {

    private static final Comparator<String> NATURAL_COMPARATOR = StringComparators::compareNatural;

    /**
     * Orders runs of ASCII digits by their numeric value and other characters ignoring case, so
     * "f2" comes before "f10" and "File1" before "file2". Runs of any length are compared, with
     * leading zeros skipped. Strings equal under these rules ("f2" and "f02", "a" and "A") are then
     * ordered ignoring case and finally exactly, so only equal strings compare as 0. Null strings
     * are not accepted.
     */
    public static Comparator<String> getNaturalComparator() {
        return NATURAL_COMPARATOR;
    }

    private static int compareNatural(String a, String b) {
        int i = 0;
        int j = 0;
        while (i < a.length() && j < b.length()) {
            char ca = a.charAt(i);
            char cb = b.charAt(j);
            if (isDigit(ca) && isDigit(cb)) {
                // Skip the leading zeros, then the longer run of significant digits is the larger
                // number; runs of the same length compare digit by digit.
                int startA = skipZeros(a, i);
                int startB = skipZeros(b, j);
                int endA = endOfDigits(a, startA);
                int endB = endOfDigits(b, startB);
                int lengths = Integer.compare(endA - startA, endB - startB);
                if (lengths != 0) {
                    return lengths;
                }
                for (int k = 0; k < endA - startA; k++) {
                    int digits = Character.compare(a.charAt(startA + k), b.charAt(startB + k));
                    if (digits != 0) {
                        return digits;
                    }
                }
                i = endA;
                j = endB;
            } else {
                int chars = Character.compare(foldCase(ca), foldCase(cb));
                if (chars != 0) {
                    return chars;
                }
                i++;
                j++;
            }
        }
        // One string is a prefix of the other under these rules: the shorter remainder comes first.
        int remainders = Integer.compare(a.length() - i, b.length() - j);
        if (remainders != 0) {
            return remainders;
        }
        int ignoringCase = a.compareToIgnoreCase(b);
        return ignoringCase != 0 ? ignoringCase : a.compareTo(b);
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    private static int skipZeros(String s, int index) {
        while (index < s.length() && s.charAt(index) == '0') {
            index++;
        }
        return index;
    }

    private static int endOfDigits(String s, int index) {
        while (index < s.length() && isDigit(s.charAt(index))) {
            index++;
        }
        return index;
    }

    private static char foldCase(char c) {
        return Character.toLowerCase(Character.toUpperCase(c));
    }

}
