package unnamed;

/**
 * The per-thread state ThreadLocalStore keeps: the thread's event loop.
 */
public class ThreadState extends EventLoop {
}
