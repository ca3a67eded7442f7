/*
 * Builds the media views of resizeable nudges and sets the layout params and margins of the
 * primary container that holds them. Media is either an image in a FrameLayout or a video view
 * whose size comes from the file's own metadata. Each media view gets a controller FrameLayout
 * that starts GONE, fades in on tap and hides itself 1500 ms later. The controller holds
 * fullscreen and minimise buttons and, for video, play, pause and sound buttons. Tapping
 * fullscreen or minimise runs an AnimatorSet that interpolates the primary container, the media
 * container's parent, the media container and the media view, calling the shared
 * displaySizeListener at start and end. The video's prepared callback and the sound buttons share
 * a MediaPlayer and a mute flag, so a mute chosen before the player is ready is applied once it
 * is.
 */
package nudges.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import ea.o_2
import ea.q_2
import ea.r_2
import ea.u_2
import ea.x_2
import ka.f_2
import l8.a0_2
import l8.e0_2
import y9.c_2
import z9.h0_2
import java.io.IOException

/**
 * Helper for building the resizeable media views of nudges.
 *
 * @param context [Context] for inflating layouts and manipulating views
 * @param viewCreationMeta helper object for creating InApp view
 * @param payload [ea.s_2] for current InApp
 * @param mediaManager used for fetching the video of a widget
 * @param density Devices screen density for dynamically setting component's size
 *
 */
