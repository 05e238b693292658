/*
 * Loads typefaces from a font provider and caches them under a key built from the request
 * identifier and style. fetchTypefaceSync does the provider query and typeface build, reading and
 * filling a 16-entry LRU cache. fetchTypefaceAsync runs that on an executor and merges concurrent
 * requests for one key: the first caller starts the fetch and later callers only queue callbacks
 * in sPendingReplies under lock. fetchTypefaceWithTimeout runs it inline or on the shared executor
 * with a time limit. Every outcome is a Result holding either a typeface or a FontRequestCallback
 * failure code.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Process;

import androidx.collection.LruCache;
import androidx.collection.SimpleArrayMap;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.core.provider.FontsContractCompat.FontRequestCallback;
import androidx.core.util.Consumer;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public abstract class FontRequestLoader {

    /**
     * Keyed by createCacheKey and capped at 16 typefaces, evicting the least recently used.
     */
    public static final LruCache<String, Typeface> sTypefaceCache =
            new LruCache<>(16);

    /**
     * Default executor for fetchTypefaceAsync when the caller passes none;
     * fetchTypefaceWithTimeout always uses it.
     */
    public static final ExecutorService executor = FontExecutors.createDefaultExecutor(
            "fonts-androidx", Process.THREAD_PRIORITY_BACKGROUND, 10000);

    /**
     * Guards sPendingReplies, which is touched both by request threads and by the executor's
     * completion callback.
     */
    public static final Object lock = new Object();

    /**
     * Maps a cache key to the callbacks waiting on its running fetch; the entry is created by the
     * first request and removed when the fetch completes.
     */
    public static final SimpleArrayMap<String, ArrayList<Consumer<Result>>> sPendingReplies =
            new SimpleArrayMap<>();

    public static String createCacheKey(FontRequest request, int style) {
        // For example, identifier "abc" with style 1 gives "abc-1", so each style of one request
        // is cached separately.
        return request.getIdentifier() + "-" + style;
    }

    public static int getResultCode(FontsContractCompat.FontFamilyResult providerResult) {
        if (providerResult.getStatusCode() == FontsContractCompat.FontFamilyResult.STATUS_OK) {
            FontsContractCompat.FontInfo[] fonts = providerResult.getFonts();
            if (fonts == null || fonts.length == 0) {
                return FontRequestCallback.FAIL_REASON_FONT_NOT_FOUND;
            }

            // Returns the code of the first font that is not RESULT_CODE_OK: negative codes become
            // FAIL_REASON_FONT_LOAD_ERROR and positive ones are passed through; RESULT_OK only
            // when every font is OK.
            for (FontsContractCompat.FontInfo font : fonts) {
                int fontResultCode = font.getResultCode();
                if (fontResultCode != FontsContractCompat.Columns.RESULT_CODE_OK) {
                    if (fontResultCode < 0) {
                        return FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR;
                    }
                    return fontResultCode;
                }
            }
            return FontRequestCallback.RESULT_OK;
        } else if (providerResult.getStatusCode() == FontsContractCompat.FontFamilyResult.STATUS_WRONG_CERTIFICATES) {
            return FontRequestCallback.FAIL_REASON_WRONG_CERTIFICATES;
        }
        return FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR;  // Other errors
    }

    /**
     * A failed Result has a null typeface; a successful one always has statusCode RESULT_OK.
     */
    public static final class Result {
        public final Typeface typeface;
        public final int statusCode;

        public Result(int statusCode) {
            this.typeface = null;
            this.statusCode = statusCode;
        }

        public boolean isSuccess() {
            return statusCode == FontRequestCallback.RESULT_OK;
        }

        public Result(Typeface typeface) {
            this.typeface = typeface;
            this.statusCode = FontRequestCallback.RESULT_OK;
        }
    }

    public static Result fetchTypefaceSync(final String key,
            final Context context, final FontRequest request, final int style) {

        final Typeface cachedTypeface = sTypefaceCache.get(key);
        if (cachedTypeface != null) {
            return new Result(cachedTypeface);
        }

        FontsContractCompat.FontFamilyResult providerResult = null;
        try {
            // Blocking provider query; a missing provider package is turned into
            // FAIL_REASON_PROVIDER_NOT_FOUND instead of propagating.
            providerResult = FontsContractCompat.fetchFonts(context, null, request);
        } catch (PackageManager.NameNotFoundException e) {
            return new Result(FontRequestCallback.FAIL_REASON_PROVIDER_NOT_FOUND);
        }

        int resultCode = getResultCode(providerResult);
        if (resultCode != FontRequestCallback.RESULT_OK) {
            return new Result(resultCode);
        }

        final Typeface typeface = TypefaceCompat.createFromFontInfo(context, null, providerResult.getFonts(), style);
        if (typeface == null) {
            return new Result(FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
        }
        // Only successfully built typefaces are cached, so a failure is retried on the next call.
        sTypefaceCache.put(key, typeface);
        return new Result(typeface);
    }

    /**
     * Returns the typeface only on a cache hit, after calling the callback on the calling thread;
     * otherwise returns null and the result arrives later through the callback.
     */
    public static Typeface fetchTypefaceAsync(final Context context,
            final FontRequest request, final int style, Executor executor,
            final TypefaceCallback callback) {
        final String key = createCacheKey(request, style);

        // Check the cache first. fetchTypefaceSync() also checks the cache, so later calls
        // waiting for the executor can pick up the cached value.
        final Typeface cachedTypeface = sTypefaceCache.get(key);
        if (cachedTypeface != null) {
            callback.onTypefaceResult(new Result(cachedTypeface));
            return cachedTypeface;
        }

        final Consumer<Result> reply = new Consumer<Result>() {
            @Override
            public void accept(Result result) {
                // A null result is reported as a load error, so the callback always receives a
                // Result.
                if (result == null) {
                    result = new Result(FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
                }
                callback.onTypefaceResult(result);
            }
        };

        // Lookup and registration happen under one lock, so exactly one caller per key starts a
        // fetch; for example, three calls for "abc-1" before the first finishes queue three
        // replies and run one fetch.
        synchronized (lock) {
            final ArrayList<Consumer<Result>> pendingReplies = sPendingReplies.get(key);
            if (pendingReplies != null) {
                pendingReplies.add(reply);
                return null;
            }
            final ArrayList<Consumer<Result>> newReplies = new ArrayList<>();
            newReplies.add(reply);
            sPendingReplies.put(key, newReplies);
        }

        final Callable<Result> fetchTypefaceTask = new Callable<Result>() {
            @Override
            public Result call() {
                try {
                    return fetchTypefaceSync(key, context, request, style);
                } catch (Throwable t) {
                    // Unexpected failure; report an error result so the callbacks are not left waiting.
                    return new Result(FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
                }
            }
        };

        // The completion consumer receives the task's Result and fans it out to every reply queued
        // for the key.
        FontExecutors.execute(
                executor == null ? FontRequestLoader.executor : executor,
                fetchTypefaceTask,
                new Consumer<Result>() {
                    @Override
                    public void accept(Result result) {
                        final ArrayList<Consumer<Result>> replies;
                        synchronized (lock) {
                            replies = sPendingReplies.get(key);
                            // With no entry for the key there is nothing to deliver.
                            if (replies == null) {
                                return;
                            }
                            // Removing the key before delivering means a request arriving
                            // afterwards starts a new fetch instead of joining a finished one.
                            sPendingReplies.remove(key);
                        }
                        // Replies are delivered outside the lock.
                        for (int i = 0; i < replies.size(); ++i) {
                            replies.get(i).accept(result);
                        }
                    }
                });
        return null;
    }

    /**
     * A timeoutInMillis of -1 fetches on the calling thread with no limit; any other value waits
     * on the shared executor. The callback receives the same outcome that is returned.
     */
    public static Typeface fetchTypefaceWithTimeout(final Context context,
            final FontRequest request, TypefaceCallback callback, final int style,
            final int timeoutInMillis) {
        final String key = createCacheKey(request, style);

        // Check the cache first.
        Typeface cachedTypeface = sTypefaceCache.get(key);
        if (cachedTypeface != null) {
            callback.onTypefaceResult(new Result(cachedTypeface));
            return cachedTypeface;
        }

        if (timeoutInMillis == -1) {
            final Result result = fetchTypefaceSync(key, context, request, style);
            callback.onTypefaceResult(result);
            return result.typeface;
        }

        final Callable<Result> fetchTypefaceTask = new Callable<Result>() {
            @Override
            public Result call() {
                return fetchTypefaceSync(key, context, request, style);
            }
        };

        try {
            // Blocks for at most the given time; an interruption while waiting is reported as
            // FAIL_REASON_FONT_LOAD_ERROR and returns null.
            final Result result = FontExecutors.submit(
                    FontRequestLoader.executor, fetchTypefaceTask, timeoutInMillis);
            callback.onTypefaceResult(result);
            return result.typeface;
        } catch (InterruptedException e) {
            callback.onTypefaceResult(new Result(FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR));
            return null;
        }
    }
}
