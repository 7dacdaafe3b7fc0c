package unnamed

/** A navigation destination (navigation's NavDestination): its parent graph and its id. */
open class Destination(@JvmField val parent: DestinationGraph?, @JvmField val details: Details) {
    class Details(@JvmField val id: Int)

    companion object {
        const val MARKER = 0
    }
}

/** A destination holding others (navigation's NavGraph). */
class DestinationGraph(parent: DestinationGraph?, details: Details) : Destination(parent, details) {
    companion object {
        const val GRAPH_MARKER = 0
    }
}

object DestinationUtil {
    /** The destination and its parents, innermost first. */
    @JvmStatic fun hierarchy(destination: Destination): Sequence<Destination> = generateSequence(destination) { it.parent }
}

/** Next-element function of a sequence of start destinations; it ends the sequence. */
class SelectorFunction(@JvmField val id: Int) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
