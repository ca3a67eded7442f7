/*
 * Drives the nudge view helper end to end on a Robolectric activity. A local HTTP server serves a
 * video that the media manager downloads into app storage. Metadata registered for the stored
 * file's Uri then lets the helper size the video view. An image nudge is then built in the same
 * primary container and resized to full screen and back through its controller's buttons, and the
 * main looper is advanced after each click.
 */
package example

import android.app.Activity
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.sun.net.httpserver.HttpServer
import ea.m_2
import ea.o_2
import ea.q_2
import ea.s_2
import ea.w_2
import ea.x_2
import ka.c_2
import ka.e_2
import l8.a0_2
import l8.e0_2
import nudges.view.NudgesViewEngineHelper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.net.InetSocketAddress
import java.time.Duration

/**
 * Example, not a test of the plain run: plays the host app, the server and the device for an image
 * and a video nudge, and prints what a person would check. Run: mvn -B test -Dtest=NudgesExample
 *
 * Stand-ins: a small HTTP server on 127.0.0.1 serves the video's bytes, and Robolectric's shadows
 * are the device (ShadowMediaMetadataRetriever gives the video's width, height and audio).
 */
@RunWith(RobolectricTestRunner::class)
class NudgesExample {

    @Test
    fun showNudges() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val primaryContainer = RelativeLayout(activity)
        // Adding the container to the content FrameLayout gives it FrameLayout.LayoutParams, which
        // the cast after sizing relies on.
        activity.findViewById<FrameLayout>(android.R.id.content)!!.addView(primaryContainer)

        var requests = 0
        // Port 0 lets the system pick a free port, which is read back when the URL is built; the
        // handler counts requests for the report.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/video.mp4") { exchange ->
            requests++
            exchange.sendResponseHeaders(200, VIDEO_BYTES.size.toLong())
            exchange.responseBody.use { it.write(VIDEO_BYTES) }
        }
        server.start()
        try {
            val videoUrl = "http://127.0.0.1:${server.address.port}/video.mp4"
            val sdkInstance = a0_2()
            // 50 % of 1080 px and 40 % of 2340 px give the 540x936 px campaign size below; the 2 %
            // and 1 % margins truncate to 21 px and 23 px.
            val style = c_2(40.0, 50.0, q_2(2.0, 2.0, 1.0, 1.0), ha.d_2.MINIMISED)
            val campaignDimensions = e0_2(540, 936)
            val mediaManager = la.d_2(activity, sdkInstance)
            val helper = NudgesViewEngineHelper(
                activity, sdkInstance, x_2(e0_2(1080, 2340), 100, 50),
                s_2("campaign-1", ta.b_2.BOTTOM, m_2(style)), mediaManager, 2f
            )

            helper.setPrimaryContainerDimensions(primaryContainer, style, campaignDimensions)
            val params = primaryContainer.layoutParams as FrameLayout.LayoutParams
            println("primary container: ${size(primaryContainer)}, margins left=${params.leftMargin} " +
                "top=${params.topMargin} right=${params.rightMargin} bottom=${params.bottomMargin}")

            // The device reads the metadata of the file that the media manager stores.
            val videoUri = mediaManager.p(videoUrl, "campaign-1")!!
            // The metadata is keyed by the stored file's Uri, so it must be added after the
            // download and before the video view is created.
            val dataSource = DataSource.toDataSource(activity, videoUri)
            ShadowMediaMetadataRetriever.addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280")
            ShadowMediaMetadataRetriever.addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720")
            ShadowMediaMetadataRetriever.addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes")
            // The same URL and campaign id map to the same stored file, so that file is reused and
            // only one request is served; 720 x 540 / 1280 = 303.75 gives a 540x303 px view.
            val videoContainer = helper.createVideoView(
                o_2(w_2(videoUrl)), ha.h_2.VERTICAL, primaryContainer, e0_2(0, 0)
            ) as FrameLayout
            primaryContainer.addView(videoContainer)
            val videoView = videoContainer.getChildAt(0) as pa.a_2
            println("video stored at ${videoUri.path} (requests served: $requests)")
            println("video view: ${size(videoView)}, playing: ${videoView.isPlaying}")

            val backgroundImage = ImageView(activity)
            helper.handleBackgroundImage(style, backgroundImage)
            // The 640x360 px image at 540 px wide is 360 x 540 / 640 = 303.75, so it is 303 px
            // high.
            val imageContainer = helper.createContainerForResizeableImageView(
                primaryContainer, ImageView(activity), e_2(640.0, 360.0), ha.d_2.MINIMISED
            )
            primaryContainer.addView(imageContainer)
            // The second child is the controller, whose first two children are the full screen and
            // minimise buttons.
            val controller = imageContainer.getChildAt(1) as FrameLayout
            val fullscreenButton = controller.getChildAt(0)
            val minimiseButton = controller.getChildAt(1)
            fun report(step: String) = println("$step: container ${size(primaryContainer)}, " +
                "full screen button ${visibility(fullscreenButton)}, minimise button " +
                "${visibility(minimiseButton)}, background image ${visibility(backgroundImage)}")
            report("image nudge")

            // Each resize is animated, so the looper is advanced 400 ms before sizes and
            // visibilities are read.
            fullscreenButton.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
            report("after full screen")
            minimiseButton.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
            report("after minimise")
        } finally {
            // Stopping in finally frees the port even when a step throws.
            server.stop(0)
        }
    }

    /**
     * Reads layout params rather than measured sizes, so it shows what the helper set.
     */
    private fun size(view: View) = "${dimension(view.layoutParams.width)}x${dimension(view.layoutParams.height)}"

    private fun dimension(px: Int) = when (px) {
        ViewGroup.LayoutParams.MATCH_PARENT -> "match_parent"
        ViewGroup.LayoutParams.WRAP_CONTENT -> "wrap_content"
        else -> "$px"
    }

    private fun visibility(view: View) = if (view.visibility == View.VISIBLE) "visible" else "hidden"

    private companion object {
        val VIDEO_BYTES = byteArrayOf(0, 0, 0, 24, 102, 116, 121, 112)
    }
}
