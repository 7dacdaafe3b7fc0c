package unnamed

/** Collects modifier entries with their keys. */
class ModifierCollector {
    @JvmField val entries = ArrayList<CollectedEntry>()
}

class CollectedEntry(@JvmField val value: Any?, @JvmField val key: EntryKey)

interface EntryKey
