/*
 * Abstracts how a URL is turned into an HttpURLConnection for callers.
 */
package net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public interface UrlConnectionOpener {
    HttpURLConnection open(URL url) throws IOException;
}
