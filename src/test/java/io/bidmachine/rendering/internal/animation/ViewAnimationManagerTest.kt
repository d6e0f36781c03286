/*
 * Tests the animation manager on one view (id 1) inside one container (id 2), with a phase that is
 * always shown and an element that is always visible. A visibility call must first record an
 * animation, and both views must be laid out, before an event plays with its start and end
 * callbacks; the events list records the callbacks in order. Time moves only through idle, which
 * steps the main looper frame by frame.
 */
package io.bidmachine.rendering.internal.animation

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import io.bidmachine.rendering.internal.AdElement
import io.bidmachine.rendering.internal.AdPhase
import io.bidmachine.rendering.internal.CoroutineDispatchers
import io.bidmachine.rendering.model.AnimationEventType.HIDE
import io.bidmachine.rendering.model.AnimationEventType.SHOW
import java.time.Duration
import kotlinx.coroutines.MainScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class ViewAnimationManagerTest {
    private val manager = ViewAnimationManager(MainScope(), CoroutineDispatchers())
    private val view = View(RuntimeEnvironment.getApplication()).apply { id = 1 }
    private val container = FrameLayout(view.context).apply { id = 2; addView(view) }
    private val phase = object : AdPhase {
        override fun container() = container
        override fun state() = true
    }
    private val element = object : AdElement<View> {
        override fun view() = view
        override fun phase() = phase
        override fun isVisible() = true
    }
    private val events = mutableListOf<String>()

    init {
        // Frames follow the test's clock, so an animation lasts its duration.
        ShadowChoreographer.setPaused(true)
    }

    /** Runs the main looper frame by frame for [millis]. */
    private fun idle(millis: Long = 0) {
        // Runs what is already due, then steps in 10 ms frames: idle(500) gives 50 frames, and
        // anything under 10 ms gives none.
        shadowOf(Looper.getMainLooper()).idle()
        repeat((millis / 10).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) }
    }

    /**
     * Gives both views a size, so they count as laid out and nothing has to wait for layout.
     */
    private fun layOut() {
        container.layout(0, 0, 10, 10)
        view.layout(0, 0, 10, 10)
    }

    private fun playElement() {
        manager.playElementEvent(element, SHOW, { events += "start" }, { events += "end" })
        idle()
    }

    @Test
    fun recordedElementAnimationPlaysOnAnEvent() {
        layOut()
        manager.playElementVisibility(element, true)
        playElement()
        assertEquals(listOf("start"), events)
        assertTrue(manager.isAnimating(1))
        // 500 ms of frames outlasts the fade, so the end callback must have run.
        idle(500)
        assertEquals(listOf("start", "end"), events)
        assertFalse(manager.isAnimating(1))
    }

    @Test
    fun recordedPhaseAnimationPlaysOnAnEvent() {
        layOut()
        manager.playPhaseVisibility(phase)
        manager.playPhaseEvent(phase, HIDE, null) { events += "end" }
        idle(500)
        assertEquals(listOf("end"), events)
        // HIDE must leave the container fully transparent.
        assertEquals(0f, container.alpha)
    }

    @Test
    fun withNoRecordedAnimationStartThenEndRunAtOnce() {
        // With no visibility call and no layout, both callbacks are expected at once.
        playElement()
        assertEquals(listOf("start", "end"), events)
    }

    @Test
    fun visibleViewWaitsForLayout() {
        manager.playElementVisibility(element, true)
        playElement()
        // A recorded animation on a view that is not laid out must wait; layout then lets the
        // start callback run.
        assertEquals(emptyList<String>(), events)
        layOut()
        idle()
        assertEquals(listOf("start"), events)
    }

    @Test
    fun dispatchPutsTheViewWhereTheEventStarts() {
        layOut()
        manager.playElementVisibility(element, true)
        manager.dispatchElementEvent(element, SHOW)
        idle()
        // Dispatching SHOW only sets the starting alpha, 0, without starting an animation.
        assertEquals(0f, view.alpha)
        assertFalse(manager.isAnimating(1))
    }

    @Test
    fun cancelStopsOneAnimationAndCancelAllTheRest() {
        layOut()
        manager.playElementVisibility(element, true)
        manager.playPhaseVisibility(phase)
        playElement()
        manager.playPhaseEvent(phase, SHOW, null, null)
        // Cancelling the element must leave the phase's animation, tracked by container id 2,
        // running; cancelAll then stops it.
        manager.cancelElementAnimation(element)
        idle()
        assertFalse(manager.isAnimating(1))
        assertTrue(manager.isAnimating(2))
        manager.cancelAll()
        idle()
        assertFalse(manager.isAnimating(2))
    }
}
