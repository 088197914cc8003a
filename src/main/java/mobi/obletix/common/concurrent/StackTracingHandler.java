package mobi.obletix.common.concurrent;

import android.os.Handler;
import android.os.Looper;

/** A Handler whose posted work keeps the stack of the place that posted it. */
public class StackTracingHandler extends Handler {
    public StackTracingHandler(Looper looper) {
        super(looper);
    }

    /** Posts the work; if it throws, the throwable also carries the stack of this call. */
    public boolean postWithStackTrace(final StackTracingRunnableImpl runnable) {
        runnable.postedAt(new Throwable("Posted here"));
        return post(new Runnable() {
            @Override
            public void run() {
                runnable.runTraced();
            }
        });
    }
}
