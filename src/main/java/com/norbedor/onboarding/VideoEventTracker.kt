/*
 * Turns video callbacks into analytics Datum events on an EventTracker. Only playback start goes
 * through trackEventWithType to the FA destination, and it carries the duration.
 */
package com.norbedor.onboarding

import com.norbedor.analytics.Datum
import com.norbedor.analytics.Destination
import com.norbedor.analytics.EventTracker

class VideoEventTracker(private val datumCreator: EventTracker) : VideoContract.VideoCallback {
    override fun onVideoStarted() {
        datumCreator.trackEvent { Datum(it, "video_start") }
    }

    override fun onPlaybackStarted(duration: Long) {
        datumCreator.trackEventWithType(Destination.FA) {
            Datum(it, "video_playback_started", duration)
        }
    }

    override fun onVideoFinished(positionMillis: Int, manual: Boolean) {
        val eventName: String
        val src: String

        // Either way the position is sent as a string; manual true yields video_complete, false
        // yields video_error.
        if (manual) {
            src = positionMillis.toString()
            eventName = "video_complete"
        } else {
            src = positionMillis.toString()
            eventName = "video_error"
        }

        datumCreator.trackEvent { Datum(it, eventName, src) }
    }
}
