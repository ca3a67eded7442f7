package da

/**
 * Listens to the playback of a video.
 */
interface b_2 {
    /**
     * pa.a_2 calls this after VideoView.start(), so playback has already begun.
     */
    fun onStart()

    fun onPause()
}
