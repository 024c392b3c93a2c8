/*
 * Stand-in for the Parse Android SDK's internal Bolts task (not served by a registry). The stand-in's work is done
 * when a task is handed out, so every task here is already complete: a result, an error or cancelled.
 */
package com.parse.boltsinternal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Task<TResult> {

    public static final ExecutorService BACKGROUND_EXECUTOR = Executors.newCachedThreadPool();

    private final TResult result;
    private final Exception error;
    private final boolean cancelled;

    private Task(TResult result, Exception error, boolean cancelled) {
        this.result = result;
        this.error = error;
        this.cancelled = cancelled;
    }

    public static <TResult> Task<TResult> forResult(TResult value) {
        return new Task<>(value, null, false);
    }

    public static <TResult> Task<TResult> forError(Exception error) {
        return new Task<>(null, error, false);
    }

    public static <TResult> Task<TResult> cancelled() {
        return new Task<>(null, null, true);
    }

    public boolean isCancelled() {
        return cancelled;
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
