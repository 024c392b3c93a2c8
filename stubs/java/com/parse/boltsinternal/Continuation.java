/* Stand-in for the Parse Android SDK's internal Bolts tasks (not served by a registry). */
package com.parse.boltsinternal;

public interface Continuation<TTaskResult, TContinuationResult> {
    TContinuationResult then(Task<TTaskResult> task) throws Exception;
}
