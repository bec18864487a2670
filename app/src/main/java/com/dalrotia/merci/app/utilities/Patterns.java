package com.dalrotia.merci.app.utilities;

import java.util.regex.Pattern;

/**
 * Patterns of forbidden input: a match means the text is invalid.
 */
public final class Patterns {

    /** 2: special characters in a name (anything but letters, spaces, hyphens and apostrophes). */
    private static final Pattern NAME_SPECIAL_CHARACTERS = Pattern.compile("[^\\p{L} '\\-]");

    private Patterns() {
    }

    public static Pattern getPattern(int type) {
        switch (type) {
            case 2:
                return NAME_SPECIAL_CHARACTERS;
            default:
                throw new IllegalArgumentException("No pattern " + type);
        }
    }
}