internal class NudgesViewEngineHelper(
    private val context: Context,
    private val sdkInstance: a0_2,
    private val viewCreationMeta: x_2,
    private val payload: ea.s_2,
    private val mediaManager: la.d_2,
    private val density: Float
) {
    /**
     * Stays null until the video view reports it is prepared; setVolume touches it only when
     * non-null.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Last mute state requested through setVolume, kept so the prepared listener can apply it once
     * the player exists.
     */
    private var isMute = false
    private val logTag = TAG

    /**
     * A single slot: handleBackgroundImage replaces whatever listener is here, and the resize
     * animations call a() when they start and b() when they end.
     */
    private var displaySizeListener: da.a_2? = null

    /**
     * Null clears the slot; the animation callbacks use safe calls, so they then notify no one.
     */
    fun setDisplaySizeListener(listener: da.a_2?) {
        displaySizeListener = listener
    }

    /**
     * Creates a responsive ImageView wrapped inside a ContainerView
     */
    fun createContainerForResizeableImageView(
        primaryContainerLayout: RelativeLayout,
        imageView: ImageView,
        imageStyle: ka.e_2,
        displaySize: ha.d_2
    ): FrameLayout {
        sdkInstance.d.c { "$logTag createContainerForResizeableImageView() : will create image view" }
        val containerView = FrameLayout(context)
        // The image is added first, so the controller added afterwards is drawn above it in the
        // FrameLayout.
        containerView.addView(imageView)

        // The style's h and g are truncated to Int and passed as e0_2's a and b, which the resize
        // animator later treats as the media width and height when scaling by aspect ratio.
        val imageController = createImageController(
            primaryContainerLayout,
            containerView,
            e0_2(imageStyle.h.toInt(), imageStyle.g.toInt()),
            displaySize,
            imageView
        )

        containerView.addView(imageController)

        // A tap anywhere on the container shows the controller again; it does not toggle it off.
        containerView.setOnClickListener { view -> showControllerOnClick(imageController, view) }
        // The controller is built GONE, so this fades it in when the view is created and posts its
        // auto-hide.
        showMediaController(imageController, true)
        sdkInstance.d.c { "$logTag createContainerForResizeableImageView() : completed" }
        return containerView
    }

    /**
     * Creates a video view for the given widget along with its controllers and returns the
     * container holding them.
     *
     * @param widget widget holding the video url
     */
    @Throws(ba.a_2::class, ba.d_2::class, IOException::class)
    fun createVideoView(
        widget: o_2,
        parentOrientation: ha.h_2,
        primaryContainerLayout: RelativeLayout,
        toExclude: e0_2
    ): View {
        sdkInstance.d.c { "$logTag createVideoView() : Will create this widget: $widget" }
        // A missing primary container, or one without a displaySize, fails with ba.a_2 before any
        // view is built; the cast throws ClassCastException if the style is not ka.c_2.
        val primaryContainer = payload.l()
            ?: throw ba.a_2("Primary container is not defined.")
        val primaryContainerStyle = primaryContainer.b as ka.c_2
        if (primaryContainerStyle.i == null) {
            throw ba.a_2("'displaySize' is not defined for primary container.")
        }

        val videoContainer = FrameLayout(context)

        val videoView = pa.a_2(context)
        // A null URI ends creation with ba.d_2; getVideoMeta then opens the same URI with its own
        // retriever.
        val videoUri = mediaManager.p(widget.c.a, payload.b())
            ?: throw ba.d_2("Error while fetching video from url: ${widget.c.a}")
        videoView.setVideoURI(videoUri)

        // Throws ba.a_2 when width or height can't be read, so the aspect-ratio arithmetic below
        // always has both values.
        val videoMeta = getVideoMeta(videoUri)
        // Starting size from m2_2.k; for FULLSCREEN and MINIMISED the height is replaced with one
        // derived from the video's aspect ratio in integer arithmetic. Example: a 1920x1080 video
        // at width 1000 gives 1080*1000/1920 = 562. A metadata width of 0 would throw
        // ArithmeticException.
        val videoSize = m2_2.k(
            viewCreationMeta.a, primaryContainerStyle
        )
        sdkInstance.d.c { "$logTag createVideoView(): Campaign Dimension: $videoSize" }
        sdkInstance.d.c { "$logTag createVideoView(): Video Dimension: ${videoMeta.a()}" }
        when (primaryContainerStyle.i) {
            ha.d_2.FULLSCREEN -> {
                val fullScreenDimension =
                    getContainerDimensions(primaryContainerStyle)
                sdkInstance.d.c { "$logTag createVideoView(): fullScreen dimension: $fullScreenDimension" }
                // The fullscreen width is the screen width less margins from
                // getContainerDimensions; that result's height is discarded in favour of the
                // aspect-ratio height.
                videoSize.a = fullScreenDimension.a
                videoSize.b = videoMeta.a().b * videoSize.a / videoMeta.a().a
            }
            ha.d_2.MINIMISED -> {
                // Minimised keeps the width from m2_2.k and only rescales the height.
                videoSize.b = videoMeta.a().b * videoSize.a / videoMeta.a().a
            }
            else -> {}
        }

        sdkInstance.d.c { "$logTag createVideoView(): final computed dimension: $videoSize" }
        // Only the width is reduced by toExclude.a; the height keeps the value computed from the
        // wider size.
        videoSize.a = videoSize.a - toExclude.a

        // Gravity.CENTER keeps the video centred in its container when their sizes differ.
        val videoViewParams = FrameLayout.LayoutParams(videoSize.a, videoSize.b)
        videoViewParams.gravity = Gravity.CENTER
        videoView.layoutParams = videoViewParams
        videoContainer.addView(videoView)

        // The controller gets the metadata size, which its resize buttons later use as the media
        // aspect ratio, and the starting display size, which decides which resize button is
        // visible first.
        val mediaController = createVideoController(
            videoView,
            primaryContainerLayout,
            videoContainer,
            videoMeta,
            primaryContainerStyle.i
        )
        // The layout height is computed again from the player's reported video size once it is
        // prepared, scaled to the width computed above.
        videoView.setOnPreparedListener { mp: MediaPlayer ->
            sdkInstance.d.c { "$logTag createVideoView(): onPrepareListener(): currentPosition= ${mp.currentPosition} videoHeight= ${mp.videoHeight} videoWidth= ${mp.videoWidth} aspectRatio= ${(mp.videoWidth.toFloat() / mp.videoHeight)}" }
            //to scale up video to fill the void width
            mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
            // The player is captured here for setVolume. A mute or unmute before this point is
            // kept in isMute and applied now.
            mediaPlayer = mp
            //mute state
            setVolume(!videoMeta.b() || isMute)
            // Playback readiness is what first reveals the video controller, with the usual 1500
            // ms auto-hide.
            showMediaController(mediaController, true)
            // For FULLSCREEN the width goes back to the full container width, without the
            // toExclude subtraction; MINIMISED keeps the reduced videoSize.a. Example: width 1000
            // with a 1280x720 stream gives 720*1000/1280 = 562.
            when (primaryContainerStyle.i) {
                ha.d_2.FULLSCREEN -> {
                    val fullScreenDimension =
                        getContainerDimensions(primaryContainerStyle)
                    videoView.layoutParams.width = fullScreenDimension.a
                    videoView.layoutParams.height =
                        videoView.layoutParams.width * mp.videoHeight / mp.videoWidth
                }
                ha.d_2.MINIMISED -> {
                    videoView.layoutParams.width = videoSize.a
                    videoView.layoutParams.height =
                        videoView.layoutParams.width * mp.videoHeight / mp.videoWidth
                }
                else -> {}
            }
        }
        // Playback follows window attachment: it starts each time the view is attached and pauses
        // on detach, so no explicit start call is made after creation.
        videoView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                sdkInstance.d.c { "$logTag createVideoView(): view attached to window now playing video" }
                videoView.start()
            }

            override fun onViewDetachedFromWindow(v: View) {
                sdkInstance.d.c { "$logTag createVideoView(): view detached from window now pausing video" }
                videoView.pause()
            }
        })

        // video container click to show controller
        videoContainer.setOnClickListener { view -> toggleControllerOnClick(mediaController, view) }

        // video completed listener
        videoView.setOnCompletionListener { mp -> pauseVideoAndShowController(videoView, mediaController) }

        // Added after the video view so the controller is drawn above it.
        videoContainer.addView(mediaController)

        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Weight 0.90 with MATCH_PARENT width and WRAP_CONTENT height; m2_2.o then receives these
        // params with parentOrientation.
        layoutParams.weight = 0.90F
        m2_2.o(layoutParams, parentOrientation)

        videoContainer.layoutParams = layoutParams
        sdkInstance.d.c { "$logTag createVideoView() : created widget: $widget" }
        return videoContainer
    }

    /**
     * Only TOP and the three bottom positions are handled; any other position throws ba.a_2, which
     * also makes setPrimaryContainerDimensions throw. TOP adds viewCreationMeta.b to field c and
     * the bottom positions add viewCreationMeta.c to field d; setMargins later passes c as the top
     * and d as the bottom margin. Example: c of 16 with an offset of 24 becomes 40.
     */
    @Throws(ba.a_2::class)
    fun transformMarginForPosition(margin: q_2, position: ta.b_2): u_2 {
        val transformedMargin = m2_2.q(
            sdkInstance, viewCreationMeta.a, margin
        )
        sdkInstance.d.c { "$logTag transformMarginForInAppPosition() : viewCreationMeta: $viewCreationMeta" }
        return when (position) {
            ta.b_2.TOP -> {
                u_2(
                    transformedMargin.a,
                    transformedMargin.b,
                    transformedMargin.c + viewCreationMeta.b,
                    transformedMargin.d
                )
            }

            ta.b_2.BOTTOM, ta.b_2.BOTTOM_LEFT, ta.b_2.BOTTOM_RIGHT -> {
                u_2(
                    transformedMargin.a,
                    transformedMargin.b,
                    transformedMargin.c,
                    transformedMargin.d + viewCreationMeta.c
                )
            }

            else -> throw ba.a_2("Unsupported InApp position: $position")
        }
    }

    /**
     * Builds the overlay for an image: only the fullscreen and minimise buttons, which resize
     * mediaContainer and mediaView. It is returned GONE, and callers reveal it with
     * showMediaController.
     */
    private fun createImageController(
        primaryContainerLayout: RelativeLayout,
        mediaContainer: FrameLayout,
        actualMediaDimension: e0_2,
        displaySize: ha.d_2,
        mediaView: ImageView
    ): FrameLayout {
        sdkInstance.d.c { "$logTag createImageController(): Will create the image/gif controller" }
        val imageContainer = FrameLayout(context)
        addScreenControllers(
            primaryContainerLayout,
            mediaContainer,
            actualMediaDimension,
            displaySize,
            imageContainer,
            mediaView
        )
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        layoutParams.gravity = Gravity.CENTER
        imageContainer.layoutParams = layoutParams
        imageContainer.visibility = View.GONE
        sdkInstance.d.c { "$logTag createImageController(): Will create the image/gif controller" }
        return imageContainer
    }

    /**
     * Builds the video overlay. Play and pause share the centre and both start GONE; the playback
     * listener then shows exactly one, and each callback returns early unless isPlaying agrees
     * with it, so the buttons change only when the reported state matches the view.
     */
    private fun createVideoController(
        videoView: pa.a_2,
        primaryContainerLayout: RelativeLayout,
        mediaContainer: FrameLayout,
        videoMeta: r_2,
        displaySize: ha.d_2
    ): FrameLayout {
        sdkInstance.d.c { "$logTag getVideoController() : Will create video controller" }
        val containerView = FrameLayout(context)
        val playButton = createControllerButton(Gravity.CENTER, c_2.f)
        playButton.setOnClickListener { view -> startVideoOnClick(videoView, view) }
        playButton.visibility = View.GONE
        // play view
        containerView.addView(playButton)

        val pauseButton = createControllerButton(Gravity.CENTER, c_2.e)
        // pause view
        pauseButton.setOnClickListener { view -> pauseVideoOnClick(videoView, view) }
        pauseButton.visibility = View.GONE
        containerView.addView(pauseButton)

        videoView.setVideoPlaybackListener(object : da.b_2 {
            override fun onStart() {
                if (!videoView.isPlaying) return
                playButton.visibility = View.GONE
                pauseButton.visibility = View.VISIBLE
            }

            override fun onPause() {
                if (videoView.isPlaying) return
                pauseButton.visibility = View.GONE
                playButton.visibility = View.VISIBLE
            }
        })

        // sound controls
        if (videoMeta.b()) {
            val soundOffButton =
                createControllerButton(Gravity.BOTTOM or Gravity.START, c_2.d)
            val soundOnButton =
                createControllerButton(Gravity.BOTTOM or Gravity.START, c_2.g)

            soundOffButton.setOnClickListener { view -> muteOnClick(soundOffButton, soundOnButton, view) }

            soundOnButton.setOnClickListener { view -> unmuteOnClick(soundOffButton, soundOnButton, view) }

            containerView.addView(soundOffButton)
            containerView.addView(soundOnButton)
            updateMuteButtons(false, soundOffButton, soundOnButton)
        }

        // Fullscreen and minimise buttons are added last, at bottom-end, with the video's metadata
        // size as the media dimension.
        addScreenControllers(
            primaryContainerLayout,
            mediaContainer,
            videoMeta.a(),
            displaySize,
            containerView,
            videoView
        )
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        layoutParams.gravity = Gravity.CENTER
        containerView.layoutParams = layoutParams
        // Returned GONE; the prepared listener reveals it.
        containerView.visibility = View.GONE
        sdkInstance.d.c { "$logTag getVideoController() : completed" }
        return containerView
    }

    /**
     * Linear interpolation at fraction value: from 600x400 to 1000x800 at 0.25 gives 700x500. The
     * width goes to the media container, its parent and the primary container. The parent's and
     * primary container's heights follow only for FULLSCREEN; otherwise they are WRAP_CONTENT so
     * they fit the media. The media container's parent must be a View or the cast throws.
     */
    private fun updateContainerAnimatedDimension(
        primaryContainerLayout: RelativeLayout,
        mediaContainer: FrameLayout,
        fromContainerDimension: e0_2,
        toContainerDimension: e0_2,
        value: Float,
        displaySize: ha.d_2
    ) {
        sdkInstance.d.c { "$logTag updateContainerAnimatedDimension(): will update the dimension for fraction=$value and animating to displaySize: $displaySize" }
        //update width and height value for view animation
        val currentWidth =
            (fromContainerDimension.a + (toContainerDimension.a - fromContainerDimension.a) * value).toInt()
        val currentHeight =
            (fromContainerDimension.b + (toContainerDimension.b - fromContainerDimension.b) * value).toInt()
        sdkInstance.d.c { "$logTag updateContainerAnimatedDimension(): currentWidth= $currentWidth currentHeight=$currentHeight" }
        val mediaLayoutParams = mediaContainer.layoutParams
        mediaLayoutParams.width = currentWidth
        mediaLayoutParams.height = currentHeight
        val parentLayoutParams = (mediaContainer.parent as View).layoutParams
        parentLayoutParams.width = currentWidth
        if (displaySize == ha.d_2.FULLSCREEN) {
            parentLayoutParams.height = currentHeight
        } else {
            parentLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        val containerLayoutParams = primaryContainerLayout.layoutParams
        containerLayoutParams.width = currentWidth
        if (displaySize == ha.d_2.FULLSCREEN) {
            containerLayoutParams.height = currentHeight
        } else {
            containerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        sdkInstance.d.c { "$logTag updateContainerAnimatedDimension(): updated dimensions for fraction=$value and animating to displaySize: $displaySize" }
    }

    /**
     * Same interpolation as the container update, applied to the media view; reassigning
     * layoutParams makes the view request a new layout on each frame.
     */
    private fun updateViewAnimatedDimension(
        mediaView: View,
        fromViewDimension: e0_2,
        toViewDimension: e0_2,
        value: Float
    ) {
        //update width and height value for view animation
        val currentWidth =
            (fromViewDimension.a + (toViewDimension.a - fromViewDimension.a) * value).toInt()
        val currentHeight =
            (fromViewDimension.b + (toViewDimension.b - fromViewDimension.b) * value).toInt()
        sdkInstance.d.c { "$logTag updateViewAnimatedDimension(): currentWidth= $currentWidth currentHeight=$currentHeight" }
        val layoutParams = mediaView.layoutParams
        layoutParams.width = currentWidth
        layoutParams.height = currentHeight
        mediaView.layoutParams = layoutParams
    }

    /**
     * Returns at once if already VISIBLE, so a tap while shown neither restarts the fade-in nor
     * posts another hide. The fade runs 300 ms and fillAfter keeps its end state. With
     * needAutoHide false the controller stays visible, since later taps hit the early return and
     * post no hide.
     */
    private fun showMediaController(mediaController: View, needAutoHide: Boolean) {
        sdkInstance.d.c { "$logTag showMediaController(): " }
        if (mediaController.visibility == View.VISIBLE) {
            return
        }
        val contentViewAnimation =
            AnimationUtils.loadAnimation(context, y9.b_2.a)
        contentViewAnimation.duration = 300
        contentViewAnimation.fillAfter = true
        mediaController.animation = contentViewAnimation
        mediaController.visibility = View.VISIBLE

        //post delay to dismiss controller
        if (needAutoHide) {
            try {
                mediaController.postDelayed(
                    { hideMediaController(mediaController) },
                    1500
                )
            } catch (t: Throwable) {
                sdkInstance.d.c(1, t) { "$logTag showMediaController(): " }
            }
        }
        sdkInstance.d.c { "$logTag showMediaController(): completed" }
    }

    /**
     * Returns if already GONE; the 300 ms fade-out keeps no fill, and the view becomes GONE at
     * once, so it stops receiving touches during the fade.
     */
    private fun hideMediaController(mediaController: View) {
        if (mediaController.visibility == View.GONE) {
            return
        }
        val contentViewAnimation =
            AnimationUtils.loadAnimation(context, y9.b_2.b)
        contentViewAnimation.duration = 300
        contentViewAnimation.fillAfter = false
        // apply animation
        mediaController.animation = contentViewAnimation
        mediaController.visibility = View.GONE
    }

    /**
     * true shows only the sound-on button and false only the sound-off button; muteOnClick passes
     * true, so after muting the sound-on button is the one offered.
     */
    private fun updateMuteButtons(
        isAudioEnabled: Boolean,
        soundOffButton: View,
        soundOnButton: View
    ) {
        if (isAudioEnabled) {
            soundOffButton.visibility = View.GONE
            soundOnButton.visibility = View.VISIBLE
        } else {
            soundOnButton.visibility = View.GONE
            soundOffButton.visibility = View.VISIBLE
        }
    }

    /**
     * For FULLSCREEN the caller's campaignDimensions is overwritten with the size from
     * getContainerDimensions and the height is MATCH_PARENT. Any other size keeps the given width
     * with a WRAP_CONTENT height.
     */
    @Throws(ba.a_2::class)
    fun setPrimaryContainerDimensions(
        containerLayout: RelativeLayout,
        containerStyle: ka.c_2,
        campaignDimensions: e0_2
    ) {
        sdkInstance.d.c { "$logTag setPrimaryContainerDimensions() : will set primary container dimensions for nudges." }
        val primaryParams: FrameLayout.LayoutParams = when (containerStyle.i) {
            ha.d_2.FULLSCREEN -> {
                //get full screen container dimension
                val fullScreenDimension = getContainerDimensions(containerStyle)
                sdkInstance.d.c { "$logTag setPrimaryContainerDimensions() : fullScreen dimension: $fullScreenDimension" }
                campaignDimensions.a = fullScreenDimension.a
                campaignDimensions.b = fullScreenDimension.b
                FrameLayout.LayoutParams(
                    campaignDimensions.a,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            else -> //minimised
                FrameLayout.LayoutParams(
                    campaignDimensions.a,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

        }
        // Margins are transformed before m2_2.p runs, so an unsupported position throws ba.a_2
        // before containerLayout receives new params.
        val transformedPrimaryContainerMargin = transformMarginForPosition(
            containerStyle.c,
            payload.k()
        )
        m2_2.p(
            sdkInstance, primaryParams, payload.k()
        )
        // FULLSCREEN and MINIMISED both add the top offset from viewCreationMeta.b to the top
        // margin, unless transformMarginForPosition already added it for TOP; other sizes use the
        // raw margin. The margins are passed in left, top, right, bottom order, which is why
        // fields a, c, b, d appear in that order.
        val topOffset = if (payload.k() == ta.b_2.TOP) 0 else viewCreationMeta.b
        when (containerStyle.i) {
            ha.d_2.FULLSCREEN -> {
                // Gravity.TOP is ORed in, keeping any gravity bits already set by m2_2.p.
                primaryParams.gravity = primaryParams.gravity or Gravity.TOP
                primaryParams.setMargins(
                    transformedPrimaryContainerMargin.a,
                    transformedPrimaryContainerMargin.c + topOffset,
                    transformedPrimaryContainerMargin.b,
                    transformedPrimaryContainerMargin.d
                )
            }
            ha.d_2.MINIMISED -> primaryParams.setMargins(
                transformedPrimaryContainerMargin.a,
                transformedPrimaryContainerMargin.c + topOffset,
                transformedPrimaryContainerMargin.b,
                transformedPrimaryContainerMargin.d
            )
            else -> primaryParams.setMargins(
                transformedPrimaryContainerMargin.a,
                transformedPrimaryContainerMargin.c,
                transformedPrimaryContainerMargin.b,
                transformedPrimaryContainerMargin.d
            )
        }
        containerLayout.layoutParams = primaryParams
        sdkInstance.d.c { "$logTag setPrimaryContainerDimensions() : " }
    }

    /**
     * Shows the image only while fullscreen. The animations call a() with the size being left and
     * b() with the size reached. Going fullscreen, a(MINIMISED) makes it VISIBLE and b(FULLSCREEN)
     * leaves it so; going minimised, a(FULLSCREEN) and b(MINIMISED) both hide it. Any listener set
     * earlier is replaced.
     */
    fun handleBackgroundImage(
        containerStyle: ka.c_2,
        imageView: ImageView
    ) {
        sdkInstance.d.c { "$logTag handleBackgroundImageForResizeableNudge() : " }
        // A nudge that starts MINIMISED starts with the image hidden.
        if (containerStyle.i == ha.d_2.MINIMISED) {
            imageView.visibility = View.GONE
        }
        setDisplaySizeListener(object : da.a_2 {
            override fun a(currentDisplaySize: ha.d_2) {
                sdkInstance.d.c { "$logTag handleBackgroundImageForResizeableNudge() : onDisplaySizeChangeStart(): currentDisplaySize: $currentDisplaySize" }
                imageView.visibility =
                    if (currentDisplaySize == ha.d_2.MINIMISED) View.VISIBLE
                    else View.GONE
            }

            override fun b(currentDisplaySize: ha.d_2) {
                sdkInstance.d.c { "$logTag handleBackgroundImageForResizeableNudge() : onDisplaySizeChangeEnd(): currentDisplaySize: $currentDisplaySize" }
                if (currentDisplaySize == ha.d_2.MINIMISED) {
                    imageView.visibility = View.GONE
                }
            }
        })
        sdkInstance.d.c { "$logTag handleBackgroundImageForResizeableNudge() : completed" }
    }

    /**
     * Shows the controller with auto-hide; a controller already visible is left as is, because
     * showMediaController returns early.
     */
    private fun showControllerOnClick(mediaController: View, view: View) {
        showMediaController(mediaController, true)
    }

    /**
     * Same effect as showControllerOnClick.
     */
    private fun toggleControllerOnClick(mediaController: View, view: View) {
        showMediaController(mediaController, true)
    }

    /**
     * needAutoHide false keeps the controller on screen after the video ends.
     */
    private fun pauseVideoAndShowController(videoView: pa.a_2, mediaController: FrameLayout) {
        // pause video
        videoView.pause()
        showMediaController(mediaController, false)
    }

    /**
     * Fetches [r_2] for current video from given url.
     * In case of any error (like url is not valid, video breaks), an exception is thrown.
     *
     * @param url current videos url
     */
    @Throws(ba.a_2::class, IOException::class)
    private fun getVideoMeta(url: Uri): r_2 {
        sdkInstance.d.c { "$logTag getVideoMeta() : " }
        // Released in finally, whether the read succeeds or throws.
        val metadataRetriever = MediaMetadataRetriever()
        try {
            metadataRetriever.setDataSource(context, url)
            val width = metadataRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
            ) ?: throw ba.a_2("unable to parse video width")
            val height = metadataRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
            ) ?: throw ba.a_2("unable to parse video height")
            // A missing audio key counts as no audio, and yes matches regardless of case.
            val hasAudio = metadataRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO
            )?.equals("yes", true) ?: false
            return r_2(
                e0_2(
                    width.toInt(), height.toInt()
                ), hasAudio
            ).also {
                sdkInstance.d.c { "$logTag getVideoMeta() : metadata: $it" }
            }
        } catch (t: Throwable) {
            // Every failure, including the ba.a_2 thrown above and a NumberFormatException from
            // toInt, is rethrown here as a new ba.a_2 with one generic message.
            sdkInstance.d.c(1, t) { "$logTag unable to fetch video dimensions" }
            throw ba.a_2("unable to fetch video dimensions")
        } finally {
            metadataRetriever.release()
        }
    }

    /**
     * Sets the volume to 0 represents mute or 1 to unmute the playing media
     *
     * @param isMute state of media
     */
    private fun setVolume(isMute: Boolean) {
        sdkInstance.d.c { "$logTag setVolume(): will try to update the media state to isMute=$isMute" }
        // Stored even while mediaPlayer is null, so the prepared listener can apply the choice
        // later.
        this.isMute = isMute
        if (isMute) {
            mediaPlayer?.setVolume(0f, 0f)
        } else {
            mediaPlayer?.setVolume(1f, 1f)
        }
        sdkInstance.d.c { "$logTag setVolume(): updated media state to isMute=$isMute" }
    }

    /**
     * Mute button click listener
     */
    private fun muteOnClick(soundOffButton: ImageView, soundOnButton: ImageView, view: View) {
        // Each sound tap changes the volume and which sound button is visible together, so the two
        // stay in step.
        setVolume(true)
        updateMuteButtons(true, soundOffButton, soundOnButton)
    }

    /**
     * Unmute button click listener
     */
    private fun unmuteOnClick(soundOffButton: ImageView, soundOnButton: ImageView, view: View) {
        setVolume(false)
        updateMuteButtons(false, soundOffButton, soundOnButton)
    }

    private fun startVideoOnClick(videoView: pa.a_2, view: View) {
        // Play and pause only drive the video view; button visibility follows through the playback
        // listener set in createVideoController.
        videoView.start()
    }

    private fun pauseVideoOnClick(videoView: pa.a_2, view: View) {
        videoView.pause()
    }

    /**
     * Utility method to create a controller button with given [resourceId]
     * @param resourceId drawable id
     */
    private fun createControllerButton(gravity: Int, resourceId: Int): ImageView {
        sdkInstance.d.c { "$logTag getControllerButton() : " }
        // A null bitmap throws IllegalStateException, which ends creation of the whole media view.
        val bitmap = m2_2.e(sdkInstance,
            context, resourceId
        )
            ?: throw IllegalStateException("getControllerButton() : Couldn't create controller button, imageBitmap is null.")
        val button = ImageView(context)
        // 48 dp square with 8 dp padding, in pixels: at density 2.0 that is 96 px with 16 px
        // padding.
        val buttonHeightAndWidth = (48 * density).toInt()
        button.setImageBitmap(bitmap)
        val layoutParams = FrameLayout.LayoutParams(buttonHeightAndWidth, buttonHeightAndWidth)
        layoutParams.gravity = gravity
        val padding = (8 * density).toInt()
        button.setPadding(padding, padding, padding, padding)
        button.layoutParams = layoutParams
        button.isClickable = true
        sdkInstance.d.c { "$logTag getControllerButton() : completed" }
        return button
    }

    /**
     * Returns an AnimatorSet which is responsible for expanding/ minimising the layout
     * @param primaryContainerLayout Root
     * @param mediaContainer FrameLayout which holds the media. [Responsible for displaying media]
     * @param minimisedMediaDimension Height and Width of the media
     * @param mediaDisplaySize Display size the layout is animated to
     */
    private fun getResizeValueAnimator(
        primaryContainerLayout: RelativeLayout,
        mediaContainer: FrameLayout,
        minimisedMediaDimension: e0_2,
        mediaDisplaySize: ha.d_2,
        mediaView: View
    ): AnimatorSet {
        sdkInstance.d.c { "$logTag getResizeValueAnimator(): will try build animator according to displaySize=${mediaDisplaySize}" }
        // The primary container is read again from the payload; without one the click handler
        // building this animator throws ba.a_2.
        val primaryContainer = payload.l()
            ?: throw ba.a_2("primary container not defined")
        val primaryContainerStyle = primaryContainer.b
        // initial primary container dimension
        val initialContainerDimension = e0_2(
            primaryContainerLayout.layoutParams.width,
            primaryContainerLayout.layoutParams.height
        )
        // WRAP_CONTENT is a negative constant, not a size, so it is replaced by the b of h0_2.j's
        // result before interpolation.
        if (initialContainerDimension.b == ViewGroup.LayoutParams.WRAP_CONTENT) {
            initialContainerDimension.b =
                h0_2.j(
                    primaryContainerLayout
                ).b
        }
        sdkInstance.d.c { "$logTag getResizeValueAnimator(): initial view dimension=${initialContainerDimension}" }

        // get full screen dimension
        val fullScreenContainerDimension =
            getContainerDimensions(primaryContainerStyle)
        // The fullscreen media height follows the media's aspect ratio at the fullscreen width:
        // media 1280x720 at width 1000 gives 720*1000/1280 = 562.
        fullScreenContainerDimension.b =
            minimisedMediaDimension.b * fullScreenContainerDimension.a / minimisedMediaDimension.a
        sdkInstance.d.c { "$logTag getResizeValueAnimator(): fullscreen video dimension=${fullScreenContainerDimension}" }
        // get minimised dimension
        val minimisedContainerDimension = m2_2.k(
            viewCreationMeta.a,
            primaryContainerStyle
        )
        sdkInstance.d.c { "$logTag getResizeValueAnimator(): minimised video dimension=${minimisedContainerDimension}" }
        // Same scaling at the minimised width. These two sizes are the media view's endpoints,
        // while the containers head for the unscaled target below.
        minimisedContainerDimension.b =
            minimisedMediaDimension.b * minimisedContainerDimension.a / minimisedMediaDimension.a

        // target container dimension
        val targetContainerDimension = when (mediaDisplaySize) {
            ha.d_2.FULLSCREEN -> {
                getContainerDimensions(primaryContainerStyle)
            }

            ha.d_2.MINIMISED -> {
                m2_2.k(viewCreationMeta.a, primaryContainerStyle)
            }
        }
        sdkInstance.d.c { "$logTag getResizeValueAnimator(): target view dimension=${targetContainerDimension}" }

        // Two 0-to-1 animators run together under one interpolator and a 300 ms duration. One
        // moves the containers from their current size to the target; the other moves the media
        // view between the minimised and fullscreen media sizes.
        val valueAnimatorForSize = ValueAnimator.ofFloat(0f, 1f)
        valueAnimatorForSize.addUpdateListener { animator: ValueAnimator ->
            updateContainerDimensionFromAnimation(
                primaryContainerLayout,
                mediaContainer,
                initialContainerDimension,
                targetContainerDimension,
                mediaDisplaySize,
                animator
            )
        }

        val valueAnimatorForDimension = ValueAnimator.ofFloat(0f, 1f)
        valueAnimatorForDimension.addUpdateListener { animator: ValueAnimator ->
            updateViewDimensionFromAnimation(
                mediaDisplaySize,
                mediaView,
                minimisedContainerDimension,
                fullScreenContainerDimension,
                animator
            )
        }

        sdkInstance.d.c { "$logTag getResizeValueAnimator(): completed" }
        return AnimatorSet().apply {
            playTogether(valueAnimatorForSize, valueAnimatorForDimension)
            interpolator = AccelerateDecelerateInterpolator()
            duration = 300
        }
    }

    /**
     * Passes the animator's animatedFraction on to updateContainerAnimatedDimension.
     */
    private fun updateContainerDimensionFromAnimation(
        primaryContainerLayout: RelativeLayout,
        mediaContainer: FrameLayout,
        initialContainerDimension: e0_2,
        targetContainerDimension: e0_2,
        mediaDisplaySize: ha.d_2,
        animator: ValueAnimator
    ) {
        updateContainerAnimatedDimension(
            primaryContainerLayout,
            mediaContainer,
            initialContainerDimension,
            targetContainerDimension,
            animator.animatedFraction,
            mediaDisplaySize
        )
    }

    /**
     * The target size picks the endpoints: toward FULLSCREEN it runs from the minimised to the
     * fullscreen media size, toward MINIMISED the reverse. The start point never reads the view's
     * current size.
     */
    private fun updateViewDimensionFromAnimation(
        mediaDisplaySize: ha.d_2,
        mediaView: View,
        minimisedMediaDimension: e0_2,
        fullScreenMediaDimension: e0_2,
        animator: ValueAnimator,
    ) {
        // update media view dimension
        when (mediaDisplaySize) {
            ha.d_2.FULLSCREEN -> {
                updateViewAnimatedDimension(
                    mediaView,
                    minimisedMediaDimension,
                    fullScreenMediaDimension,
                    animator.animatedFraction
                )
            }

            ha.d_2.MINIMISED -> {
                updateViewAnimatedDimension(
                    mediaView,
                    fullScreenMediaDimension,
                    minimisedMediaDimension,
                    animator.animatedFraction
                )
            }
        }
    }

    /**
     * Returns the device dimension without the container's margins and the top offset of [viewCreationMeta]
     *
     */
    fun getContainerDimensions(primaryContainerStyle: f_2): e0_2 {
        // Example: a 1080x2200 screen with 16 on every margin and a top offset of 60 gives
        // 1080-16-16 = 1048 by 2200-16-16-60 = 2108. Fields a and b of the transformed margin come
        // off the width, c and d off the height.
        val totalMargin = m2_2.q(
            sdkInstance, viewCreationMeta.a, primaryContainerStyle.c
        )
        return e0_2(
            viewCreationMeta.a.a - totalMargin.a - totalMargin.b,
            viewCreationMeta.a.b - totalMargin.c - totalMargin.d - viewCreationMeta.b
        )
    }

    /**
     * On fullscreen button click listener
     */
    private fun onFullscreenClick(
        primaryContainerLayout: RelativeLayout,
        mediaContainer: FrameLayout,
        minimisedMediaDimension: e0_2,
        mediaView: View,
        fullscreenController: ImageView,
        minimiseController: ImageView,
        view: View,
    ) {
        // A new AnimatorSet is built on each tap from the sizes at that moment.
        val animator = getResizeValueAnimator(
            primaryContainerLayout, mediaContainer, minimisedMediaDimension,
            ha.d_2.FULLSCREEN,
            mediaView
        )
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // The listener receives the size being left, not the one being entered.
                displaySizeListener?.a(ha.d_2.MINIMISED)
            }

            override fun onAnimationEnd(animation: Animator) {
                // After the last frame, heights switch to MATCH_PARENT so the container and the
                // media container's parent fill the space instead of keeping the final pixel
                // height. The cast throws if the primary container's params are not
                // FrameLayout.LayoutParams.
                val primaryParams =
                    primaryContainerLayout.layoutParams as FrameLayout.LayoutParams
                primaryParams.gravity = primaryParams.gravity or Gravity.TOP
                primaryParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                primaryContainerLayout.layoutParams = primaryParams
                val mediaContainerParent = mediaContainer.parent as View
                val layoutParams = mediaContainerParent.layoutParams
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                mediaContainerParent.layoutParams = layoutParams
                fullscreenController.visibility = View.GONE
                minimiseController.visibility = View.VISIBLE
                // Removing the listener means a later start of this same set would not repeat
                // these steps.
                animator.removeListener(this)
                displaySizeListener?.b(
                    ha.d_2.FULLSCREEN
                )
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }

    /**
     * On minimise button click listener
     */
    private fun onMinimiseClick(
        primaryContainerLayout: RelativeLayout,
        mediaContainer: FrameLayout,
        minimisedMediaDimension: e0_2,
        mediaView: View,
        minimiseController: ImageView,
        fullscreenController: ImageView,
        view: View,
    ) {
        val animator = getResizeValueAnimator(
            primaryContainerLayout, mediaContainer, minimisedMediaDimension,
            ha.d_2.MINIMISED,
            mediaView
        )
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // m2_2.p gets the primary container's params at the start, as in
                // setPrimaryContainerDimensions when the nudge is first laid out.
                m2_2.p(
                    sdkInstance,
                    primaryContainerLayout.layoutParams as FrameLayout.LayoutParams,
                    payload.k()
                )
                displaySizeListener?.a(ha.d_2.FULLSCREEN)
            }

            override fun onAnimationEnd(animation: Animator) {
                // No height reset is needed here, because updateContainerAnimatedDimension already
                // sets WRAP_CONTENT heights for MINIMISED on every frame.
                minimiseController.visibility = View.GONE
                fullscreenController.visibility = View.VISIBLE
                animator.removeListener(this)
                displaySizeListener?.b(
                    ha.d_2.MINIMISED
                )
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }

    /**
     * Adds display size controller to the media controller layout
     *
     * @param primaryContainerLayout primary container layout
     * @param mediaContainer view that has media layout.
     * @param minimisedMediaDimension dimension of the media.
     * @param currentDisplaySize current display size of media container in primary container layout.
     * @param mediaControllerLayout media controller layout.
     * @param mediaView raw media view.
     */
    private fun addScreenControllers(
        primaryContainerLayout: RelativeLayout,
        mediaContainer: FrameLayout,
        minimisedMediaDimension: e0_2,
        currentDisplaySize: ha.d_2,
        mediaControllerLayout: FrameLayout,
        mediaView: View
    ) {
        sdkInstance.d.c { "$logTag addScreenControllers(): Will try to add displaySize controllers to media controller" }
        // Both buttons share the bottom-end corner and only one is visible at a time; each click
        // handler swaps them when its animation ends.
        val fullscreenController =
            createControllerButton(Gravity.BOTTOM or Gravity.END, c_2.b)
        val minimiseController =
            createControllerButton(Gravity.BOTTOM or Gravity.END, c_2.c)
        fullscreenController.setOnClickListener { view: View ->
            onFullscreenClick(
                primaryContainerLayout, mediaContainer, minimisedMediaDimension, mediaView,
                fullscreenController,
                minimiseController, view
            )
        }

        mediaControllerLayout.addView(fullscreenController)

        minimiseController.setOnClickListener { view: View ->
            onMinimiseClick(
                primaryContainerLayout, mediaContainer, minimisedMediaDimension, mediaView,
                minimiseController,
                fullscreenController, view
            )
        }
        mediaControllerLayout.addView(minimiseController)

        // The button first shown offers the other size: FULLSCREEN shows minimise, and MINIMISED
        // shows fullscreen.
        when (currentDisplaySize) {
            ha.d_2.FULLSCREEN -> {
                minimiseController.visibility = View.VISIBLE
                fullscreenController.visibility = View.GONE
            }
            ha.d_2.MINIMISED -> {
                minimiseController.visibility = View.GONE
                fullscreenController.visibility = View.VISIBLE
            }
            else -> {}
        }
        sdkInstance.d.c { "$logTag addScreenControllers(): displaySize controllers added successfully. Default displaySize: $currentDisplaySize" }
    }

    companion object {
        private const val TAG = "InApp_6.9.0_NudgesViewEngineHelper"
    }
}
