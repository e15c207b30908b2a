/*
 * Static argument guards that throw IllegalArgumentException, with the given name built into the
 * text, and return the checked value so a call can sit inline in an assignment or constructor.
 */
package org.apache.http.d;

public class Args {

    public static int notNegative(final int value, final String name) {
        // Zero passes; only values below zero throw.
        if (value < 0) {
            throw new IllegalArgumentException(name + " may not be negative");
        }
        return value;
    }

    /**
     * Null is rejected before the blank test, so TextUtils.isBlank never receives null.
     */
    public static <T extends CharSequence> T notBlank(final T argument, final String name) {
        if (argument == null) {
            throw new IllegalArgumentException(name + " may not be null");
        }
        if (org.apache.http.util.TextUtils.isBlank(argument)) {
            throw new IllegalArgumentException(name + " may not be blank");
        }
        return argument;
    }

    public static <T> T notNull(final T argument, final String name) {
        if (argument == null) {
            throw new IllegalArgumentException(name + " may not be null");
        }
        return argument;
    }

    /**
     * The message is used as given, with no name added.
     */
    public static void check(final boolean expression, final String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

}
