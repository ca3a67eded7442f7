package callback;

import model.ConfigData;

/**
 * Callback interface that lets the SDK notify integrating applications about configuration data.
 */
public interface ConfigCallback {
    /**
     * Called by the SDK with configuration data.
     *
     * @param config the configuration data.
     */
    void onConfig(ConfigData config);
}
