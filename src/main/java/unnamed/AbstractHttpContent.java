package unnamed;

import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpMediaType;
import com.google.api.client.util.Charsets;
import com.google.api.client.util.IOUtils;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Abstract base class for HTTP content which implements {@link #getLength()} to compute the length
 * of the content by using {@link #computeLength(HttpContent)}.
 */
public abstract class AbstractHttpContent
        implements HttpContent {

    public HttpMediaType mediaType;
    /**
     * -1 means not yet computed. A computed length of -1 is not cached, so it is computed again on
     * every call.
     */
    public long cachedLength = -1;

    /**
     * @param mediaType media type or {@code null} for none
     */
    public AbstractHttpContent(String mediaType) {
        this(mediaType == null ? null : new HttpMediaType(mediaType));
    }

    /**
     * @param mediaType media type or {@code null} for none
     */
    public AbstractHttpContent(HttpMediaType mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public boolean retrySupported() {
        // Returning true lets computeLength measure the content. A subclass returning false gets
        // -1 as its length.
        return true;
    }

    @Override
    public String getType() {
        return mediaType == null ? null : mediaType.build();
    }

    @Override
    public long getLength()
            throws IOException {
        if (cachedLength == -1) {
            cachedLength =
                    computeLength();
        }
        return cachedLength;
    }

    /**
     * Computes the length using {@link #computeLength(HttpContent)}.
     */
    public long computeLength()
            throws IOException {
        return computeLength(this);
    }


    /**
     * Returns the computed length of the given HTTP content, or {@code -1} if the content does not
     * support retries.
     *
     * @param httpContent HTTP content
     */
    public static long computeLength(HttpContent httpContent)
            throws IOException {
        // The length is measured only for content that supports retries; otherwise it is reported
        // as unknown, -1.
        return httpContent.retrySupported() ? IOUtils.computeLength(httpContent) : -1L;
    }

    /** Returns the charset specified by the media type or {@link Charsets#ISO_8859_1} if none. */
    public final Charset getCharset() {
        // Falls back to Charsets.ISO_8859_1 when there is no media type or the media type has no
        // charset.
        return mediaType == null || mediaType.getCharsetParameter() == null ? Charsets.ISO_8859_1 : mediaType.getCharsetParameter();
    }

    /** Returns the media type or {@code null} for none. */
    public final HttpMediaType getMediaType() {
        return mediaType;
    }
}
