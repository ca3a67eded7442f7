package callback;

import status.StatusInfo;

/**
 * Callback interface for delivering SDK status changes or event information.
 */
public interface StatusCallback {
    /**
     * Called by the SDK when the current status of an operation or event changes.
     *
     * @param status StatusInfo describing the new status.
     */
    void onStatus(StatusInfo status);
}
