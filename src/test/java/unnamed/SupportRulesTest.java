/*
 * Plain unit tests for small support rules: closing with suppression, cached HTTP content length
 * and charset, a stream that drains a pooled buffer before its source, response-to-task
 * completion, duplicate tracking, and the branches of DispatchUtils.resumeCancellable. The last
 * test shares one log list across receivers, so the order of direct, queued and nested results is
 * checked in one place.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import org.junit.Test;

public class SupportRulesTest {

    @Test
    public void closeFinallySuppressesOnlyIntoAnotherThrowable() {
        Closeable bad = () -> { throw new IOException("close"); };
        Exception main = new Exception("main");
        // With a primary throwable, the close failure is added as suppressed rather than thrown,
        // and adding main to itself is ignored, so exactly one suppressed remains. With null, the
        // IOException itself is thrown.
        Closeables.closeFinally(bad, main);
        ExceptionUtils.addSuppressed(main, main);
        assertEquals(1, main.getSuppressed().length);
        assertEquals("close", main.getSuppressed()[0].getMessage());
        try {
            Closeables.closeFinally(bad, null);
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof IOException);
        }
    }

    @Test
    public void httpContentLengthIsCachedAndCharsetFollowsMediaType() throws Exception {
        // One-element arrays let the anonymous content count its writes and let the test switch
        // retry support from outside.
        final int[] writes = {0};
        final boolean[] retry = {true};
        AbstractHttpContent c = new AbstractHttpContent("text/plain; charset=UTF-8") {
            public void writeTo(OutputStream out) throws IOException {
                writes[0]++;
                out.write(new byte[5]);
            }

            public boolean retrySupported() {
                return retry[0];
            }
        };
        // The length is found by writing the five-byte body once and is then kept, so the second
        // call writes nothing.
        assertEquals(5, c.getLength());
        assertEquals(5, c.getLength());
        assertEquals(1, writes[0]);
        assertEquals(StandardCharsets.UTF_8, c.getCharset());
        // Resetting the cache to -1 while retry is unsupported makes the length unknown (-1)
        // without writing the body again.
        c.cachedLength = -1;
        retry[0] = false;
        assertEquals(-1, c.getLength());
        assertEquals(1, writes[0]);
        // Without a media type, the charset falls back to ISO-8859-1 and the type is null.
        c.mediaType = null;
        assertEquals(StandardCharsets.ISO_8859_1, c.getCharset());
        assertNull(c.getType());
    }

    @Test
    public void pooledStreamReadsBufferThenSourceAndReturnsBufferOnce() throws Exception {
        List<byte[]> pool = new ArrayList<>();
        byte[] buf = {0, 1, 2, 3};
        // Bytes 2 and 3 of buf, from index 2 up to 4, are served before the source.
        PooledInputStream in = new PooledInputStream(pool::add,
                new ByteArrayInputStream(new byte[]{7, 8, 9}), buf, 2, 4);
        assertEquals(2, in.available());
        assertEquals(2, in.read());
        byte[] dest = new byte[5];
        // A bulk read returns only the one byte left in the buffer rather than reaching into the
        // source. Emptying the buffer hands it to the pool, and close does not hand it over again.
        assertEquals(1, in.read(dest, 0, 5));
        assertEquals(3, dest[0]);
        assertEquals(1, pool.size());
        assertSame(buf, pool.get(0));
        assertEquals(7, in.read());
        in.close();
        assertEquals(1, pool.size());

        in = new PooledInputStream(pool::add, new ByteArrayInputStream(new byte[]{7, 8, 9}), buf, 2, 4);
        // Skip crosses from the two buffered bytes into the source, consuming 7 and 8, and the
        // buffer reaches the pool once more.
        assertEquals(4, in.skip(4));
        assertEquals(9, in.read());
        in.close();
        assertEquals(2, pool.size());
    }

    @Test
    public void cancelledFailedOrTimedOutResponseCompletesTask() {
        // Kind 0 is an ordinary response, 1 is cancelled, 2 failed and 3 timed out. Only the last
        // three are handled, each completing the task with its result, and handleError returns
        // false every time.
        for (int kind = 0; kind < 4; kind++) {
            final int k = kind;
            TaskSource source = new TaskSource();
            ResponseHandler handler = new ResponseHandler(source);
            assertEquals(k != 0, handler.handleResponse(new ApiResponse() {
                public boolean isCancelled() { return k == 1; }
                public boolean isFailure() { return k == 2; }
                public boolean isTimeout() { return k == 3; }
                public Object getResult() { return "r" + k; }
            }));
            assertEquals(k != 0, source.getTask().isComplete());
            assertEquals(k != 0 ? "r" + k : null, source.getTask().getResult());
            assertFalse(handler.handleError(new Exception()));
        }
    }

    @Test
    public void trackerAndCancellationPairRules() {
        DuplicateTracker t = new DuplicateTracker(null);
        List<Boolean> seen = new ArrayList<>();
        for (String n : "a b c a c b d".split(" ")) seen.add(t.markSeen(n));
        // markSeen is true from a name's second sighting onward, and reset forgets all names.
        assertEquals(Arrays.asList(false, false, false, true, true, true, false), seen);
        t.reset();
        assertFalse(t.markSeen("a"));
        CancelHandler h = new CancelHandler() { };
        // Equal values with the same handler instance are equal, while a different handler
        // instance makes them differ.
        assertEquals(new CompletedWithCancellation("x", h), new CompletedWithCancellation("x", h));
        assertNotEquals(new CompletedWithCancellation("x", h), new CompletedWithCancellation("x", new CancelHandler() { }));
    }

    static class Receiver implements ResultReceiver {
        final Map<Object, Object> context = new HashMap<>();
        final List<Object> log;
        Runnable then;

        Receiver(List<Object> log) { this.log = log; }

        public ReceiverContext getContext() { return context::get; }

        /**
         * then is cleared before it runs, so a nested result cannot run it twice.
         */
        public void onResult(Object result) {
            log.add(result);
            Runnable t = then;
            then = null;
            if (t != null) t.run();
        }
    }

    @Test
    public void resumeCancellableBranches() {
        List<Object> log = new ArrayList<>();
        Receiver plain = new Receiver(log);
        DispatchUtils.resumeCancellable(plain, "plain", null);
        assertEquals(Arrays.asList("plain"), log);

        final List<Runnable> queue = new ArrayList<>();
        final boolean[] needed = {true};
        DispatchExecutor executor = new DispatchExecutor() {
            public boolean isDispatchNeeded(ReceiverContext d) { return needed[0]; }
            public void dispatch(ReceiverContext d, Runnable block) { queue.add(block); }
        };
        Receiver r = new Receiver(log);
        final DispatchedReceiver d = new DispatchedReceiver(executor, r);
        final List<Throwable> cancelled = new ArrayList<>();
        FailureAwareTask task = new FailureAwareTask() {
            public void onFailure(Throwable t) { cancelled.add(t); }
        };
        // When dispatch is needed, the result waits in the queue and reaches the log only when the
        // queued block runs.
        DispatchUtils.resumeCancellable(d, "later", task);
        assertEquals(1, log.size());
        queue.remove(0).run();
        assertEquals("later", log.get(1));

        needed[0] = false;
        final DispatchedReceiver inner = new DispatchedReceiver(executor, new Receiver(log));
        r.then = () -> {
            DispatchUtils.resumeCancellable(inner, "inner", null);
            log.add("outer done");
        };
        DispatchUtils.resumeCancellable(d, "now", null);
        // With dispatch not needed, the inner resume made inside the outer onResult runs after the
        // outer one finishes, not inside it.
        assertEquals(Arrays.asList("now", "outer done", "inner"), log.subList(2, 5));

        final CancellationException ce = new CancellationException("gone");
        // An inactive Job in the receiver's context turns the value into a Failure carrying its
        // cancellation exception and reports that exception to the task's onFailure, both directly
        // and through the queue.
        r.context.put(Job.KEY, new Job() {
            public boolean isActive() { return false; }
            public CancellationException getCancellationException() { return ce; }
        });
        DispatchUtils.resumeCancellable(d, "dropped", task);
        needed[0] = true;
        DispatchUtils.resumeCancellable(d, "dropped too", task);
        queue.remove(0).run();
        for (int i = 5; i < 7; i++) {
            assertSame(ce, ((ResultFailures.Failure) log.get(i)).exception);
            assertSame(ce, cancelled.get(i - 5));
        }

        needed[0] = false;
        r.context.clear();
        // A throw from onResult on the direct path arrives wrapped in an IllegalStateException,
        // and the thread-local state is left with a use count of zero and no active loop.
        r.then = () -> { throw new RuntimeException("boom"); };
        try {
            DispatchUtils.resumeCancellable(d, "fails", null);
            fail();
        } catch (IllegalStateException e) {
            assertEquals("boom", e.getCause().getMessage());
        }
        assertEquals(0, ThreadLocalStore.INSTANCE.get().useCount);
        assertFalse(ThreadLocalStore.INSTANCE.get().isUnconfinedLoopActive());
    }
}
