/*
 * Stand-in for the Parse Android SDK's internal Bolts task (not served by a registry). The stand-in's work is done
 * when a task is handed out, so every task here is already complete, with a result or an error; none is cancelled.
 */
package com.parse.boltsinternal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Task<TResult> {

    public static final ExecutorService BACKGROUND_EXECUTOR = Executors.newCachedThreadPool();

    private final TResult result;
    private final Exception error;

    private Task(TResult result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public static <TResult> Task<TResult> forResult(TResult value) {
        return new Task<>(value, null);
    }

    public static <TResult> Task<TResult> forError(Exception error) {
        return new Task<>(null, error);
    }

    public boolean isCancelled() {
        return false;
    }

    public boolean isFaulted() {
        return error != null;
    }

    public TResult getResult() {
        return result;
    }

    public Exception getError() {
        return error;
    }

    /** Returns at once: the task completed before it was handed out. */
    public void waitForCompletion() throws InterruptedException {
    }

    public <TContinuationResult> Task<TContinuationResult> continueWith(Continuation<TResult, TContinuationResult> continuation) {
        try {
            return forResult(continuation.then(this));
        } catch (Exception e) {
            return forError(e);
        }
    }
}
