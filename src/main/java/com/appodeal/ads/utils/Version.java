package com.appodeal.ads.utils;

/**
 * A dotted version such as "2.40", compared part by part as numbers.
 */
public class Version {
    private final String[] parts;

    public Version(String version) {
        // A null version has no parts and equals "0".
        parts = version != null ? version.split("\\.") : new String[0];
    }

    /**
     * -1, 0 or 1 as this version is lower than, equal to or higher than the other.
     */
    public int compareTo(Version other) {
        // Missing parts count as 0, so "2.4" equals "2.4.0". "2.40" is higher than "2.5", since 40
        // > 5.
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int difference = Integer.compare(part(i), other.part(i));
            if (difference != 0) return difference;
        }
        return 0;
    }

    private int part(int index) {
        try {
            // Non-digits are dropped, so "3-beta" gives 3. A part with no digits, or one too big
            // for an int, gives 0.
            return index < parts.length ? Integer.parseInt(parts[index].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
