package org.apache.http.d;

import java.io.Serializable;

/**
 * A resizing char buffer.
 */
public final class CharArrayBuffer implements Serializable {

    private char[] a;
    private int b;

    public CharArrayBuffer(final int capacity) {
        super();
        Args.a(capacity, "Buffer capacity");
        this.a = new char[capacity];
    }

    /**
     * Grows to double the current length or to newlen, whichever is larger, copying only the b
     * used chars. Length 4 and newlen 5 gives 8; length 0 falls back to newlen.
     */
    private void b(final int newlen) {
        final char[] tmp = new char[Math.max(this.a.length << 1, newlen)];
        System.arraycopy(this.a, 0, tmp, 0, this.b);
        this.a = tmp;
    }

    /**
     * Clears the content of the buffer.
     */
    public void a() {
        // Keeps the array; only the length resets.
        this.b = 0;
    }

    /**
     * Appends the specified char to the buffer.
     */
    public void a(final char ch) {
        final int newlen = this.b + 1;
        if (newlen > this.a.length) {
            b(newlen);
        }
        this.a[this.b] = ch;
        this.b = newlen;
    }

    /**
     * Ensures that the capacity is at least equal to the
     * specified minimum.
     *
     * @param required the minimum required capacity.
     */
    public void a(final int required) {
        // Zero or negative requests change nothing.
        if (required <= 0)
            return;
        final int available = this.a.length - this.b;
        if (required > available) {
            // Sized so that required more chars fit after the current content.
            b(this.b + required);
        }
    }

    /**
     * Appends the specified string to the buffer.
     */
    public void a(final String str) {
        // A null string is appended as the four chars "null".
        final String s = str != null ? str : "null";
        final int strlen = s.length();
        final int newlen = this.b + strlen;
        if (newlen > this.a.length) {
            b(newlen);
        }
        s.getChars(0, strlen, this.a, this.b);
        this.b = newlen;
    }

    @Override
    public String toString() {
        return new String(this.a, 0, this.b);
    }

}
