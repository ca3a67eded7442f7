package pa

import android.content.Context
import android.widget.VideoView

/**
 * A [VideoView] that tells its [da.b_2] when playback starts and pauses.
 */
class a_2(context: Context) : VideoView(context) {
    /**
     * Null until set; start and pause then notify no one.
     */
    private var videoPlaybackListener: da.b_2? = null

    fun setVideoPlaybackListener(listener: da.b_2) {
        videoPlaybackListener = listener
    }

    override fun start() {
        // Notifies only after super.start() returns.
        super.start()
        videoPlaybackListener?.onStart()
    }

    override fun pause() {
        super.pause()
        videoPlaybackListener?.onPause()
    }
}
