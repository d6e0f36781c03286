package io.bidmachine.rendering.internal.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import io.bidmachine.rendering.model.AnimationEventType

/**
 * Fades a view's alpha from [from] to [to] on SHOW, and back from [to] to [from] on HIDE.
 */
internal class ViewAnimation(
    private val from: Float,
    private val to: Float,
) {
    private var animator: Animator? = null

    val isRunning: Boolean
        get() = animator?.isRunning ?: false

    /** Puts the view where the event starts. */
    fun dispatch(view: View, eventType: AnimationEventType) {
        view.alpha = if (eventType == AnimationEventType.SHOW) from else to
    }

    /** Animates the view to where the event ends. */
    fun play(view: View, eventType: AnimationEventType, onStart: Runnable?, onEnd: Runnable?) {
        cancel()
        val end = if (eventType == AnimationEventType.SHOW) to else from
        animator = ObjectAnimator.ofFloat(view, View.ALPHA, view.alpha, end).apply {
            duration = 300
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    onStart?.run()
                }

                override fun onAnimationEnd(animation: Animator) {
                    onEnd?.run()
                }
            })
            start()
        }
    }

    fun cancel() {
        animator?.cancel()
        animator = null
    }
}
