/*
 * Keeps one animation per view id and plays, dispatches or cancels it for ad elements and phase
 * containers. Each entry point launches a coroutine on the main dispatcher, so the work runs later
 * on the main thread rather than on the caller's thread. Element and phase calls resolve their
 * view first, then hand off to the view-level methods, which launch again. Visibility calls only
 * store an animation chosen by ViewAnimations. Playback happens when a later event is played for
 * the same view id.
 */
package io.bidmachine.rendering.internal.animation

import android.view.View
import io.bidmachine.rendering.internal.AdElement
import io.bidmachine.rendering.internal.AdPhase
import io.bidmachine.rendering.internal.CoroutineDispatchers
import io.bidmachine.rendering.model.AnimationEventType
import io.bidmachine.util.awaitLayout
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ViewAnimationManager(
    private val coroutineScope: CoroutineScope,
    private val coroutineDispatchers: CoroutineDispatchers,
) : AnimationController {
    // Animations keyed by view id.
    private val animations = ConcurrentHashMap<Int, ViewAnimation>()

    /**
     * Only records the animation under the view's id and does not start it; it runs when an event
     * is played for that view. The animation it replaces is cancelled. Views that share an id share
     * one entry.
     */
    fun playAnimation(view: View, animation: ViewAnimation) {
        coroutineScope.launch(coroutineDispatchers.main()) { animations.put(view.id, animation)?.cancel() }
    }

    override fun playElementVisibility(adElement: AdElement<*>, visible: Boolean) {
        coroutineScope.launch(coroutineDispatchers.main()) {
            // If the element has no view yet, nothing is stored, and later events for it take the
            // no-animation path.
            adElement.view()?.let { view ->
                playAnimation(view, ViewAnimations.findAnimation(adElement.phase(), visible))
            }
        }
    }

    fun playViewEvent(
        view: View,
        eventType: AnimationEventType,
        visible: Boolean,
        onStart: Runnable?,
        onEnd: Runnable?,
    ) {
        coroutineScope.launch(coroutineDispatchers.main()) {
            val animation = animations[view.id]
            // With no stored animation, both callbacks still run at once, start before end, so a
            // caller waiting on onEnd is not left hanging.
            if (animation == null) {
                onStart?.run()
                onEnd?.run()
            } else {
                if (visible) {
                    // Suspends until the view has been laid out, so the animation sees its
                    // measured size. Hidden views skip the wait.
                    view.awaitLayout()
                }
                // The event is dispatched to the animation before playback starts, the same step
                // dispatchViewEvent performs alone.
                animation.dispatch(view, eventType)
                animation.play(view, eventType, onStart, onEnd)
            }
        }
    }

    override fun playElementEvent(
        adElement: AdElement<*>,
        eventType: AnimationEventType,
        onStart: Runnable?,
        onEnd: Runnable?,
    ) {
        coroutineScope.launch(coroutineDispatchers.main()) {
            adElement.view()?.let { playViewEvent(it, eventType, adElement.isVisible(), onStart, onEnd) }
        }
    }

    override fun playPhaseEvent(
        adPhase: AdPhase,
        eventType: AnimationEventType,
        onStart: Runnable?,
        onEnd: Runnable?,
    ) {
        coroutineScope.launch(coroutineDispatchers.main()) {
            // Phase containers are always treated as visible, so these events always wait for
            // layout.
            adPhase.container()?.let { playViewEvent(it, eventType, true, onStart, onEnd) }
        }
    }

    override fun isAnimating(id: Int): Boolean {
        // This reads the map directly without launching, so it can miss plays or cancels still
        // queued on the main thread. An unknown id gives false.
        return animations[id]?.isRunning ?: false
    }

    fun dispatchViewEvent(view: View, eventType: AnimationEventType, visible: Boolean) {
        coroutineScope.launch(coroutineDispatchers.main()) {
            animations[view.id]?.let { animation ->
                if (visible) {
                    view.awaitLayout()
                }
                animation.dispatch(view, eventType)
            }
        }
    }

    override fun dispatchElementEvent(
        adElement: AdElement<*>,
        eventType: AnimationEventType,
    ) {
        coroutineScope.launch(coroutineDispatchers.main()) {
            adElement.view()?.let { dispatchViewEvent(it, eventType, adElement.isVisible()) }
        }
    }

    override fun dispatchPhaseEvent(adPhase: AdPhase, eventType: AnimationEventType) {
        coroutineScope.launch(coroutineDispatchers.main()) {
            adPhase.container()?.let { dispatchViewEvent(it, eventType, true) }
        }
    }

    fun cancelAnimation(view: View) {
        coroutineScope.launch(coroutineDispatchers.main()) {
            // Removing the entry means later events for this view run their callbacks without
            // animating.
            animations.remove(view.id)?.cancel()
        }
    }

    override fun cancelElementAnimation(adElement: AdElement<*>) {
        coroutineScope.launch(coroutineDispatchers.main()) {
            adElement.view()?.let(::cancelAnimation)
        }
    }

    override fun cancelPhaseAnimation(adPhase: AdPhase) {
        coroutineScope.launch(coroutineDispatchers.main()) {
            adPhase.container()?.let(::cancelAnimation)
        }
    }

    override fun cancelAll() {
        coroutineScope.launch(coroutineDispatchers.main()) {
            // Every animation is cancelled before the map is cleared, so no stored animation is
            // left running untracked.
            animations.forEach { (_, animation) -> animation.cancel() }
            animations.clear()
        }
    }

    override fun playPhaseVisibility(adPhase: AdPhase) {
        coroutineScope.launch(coroutineDispatchers.main()) {
            adPhase.container()?.let { playAnimation(it, ViewAnimations.findAnimation(adPhase.state())) }
        }
    }
}
