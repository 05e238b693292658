package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.core.util.Consumer;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The executor FontRequestLoader fetches fonts on, and the ways it runs a fetch there.
 */
public final class FontExecutors {

    private FontExecutors() {
    }

    /**
     * One thread named {@code threadName} at {@code priority}, ended after {@code keepAliveTimeInMillis}
     * without work.
     */
    public static ThreadPoolExecutor createDefaultExecutor(final String threadName, final int priority, int keepAliveTimeInMillis) {
        ThreadFactory threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable runnable) {
                return new Thread(threadName) {
                    @Override
                    public void run() {
                        Process.setThreadPriority(priority);
                        runnable.run();
                    }
                };
            }
        };
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, keepAliveTimeInMillis, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(), threadFactory);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * Runs {@code callable} on {@code executor} and hands its result to {@code consumer} on the
     * thread that called this (its looper, or the main looper when it has none).
     */
    public static <T> void execute(Executor executor, final Callable<T> callable, final Consumer<T> consumer) {
        Looper looper = Looper.myLooper();
        final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    result = callable.call();
                } catch (Exception e) {
                    result = null;
                }
                final T finalResult = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        consumer.accept(finalResult);
                    }
                });
            }
        });
    }

    /**
     * Runs {@code callable} on {@code executor} and waits at most {@code timeoutMillis} for it.
     *
     * @throws InterruptedException when the wait is interrupted or times out
     */
    public static <T> T submit(ExecutorService executor, Callable<T> callable, int timeoutMillis) throws InterruptedException {
        Future<T> future = executor.submit(callable);
        try {
            return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        } catch (TimeoutException e) {
            throw new InterruptedException("timeout");
        }
    }
}
