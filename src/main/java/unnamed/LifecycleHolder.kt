package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** AndroidX's LifecycleOwner, Lifecycle and LifecycleObserver, under the names the Java callers use. */
interface LifecycleHolder : LifecycleOwner {
    override val lifecycle: LifecycleRef
}

abstract class LifecycleRef : Lifecycle()

interface LifecycleListener : LifecycleObserver
