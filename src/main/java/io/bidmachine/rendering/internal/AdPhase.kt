package io.bidmachine.rendering.internal

import android.view.ViewGroup

/** A phase of the ad as the renderer hands it in: its container and whether it is shown. */
internal interface AdPhase {
    fun container(): ViewGroup?

    fun state(): Boolean
}
