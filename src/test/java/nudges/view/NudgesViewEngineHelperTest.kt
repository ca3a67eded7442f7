/*
 * Checks the nudge view helper and the media manager on a Robolectric activity with a 1080x2340 px
 * screen, a 100 px top offset and a 50 px bottom offset. Helpers get a media manager whose opener
 * returns fixed bytes with a chosen response code, so only the last test, with a local HTTP
 * server, opens real connections. Video tests download the file first and register device metadata
 * for its Uri, then fire the shadowed player callbacks by hand. Resize tests click controller
 * buttons and advance the main looper so delayed work and animations run.
 */
package nudges.view

import android.app.Activity
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Looper
import android.view.Gravity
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
import ea.u_2
import ea.w_2
import ea.x_2
import ka.c_2
import ka.e_2
import l8.a0_2
import l8.e0_2
import net.DefaultUrlConnectionOpener
import net.UrlConnectionOpener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayInputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NudgesViewEngineHelperTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val sdkInstance = a0_2()
    private val screen = e0_2(1080, 2340)
    /**
     * Attaching to the content FrameLayout gives the container FrameLayout.LayoutParams, which the
     * margin and gravity checks cast to; JUnit builds a fresh instance, and so a fresh activity
     * and container, for each test.
     */
    private val primaryContainer = RelativeLayout(activity).also {
        activity.findViewById<FrameLayout>(android.R.id.content)!!.addView(it)
    }

    // 10 % and 20 % of 1080 px, 5 % and 2 % of 2340 px: 108, 216, 117 and 46 px.
    private val margin = q_2(10.0, 20.0, 5.0, 2.0)

    /**
     * 50 % wide and 40 % high make the campaign 540x936 px by m2_2.k; a null display size is
     * allowed for the error cases.
     */
    private fun style(displaySize: ha.d_2?, margin: q_2 = q_2(0.0, 0.0, 0.0, 0.0)) =
        c_2(40.0, 50.0, margin, displaySize)

    /**
     * A null style builds a campaign with no primary container; the default opener answers 200
     * with the fixed bytes.
     */
    private fun helper(
        style: c_2?,
        position: ta.b_2 = ta.b_2.BOTTOM,
        opener: UrlConnectionOpener = bytesOpener(HttpURLConnection.HTTP_OK)
    ) = NudgesViewEngineHelper(
        activity, sdkInstance, x_2(screen, 100, 50),
        s_2(CAMPAIGN_ID, position, style?.let { m_2(it) }),
        la.d_2(activity, sdkInstance, opener), 2f
    )

    /**
     * The connection never touches the network: the media manager reads only the response code and
     * the input stream, and disconnect does nothing, so any URL works.
     */
    private fun bytesOpener(responseCode: Int) = UrlConnectionOpener { url ->
        object : HttpURLConnection(url) {
            override fun getResponseCode() = responseCode
            override fun getInputStream() = ByteArrayInputStream(VIDEO_BYTES)
            override fun connect() {}
            override fun disconnect() {}
            override fun usingProxy() = false
        }
    }

    /**
     * Robolectric's main looper runs delayed posts, such as the controller's auto-hide, only when
     * advanced like this.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Reads layout params, so MATCH_PARENT and WRAP_CONTENT compare as their constants.
     */
    private fun size(view: View) = e0_2(view.layoutParams.width, view.layoutParams.height)

    /** Sets up a MINIMISED image nudge at the bottom; returns its image and controller. */
    private fun imageNudge(helper: NudgesViewEngineHelper, style: c_2): Pair<ImageView, FrameLayout> {
        helper.setPrimaryContainerDimensions(primaryContainer, style, m2_2.k(screen, style))
        val imageView = ImageView(activity)
        val container = helper.createContainerForResizeableImageView(
            primaryContainer, imageView, e_2(640.0, 360.0), ha.d_2.MINIMISED
        )
        primaryContainer.addView(container)
        // The returned container's second child is the controller; its first two children are the
        // full screen and minimise buttons.
        return imageView to container.getChildAt(1) as FrameLayout
    }

    /** Downloads the video as the host would, and gives the device's metadata for the file. */
    private fun prepareVideo(helperStyle: c_2): NudgesViewEngineHelper {
        // The stored file's path depends only on the campaign id and the URL's hash, so the
        // helper's own media manager later reuses this file and the metadata registered for its
        // Uri applies.
        val uri = la.d_2(activity, sdkInstance, bytesOpener(HttpURLConnection.HTTP_OK)).p(VIDEO_URL, CAMPAIGN_ID)!!
        val dataSource = DataSource.toDataSource(activity, uri)
        // Metadata is keyed by the file's data source, so it can only be added after the download
        // has produced the Uri.
        ShadowMediaMetadataRetriever.addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280")
        ShadowMediaMetadataRetriever.addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720")
        ShadowMediaMetadataRetriever.addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes")
        return helper(helperStyle)
    }

    /**
     * Sets the shadow player's private width and height fields by reflection, so a prepare
     * callback can report a chosen video size.
     */
    private fun preparedPlayer(width: Int, height: Int) = MediaPlayer().also {
        ReflectionHelpers.setField(shadowOf(it), "videoWidth", width)
        ReflectionHelpers.setField(shadowOf(it), "videoHeight", height)
    }

    @Test
    fun imageNudgeControllerResizesToFullScreenAndBack() {
        val style = style(ha.d_2.MINIMISED)
        val helper = helper(style)
        val sizes = mutableListOf<String>()
        // Each start event reports the size being left and each end event the size reached, as the
        // expected list at the end shows.
        helper.setDisplaySizeListener(object : da.a_2 {
            override fun a(currentDisplaySize: ha.d_2) { sizes += "start $currentDisplaySize" }
            override fun b(currentDisplaySize: ha.d_2) { sizes += "end $currentDisplaySize" }
        })
        val (imageView, controller) = imageNudge(helper, style)
        val fullscreenButton = controller.getChildAt(0)
        val minimiseButton = controller.getChildAt(1)
        assertEquals(View.VISIBLE, controller.visibility)
        // The controller starts visible and is hidden once 1500 ms have passed.
        idle(1500)
        assertEquals(View.GONE, controller.visibility)

        fullscreenButton.performClick()
        // Advancing 400 ms lets the resize animation complete before the sizes are read.
        idle(400)
        // Full screen is 1080x2240 (the 100 px status bar left out); the image keeps 640x360.
        assertEquals(e0_2(1080, ViewGroup.LayoutParams.MATCH_PARENT), size(primaryContainer))
        // 360 x 1080 / 640 = 607.5, truncated to 607.
        assertEquals(e0_2(1080, 607), size(imageView))
        assertEquals(View.GONE, fullscreenButton.visibility)
        assertEquals(View.VISIBLE, minimiseButton.visibility)

        minimiseButton.performClick()
        idle(400)
        assertEquals(e0_2(540, ViewGroup.LayoutParams.WRAP_CONTENT), size(primaryContainer))
        // 360 x 540 / 640 = 303.75, truncated to 303.
        assertEquals(e0_2(540, 303), size(imageView))
        // Minimising restores the gravity that m2_2.p gives for BOTTOM.
        assertEquals(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
            (primaryContainer.layoutParams as FrameLayout.LayoutParams).gravity)
        assertEquals(View.VISIBLE, fullscreenButton.visibility)
        assertEquals(View.GONE, minimiseButton.visibility)
        assertEquals(listOf("start MINIMISED", "end FULLSCREEN", "start FULLSCREEN", "end MINIMISED"), sizes)
    }

    @Test
    fun backgroundImageIsHiddenWhileMinimisedAndFollowsResizes() {
        val style = style(ha.d_2.MINIMISED)
        val helper = helper(style)
        val background = ImageView(activity)
        helper.handleBackgroundImage(style, background)
        // Hidden from the start because the style is MINIMISED.
        assertEquals(View.GONE, background.visibility)
        val (_, controller) = imageNudge(helper, style)

        controller.getChildAt(0).performClick()
        // The background shows as soon as the resize starts, before the looper is advanced, and
        // hides again only after the minimise completes.
        assertEquals(View.VISIBLE, background.visibility)
        idle(400)
        assertEquals(View.VISIBLE, background.visibility)
        controller.getChildAt(1).performClick()
        idle(400)
        assertEquals(View.GONE, background.visibility)
    }

    @Test
    fun videoNudgeSizesPlaysAndSwapsControls() {
        val style = style(ha.d_2.MINIMISED)
        val videoContainer = prepareVideo(style)
            .createVideoView(o_2(w_2(VIDEO_URL)), ha.h_2.VERTICAL, primaryContainer, e0_2(0, 0)) as FrameLayout
        val videoView = videoContainer.getChildAt(0) as pa.a_2
        val controller = videoContainer.getChildAt(1) as FrameLayout
        // Controller children in order: play, pause, sound off, sound on.
        val (play, pause, soundOff, soundOn) = (0..3).map { controller.getChildAt(it) }
        // 50 % of 1080 px wide, and 720 * 540 / 1280 high.
        assertEquals(e0_2(540, 303), size(videoView))
        // A mute before the player is prepared holds once it is.
        val earlyPlayer = preparedPlayer(640, 360)
        soundOff.performClick()
        shadowOf(videoView).onPreparedListener.onPrepared(earlyPlayer)
        assertEquals(0f, shadowOf(earlyPlayer).leftVolume)
        // Unmutes again so the next prepared player starts at full volume, as checked below.
        soundOn.performClick()

        // Attaching the container starts playback, so pause shows and play is gone.
        primaryContainer.addView(videoContainer)
        assertTrue(videoView.isPlaying)
        assertEquals(View.VISIBLE, pause.visibility)
        assertEquals(View.GONE, play.visibility)

        val player = preparedPlayer(640, 360)
        // 360 x 540 / 640 = 303.75, kept as 303, the same height the file metadata gave.
        shadowOf(videoView).onPreparedListener.onPrepared(player)
        // The player's 640x360 scaled to the campaign's 540 px width.
        assertEquals(e0_2(540, 303), size(videoView))
        assertEquals(View.VISIBLE, controller.visibility)
        assertEquals(1f, shadowOf(player).leftVolume)
        // Sound off shows because the metadata reports audio.
        assertEquals(View.VISIBLE, soundOff.visibility)

        soundOff.performClick()
        assertEquals(0f, shadowOf(player).leftVolume)
        assertEquals(View.GONE, soundOff.visibility)
        assertEquals(View.VISIBLE, soundOn.visibility)
        soundOn.performClick()
        assertEquals(1f, shadowOf(player).leftVolume)
        assertEquals(View.VISIBLE, soundOff.visibility)

        // Pause and play each swap the visible button and the playing state.
        pause.performClick()
        assertFalse(videoView.isPlaying)
        assertEquals(View.VISIBLE, play.visibility)
        assertEquals(View.GONE, pause.visibility)
        play.performClick()
        assertTrue(videoView.isPlaying)
        assertEquals(View.VISIBLE, pause.visibility)

        // The controller hides 1500 ms after play; completion then stops playback, and 1500 ms
        // later the controller is shown with the play button.
        idle(1500)
        assertEquals(View.GONE, controller.visibility)
        shadowOf(videoView).onCompletionListener.onCompletion(player)
        assertFalse(videoView.isPlaying)
        idle(1500)
        assertEquals(View.VISIBLE, controller.visibility)
        assertEquals(View.VISIBLE, play.visibility)

        // Detaching the container stops playback even right after play was pressed.
        play.performClick()
        primaryContainer.removeView(videoContainer)
        assertFalse(videoView.isPlaying)
    }

    @Test
    fun fullScreenVideoTakesTheContainerWidthLessTheExcludedWidth() {
        // Full screen with the shared margin and an excluded width of 56 px.
        val videoContainer = prepareVideo(style(ha.d_2.FULLSCREEN, margin))
            .createVideoView(o_2(w_2(VIDEO_URL)), ha.h_2.VERTICAL, primaryContainer, e0_2(56, 0))
        val videoView = (videoContainer as FrameLayout).getChildAt(0)
        // 1080 - 108 - 216 = 756 px wide, 720 * 756 / 1280 high, less the excluded 56 px.
        assertEquals(e0_2(700, 425), size(videoView))
        // Once prepared, the width is the full 756 px again and 360 x 756 / 640 = 425.25 keeps the
        // height at 425; the excluded width no longer applies.
        shadowOf(videoView as pa.a_2).onPreparedListener.onPrepared(preparedPlayer(640, 360))
        assertEquals(e0_2(756, 425), size(videoView))
    }

    @Test
    fun videoViewErrors() {
        val widget = o_2(w_2(VIDEO_URL))
        fun create(helper: NudgesViewEngineHelper) =
            helper.createVideoView(widget, ha.h_2.HORIZONTAL, primaryContainer, e0_2(0, 0))
        val minimised = style(ha.d_2.MINIMISED)

        // A missing primary container and a style without a display size both fail with ba.a_2; a
        // 404 makes the media manager return null, which fails with ba.d_2.
        assertThrows(ba.a_2::class.java) { create(helper(null)) }
        assertThrows(ba.a_2::class.java) { create(helper(style(null))) }
        assertThrows(ba.d_2::class.java) {
            create(helper(minimised, opener = bytesOpener(HttpURLConnection.HTTP_NOT_FOUND)))
        }
        // The download works, but the device reads no width or height from the file.
        assertThrows(ba.a_2::class.java) { create(helper(minimised)) }
    }

    @Test
    fun marginForPositionAddsTheStatusBarAtTheTopAndTheNavigationBarAtTheBottom() {
        val helper = helper(style(ha.d_2.MINIMISED))
        // TOP adds the 100 px offset to the 117 px top margin, giving 217; BOTTOM_RIGHT adds the
        // 50 px offset to the 46 px bottom margin, giving 96.
        assertEquals(u_2(108, 216, 217, 46), helper.transformMarginForPosition(margin, ta.b_2.TOP))
        assertEquals(u_2(108, 216, 117, 96), helper.transformMarginForPosition(margin, ta.b_2.BOTTOM_RIGHT))
    }

    @Test
    fun primaryContainerDimensionsForFullScreenAndMinimised() {
        val fullScreen = style(ha.d_2.FULLSCREEN, margin)
        val campaignDimensions = e0_2(0, 0)
        // The helper writes the campaign size into the e0_2 passed: width 1080 - 108 - 216 = 756
        // and height 2340 - 117 - 46 - 100 = 2077, while the container is 756 wide by
        // match_parent.
        helper(fullScreen).setPrimaryContainerDimensions(primaryContainer, fullScreen, campaignDimensions)
        var params = primaryContainer.layoutParams as FrameLayout.LayoutParams
        assertEquals(e0_2(756, 2077), campaignDimensions)
        assertEquals(e0_2(756, ViewGroup.LayoutParams.MATCH_PARENT), size(primaryContainer))
        // Full screen adds TOP to the gravity that m2_2.p gives for BOTTOM.
        assertEquals(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL or Gravity.TOP, params.gravity)
        // At the bottom both offsets go into the margins: top 117 + 100 = 217 and bottom 46 + 50 =
        // 96.
        assertEquals(listOf(108, 217, 216, 96), listOf(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin))
        // At the top the status bar is added to the top margin once, so the 2077 px still fit.
        helper(fullScreen, ta.b_2.TOP).setPrimaryContainerDimensions(primaryContainer, fullScreen, e0_2(0, 0))
        params = primaryContainer.layoutParams as FrameLayout.LayoutParams
        // At the top the bottom margin stays at 46 px, with no 50 px offset added.
        assertEquals(listOf(108, 217, 216, 46), listOf(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin))

        val minimised = style(ha.d_2.MINIMISED, margin)
        // The minimised container keeps the passed 540 px width and wraps its height; BOTTOM_LEFT
        // maps to BOTTOM or LEFT, and both offsets still go into the margins.
        helper(minimised, ta.b_2.BOTTOM_LEFT).setPrimaryContainerDimensions(primaryContainer, minimised, e0_2(540, 0))
        params = primaryContainer.layoutParams as FrameLayout.LayoutParams
        assertEquals(e0_2(540, ViewGroup.LayoutParams.WRAP_CONTENT), size(primaryContainer))
        assertEquals(Gravity.BOTTOM or Gravity.LEFT, params.gravity)
        assertEquals(listOf(108, 217, 216, 96), listOf(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin))
    }

    @Test
    fun containerDimensionsLeaveOutTheMarginsAndTheTopOffset() {
        // Each percentage equals 20 px of its side, so the size is 1080 - 40 = 1040 wide and 2340
        // - 40 - 100 = 2200 high: the top offset is taken off, the bottom one is not.
        val twentyPx = q_2(20.0 * 100 / 1080, 20.0 * 100 / 1080, 20.0 * 100 / 2340, 20.0 * 100 / 2340)
        assertEquals(e0_2(1040, 2200), helper(null).getContainerDimensions(style(ha.d_2.FULLSCREEN, twentyPx)))
    }

    @Test
    fun defaultOpenerDownloadsTheVideoOnceAndRefusesOtherAnswers() {
        var requests = 0
        // One context at the root sees every path; a length of -1 sends the 404 with no body.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            requests++
            val found = exchange.requestURI.path == "/video.mp4"
            exchange.sendResponseHeaders(if (found) 200 else 404, if (found) VIDEO_BYTES.size.toLong() else -1)
            exchange.responseBody.use { if (found) it.write(VIDEO_BYTES) }
        }
        server.start()
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            val mediaManager = la.d_2(activity, sdkInstance)
            val uri = mediaManager.p("$base/video.mp4", CAMPAIGN_ID)!!
            assertTrue(File(uri.path!!).readBytes().contentEquals(VIDEO_BYTES))
            // A second call for the same URL and campaign reuses the stored file, so the server
            // counts one request; the 404 for another path yields null.
            assertEquals(uri, mediaManager.p("$base/video.mp4", CAMPAIGN_ID))
            assertEquals(1, requests)
            assertNull(mediaManager.p("$base/missing.mp4", CAMPAIGN_ID))
        } finally {
            server.stop(0)
        }
        // A file URL does not open an HttpURLConnection, and the default opener is expected to
        // fail with ClassCastException.
        assertThrows(ClassCastException::class.java) {
            DefaultUrlConnectionOpener().open(File("video.mp4").toURI().toURL())
        }
    }

    private companion object {
        const val CAMPAIGN_ID = "campaign-1"
        /**
         * The .invalid domain never resolves, so every fetch of this URL must go through the
         * supplied opener.
         */
        const val VIDEO_URL = "https://cdn.invalid/video.mp4"
        /**
         * The stored file is compared with these bytes byte for byte.
         */
        val VIDEO_BYTES = byteArrayOf(0, 0, 0, 24, 102, 116, 121, 112)
    }
}
