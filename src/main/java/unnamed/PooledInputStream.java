/*
 * Wraps an InputStream so that bytes already read into a pooled array, from position up to limit,
 * are served first. Every read, skip and available call checks whether that array is still held
 * and otherwise goes straight to the source. Once the range is drained or the stream is closed,
 * release hands the array back and nulls the field, which also makes mark and reset act on the
 * source.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Serves the bytes left in a pooled buffer first, then reads from the wrapped stream.
 * The buffer goes back to the pool once it is used up or the stream is closed.
 */
public final class PooledInputStream extends InputStream {

    public final BytePool pool;
    public final int limit;
    public final InputStream source;
    public byte[] buffer;
    public int position;

    public PooledInputStream(final BytePool pool, final InputStream source, final byte[] buffer, final int position, final int limit) {
        this.pool = pool;
        this.source = source;
        this.buffer = buffer;
        this.position = position;
        this.limit = limit;
    }

    /**
     * The field is nulled before the array is returned, so a second call or a later read never
     * hands the same array to the pool twice.
     */
    public final void release() {
        final byte[] b = buffer;
        if (b != null){
            buffer = null;
            final BytePool p = pool;
            if (p != null)
                p.put(b);
        }
    }

    @Override
    public int available() throws IOException {
        final byte[] b = buffer;
        if (b != null) {
            return limit - position;
        } else {
            return source.available();
        }
    }

    @Override
    public void close() throws IOException {
        release();
        source.close();
    }

    @Override
    public boolean markSupported() {
        return buffer == null && source.markSupported();
    }

    @Override
    public void mark(int readlimit) {
        if (buffer == null) {
            source.mark(readlimit);
        }
    }

    @Override
    public int read() throws IOException {
        final byte[] b = buffer;
        if (b != null) {
            final int i = position;
            position++;
            final int r = b[i] & 0xff;
            if (position >= limit){
                release();
            }
            return r;
        } else {
            return source.read();
        }
    }

    @Override
    public void reset() throws IOException {
        if (buffer == null) {
            source.reset();
        }
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = 0l;
        byte[] b = buffer;
        if (b != null){
            skipped = limit - position;
            // Example: with 10 bytes left, n = 4 moves position by 4; n = 15 releases the array
            // and asks the source for the other 5, returning 10 plus what the source skipped.
            if (skipped > n) {
                position += (int) n;
                return n;
            }
            release();
            n -= skipped;
        }
        if (n > 0l) {
            skipped += source.skip(n);
        }
        return skipped;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] dest, int destOffset, int maxLen) throws IOException {
        final byte[] b = buffer;
        if (b != null) {
            // Returns at most the buffered remainder even when the source has more, so with 3
            // bytes left a request for 8 yields 3 and callers must loop.
            int max = limit - position;
            if (maxLen > max) {
                maxLen = max;
            }
            System.arraycopy(b, position, dest, destOffset, maxLen);
            position += maxLen;
            if (position >= limit) {
                release();
            }
            return maxLen;
        } else {
            return source.read(dest, destOffset, maxLen);
        }
    }
}
