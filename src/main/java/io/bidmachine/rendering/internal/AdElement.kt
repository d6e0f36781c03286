package io.bidmachine.rendering.internal

import android.view.View

/** An ad's element as the renderer hands it in: its view, the phase it belongs to, its visibility. */
internal interface AdElement<T : View> {
    fun view(): T?

    fun phase(): AdPhase

    fun isVisible(): Boolean
}
