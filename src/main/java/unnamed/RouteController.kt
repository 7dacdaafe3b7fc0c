package unnamed

/** A navigation controller: its graph, current destination and the lifecycle it observes. */
abstract class RouteController(@JvmField val graph: DestinationGraph?, @JvmField val lifecycleObserver: LifecycleListener) {
    @JvmField var lifecycleOwner: LifecycleHolder? = null

    abstract fun currentDestination(): Destination?
}

class RouteHost(@JvmField val controller: RouteController)

/** Navigation options being built: pop-up target and animations. */
class RouteOptionsBuilder {
    @JvmField val builder = OptionsBuilder()
    @JvmField var popUpToId = -1
    @JvmField var inclusive = false
}

class OptionsBuilder {
    @JvmField var enterAnim = -1
    @JvmField var exitAnim = -1
}
