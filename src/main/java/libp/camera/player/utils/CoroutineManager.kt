package libp.camera.player.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Runs blocking work of the device links (the P2P service calls) off the main thread; a failing
 * block does not cancel the others.
 */
object CoroutineManager {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun execute(block: suspend CoroutineScope.() -> Unit) {
        scope.launch(block = block)
    }
}
