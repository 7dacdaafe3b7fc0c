package unnamed

/** Registry of protobuf extensions (protobuf's ExtensionRegistryLite); only the empty one is used. */
class ExtensionTable private constructor() {
    companion object {
        @JvmField val EMPTY = ExtensionTable()
    }
}
