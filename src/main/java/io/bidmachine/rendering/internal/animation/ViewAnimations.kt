package io.bidmachine.rendering.internal.animation

import io.bidmachine.rendering.internal.AdPhase

internal object ViewAnimations {
    /** An element fades in when it is shown within a shown phase, else it fades out. */
    fun findAnimation(phase: AdPhase, visible: Boolean): ViewAnimation =
        findAnimation(visible && phase.state())

    fun findAnimation(shown: Boolean): ViewAnimation =
        if (shown) ViewAnimation(0f, 1f) else ViewAnimation(1f, 0f)
}
