package org.apache.http.d;

import java.io.Serializable;

/**
 * A resizing char buffer.
 */
public final class CharArrayBuffer implements Serializable {

    private char[] buffer;
    private int len;

    public CharArrayBuffer(final int capacity) {
        super();
        Args.notNegative(capacity, "Buffer capacity");
        this.buffer = new char[capacity];
    }

    /**
     * Grows to double the current length or to newlen, whichever is larger, copying only the len
     * used chars. Length 4 and newlen 5 gives 8; length 0 falls back to newlen.
     */
    private void expand(final int newlen) {
        final char[] tmp = new char[Math.max(this.buffer.length << 1, newlen)];
        System.arraycopy(this.buffer, 0, tmp, 0, this.len);
        this.buffer = tmp;
    }

    /**
     * Clears the content of the buffer.
     */
    public void clear() {
        // Keeps the array; only the length resets.
        this.len = 0;
    }

    /**
     * Appends the specified char to the buffer.
     */
    public void append(final char ch) {
        final int newlen = this.len + 1;
        if (newlen > this.buffer.length) {
            expand(newlen);
        }
        this.buffer[this.len] = ch;
        this.len = newlen;
    }

    /**
     * Ensures that the capacity is at least equal to the
     * specified minimum.
     *
     * @param required the minimum required capacity.
     */
    public void ensureCapacity(final int required) {
        // Zero or negative requests change nothing.
        if (required <= 0)
            return;
        final int available = this.buffer.length - this.len;
        if (required > available) {
            // Sized so that required more chars fit after the current content.
            expand(this.len + required);
        }
    }

    /**
     * Appends the specified string to the buffer.
     */
    public void append(final String str) {
        // A null string is appended as the four chars "null".
        final String s = str != null ? str : "null";
        final int strlen = s.length();
        final int newlen = this.len + strlen;
        if (newlen > this.buffer.length) {
            expand(newlen);
        }
        s.getChars(0, strlen, this.buffer, this.len);
        this.len = newlen;
    }

    @Override
    public String toString() {
        return new String(this.buffer, 0, this.len);
    }

}
