package callback;

import model.DataPayload;

/**
 * Callback interface that delivers a DataPayload.
 */
public interface DataCallback {
    /**
     * Called with a DataPayload.
     *
     * @param data the delivered DataPayload.
     */
    void onData(DataPayload data);
}
