package concurrent;

import java.util.concurrent.Callable;

/**
 * Runs a Callable and passes its result, or the exception it throws,
 * to the provided ResultCallback.
 */
final class CallableTask implements Runnable {

    private final ResultCallback target;
    private final Callable task;

    @Override
    public final void run() {
        // If onSuccess itself throws, onError receives that exception as well. Errors are not
        // caught and leave run.
        try {
            this.target.onSuccess(task.call());
        } catch (Exception exception) {
            this.target.onError(exception);
        }
    }

    CallableTask(final ResultCallback target, final Callable task) {
        this.target = target;
        this.task = task;
    }

}
