/*
 * Empty open callbacks let a player report log lines, duration, position, state and completion.
 * States are the four companion ints, 0 to 3.
 */
package my.com.ralvobex.raudhah.mp

/**
 * What the player reports back; a screen overrides the calls it needs.
 */
open class PlaybackInfoListener {

    open fun onLogUpdated(formattedMessage: String) {}

    open fun onDurationChanged(duration: Int) {}

    open fun onPositionChanged(position: Int) {}

    open fun onStateChanged(state: Int) {}

    open fun onPlaybackCompleted() {}

    /**
     * Any int outside 0 to 3, such as -1, gives "N/A".
     */
    fun convertStateToString(state: Int): String = when (state) {
        PLAYING -> "PLAYING"
        PAUSED -> "PAUSED"
        RESET -> "RESET"
        COMPLETED -> "COMPLETED"
        else -> "N/A"
    }

    companion object {
        const val PLAYING = 0
        const val PAUSED = 1
        const val RESET = 2
        const val COMPLETED = 3
    }
}
