package unnamed

/** A back-stack entry, the registry of visible ones, and the effect result that unregisters one. */
interface StackEntry

class EntryRegistry {
    @JvmField val entries = ArrayList<StackEntry>()

    companion object {
        @JvmStatic fun register(registry: EntryRegistry, entry: StackEntry) {
            registry.entries.add(entry)
        }
    }
}

class EntryDisposer(@JvmField val entry: StackEntry, @JvmField val id: Int)
