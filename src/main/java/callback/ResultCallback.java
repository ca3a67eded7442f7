package callback;

import result.OperationResult;

/**
 * Callback interface used to deliver the outcome of SDK operations.
 */
public interface ResultCallback {
    /**
     * Called when an SDK operation completes.
     *
     * @param result OperationResult describing the outcome.
     */
    void onResult(OperationResult result);
}
