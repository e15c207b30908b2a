/*
 * Hash and equality helpers that are null-tolerant: hashCode(1, 5) gives 1*37+5 = 42, a null
 * object counts as 0, and two nulls are equal.
 */
package org.apache.http.d;

public final class LangUtils {

    public static int hashCode(final int base, final int more){
        return base * 37 + more;
    }

    public static int hashCode(final int base, final Object more){
        return hashCode(base, more != null ? more.hashCode() : 0);
    }

    public static boolean equals(final Object o1, final Object o2){
        return (o1 == null) ? (o2 == null) : o1.equals(o2);
    }

}
