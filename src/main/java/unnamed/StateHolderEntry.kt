package unnamed

/** Compose's saveable state holder entry: its registry, restored values, key and child keys. */
class StateHolderEntry(@JvmField val registry: StateRegistry, @JvmField val restored: Map<*, *>?, @JvmField val key: StateKey) {
    @JvmField val keys = LinkedHashSet<Any?>()
}

interface StateRegistry

interface StateKey
