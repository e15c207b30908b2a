package com.vn.fenrabex;

/**
 * Copies the generated R styleables that the custom views read, under the same names.
 */
public final class AttrResources {
    public static final class Styleable {
        public static final int[] SpinnerWithHint = R.styleable.SpinnerWithHint;
    }
}
