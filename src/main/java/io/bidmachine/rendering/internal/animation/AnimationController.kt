/*
 * Declares the animation calls for ad elements and phases: record a visibility animation, play an
 * event with optional start and end callbacks, dispatch an event without playing it, ask by view
 * id whether an animation runs, and cancel one or all.
 */
package io.bidmachine.rendering.internal.animation

import io.bidmachine.rendering.internal.AdElement
import io.bidmachine.rendering.internal.AdPhase
import io.bidmachine.rendering.model.AnimationEventType

internal interface AnimationController {
    fun playElementVisibility(adElement: AdElement<*>, visible: Boolean)

    fun playPhaseVisibility(adPhase: AdPhase)

    fun playElementEvent(
        adElement: AdElement<*>,
        eventType: AnimationEventType,
        onStart: Runnable?,
        onEnd: Runnable?,
    )

    fun playPhaseEvent(adPhase: AdPhase, eventType: AnimationEventType, onStart: Runnable?, onEnd: Runnable?)

    fun dispatchElementEvent(adElement: AdElement<*>, eventType: AnimationEventType)

    fun dispatchPhaseEvent(adPhase: AdPhase, eventType: AnimationEventType)

    /**
     * Takes a view id; the tests pass the element view's id or the container's id.
     */
    fun isAnimating(id: Int): Boolean

    fun cancelElementAnimation(adElement: AdElement<*>)

    fun cancelPhaseAnimation(adPhase: AdPhase)

    fun cancelAll()
}
