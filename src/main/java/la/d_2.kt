package la

import android.content.Context
import android.net.Uri
import l8.a0_2
import net.DefaultUrlConnectionOpener
import net.UrlConnectionOpener
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * The media manager: fetches the media of campaigns into the app's own storage.
 */
class d_2(
    private val context: Context,
    private val sdkInstance: a0_2,
    private val urlConnectionOpener: UrlConnectionOpener = DefaultUrlConnectionOpener()
) {

    /**
     * Downloads the video at [url] for the campaign [campaignId], or reuses the file already
     * downloaded, and returns its file Uri; null when the download fails.
     */
    fun p(url: String, campaignId: String): Uri? {
        // One file per campaign and URL hash, under files/nudges/campaign-1/ for campaign-1.
        val file = File(context.filesDir, "nudges/$campaignId/${url.hashCode()}")
        // An existing file is served without any request, so a second call costs nothing.
        if (file.exists()) {
            sdkInstance.d.c { "$TAG p() : reusing $file for $url" }
            return Uri.fromFile(file)
        }
        try {
            val connection = urlConnectionOpener.open(URL(url))
            try {
                // Any answer but 200 returns null before a file is created.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    sdkInstance.d.c { "$TAG p() : $url answered ${connection.responseCode}" }
                    return null
                }
                // The campaign folder does not exist before its first download.
                file.parentFile?.mkdirs()
                connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
            } finally {
                // This runs on the early return too, so every connection is closed.
                connection.disconnect()
            }
            sdkInstance.d.c { "$TAG p() : downloaded $url to $file" }
            return Uri.fromFile(file)
        } catch (t: Throwable) {
            sdkInstance.d.c(1, t) { "$TAG p() : couldn't download $url" }
            // Removes a partly written file; otherwise the exists check would reuse it.
            file.delete()
            return null
        }
    }

    private companion object {
        private const val TAG = "InApp_6.9.0_MediaManager"
    }
}
