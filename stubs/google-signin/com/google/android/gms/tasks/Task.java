// Stand-in for Play services' com.google.android.gms.tasks.Task: an already completed task.
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exception == null) {
            return result;
        }
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        // The SDK throws RuntimeExecutionException here, where this stub throws
        // IllegalStateException.
        throw new IllegalStateException(exception);
    }
}
