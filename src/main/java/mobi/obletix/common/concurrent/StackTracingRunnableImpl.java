package mobi.obletix.common.concurrent;

/**
 * Work for a {@link StackTracingHandler}. When it fails, the failure names where it was posted,
 * which the handler thread's own stack cannot tell.
 */
public abstract class StackTracingRunnableImpl implements Runnable {
    private Throwable postedAt;

    void postedAt(Throwable trace) {
        postedAt = trace;
    }

    /** Runs the work; a failure is rethrown carrying the stack of the place it was posted from. */
    final void runTraced() {
        try {
            run();
        } catch (RuntimeException | Error e) {
            if (postedAt != null) {
                e.addSuppressed(postedAt);
            }
            throw e;
        }
    }
}
