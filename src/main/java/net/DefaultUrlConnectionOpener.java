/*
 * Opens connections directly through URL.openConnection.
 */
package net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultUrlConnectionOpener implements UrlConnectionOpener {
    @Override
    public HttpURLConnection open(URL url) throws IOException {
        // The cast throws ClassCastException when the URL's protocol is not HTTP or HTTPS.
        return (HttpURLConnection) url.openConnection();
    }
}
