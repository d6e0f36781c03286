/*
 * Drives the animation manager by hand, the way a renderer would, and prints the outcome. It
 * records an element's visibility animation, plays a SHOW event with printing callbacks and steps
 * 100 ms of frames. It then prints whether view id 1 still animates and the view's alpha, cancels
 * the animation and prints again.
 */
package io.bidmachine.rendering.internal.animation

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import io.bidmachine.rendering.internal.AdElement
import io.bidmachine.rendering.internal.AdPhase
import io.bidmachine.rendering.internal.CoroutineDispatchers
import io.bidmachine.rendering.model.AnimationEventType.SHOW
import java.time.Duration
import kotlinx.coroutines.MainScope
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** Example: does the renderer's part for the animation controller and prints what happens. */
@RunWith(RobolectricTestRunner::class)
class AnimationExample {
    @Test
    fun run() {
        // Paused frames follow the looper's clock, so the ten 10 ms steps below advance the fade
        // by 100 ms.
        ShadowChoreographer.setPaused(true)
        // Laid out up front, since a recorded animation waits for layout.
        val view = View(RuntimeEnvironment.getApplication()).apply { id = 1; layout(0, 0, 100, 100) }
        val phase = object : AdPhase {
            // Returns a new container on each call.
            override fun container() = FrameLayout(view.context)
            override fun state() = true
        }
        val element = object : AdElement<View> {
            override fun view() = view
            override fun phase() = phase
            override fun isVisible() = true
        }
        val manager = ViewAnimationManager(MainScope(), CoroutineDispatchers())
        manager.playElementVisibility(element, true)
        manager.playElementEvent(element, SHOW, { println("onStart") }, { println("onEnd") })
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) }
        println("isAnimating while it runs: ${manager.isAnimating(view.id)}, alpha ${view.alpha}")
        manager.cancelElementAnimation(element)
        shadowOf(Looper.getMainLooper()).idle()
        println("isAnimating after cancel: ${manager.isAnimating(view.id)}")
    }
}
