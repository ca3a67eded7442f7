package callback;

import android.content.Context;

import model.InitOptions;

/**
 * Callback interface to provide initialization details.
 */
public interface InitCallback {
    /**
     * Called with the context and the initialization options.
     *
     * @param context The Android context
     * @param options The initialization options
     */
    void initialize(Context context, InitOptions options);
}
