/*
 * The two events: SHOW plays an animation forward, and HIDE plays it back.
 */
package io.bidmachine.rendering.model

enum class AnimationEventType {
    SHOW,
    HIDE,
}
