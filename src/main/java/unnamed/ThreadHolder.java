/*
 * A ThreadOwner whose getThread returns the thread given at construction.
 */
package unnamed;

public final class ThreadHolder extends ThreadOwner {
    public final Thread thread;
    public ThreadHolder(Thread thread) {
        this.thread = thread;
    }

    @Override
    public Thread getThread() {
        return this.thread;
    }
}
