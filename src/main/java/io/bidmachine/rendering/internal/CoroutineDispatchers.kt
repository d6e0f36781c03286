/*
 * Hands out Android's main-thread coroutine dispatcher through an instance call.
 */
package io.bidmachine.rendering.internal

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

internal class CoroutineDispatchers {
    fun main(): CoroutineDispatcher = Dispatchers.Main
}
