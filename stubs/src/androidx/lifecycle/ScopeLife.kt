// Stand-in for the Net library (com.drake.net), which is not served on Maven Central; it puts
// scopeLife in package androidx.lifecycle. Launches a block in viewModelScope whose failure (other
// than cancellation) goes to NetConfig.errorHandler instead of crashing.
package androidx.lifecycle

import com.drake.net.NetConfig
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun ViewModel.scopeLife(
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
    block: suspend CoroutineScope.() -> Unit,
): Job = viewModelScope.launch(
    dispatcher + CoroutineExceptionHandler { _, e -> NetConfig.errorHandler.onError(e) },
    block = block,
)
