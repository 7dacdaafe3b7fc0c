package unnamed

/** protobuf-lite's message Builder: edits [instance], which build() hands out. */
open class MessageBuilder(@JvmField var instance: Any) {
    // Each builder starts from a fresh instance of its own, so nothing needs copying first.
    fun copyOnWrite() {}

    fun build(): Any = instance
}

class RepeatedMessageBuilder(message: RepeatedMessage) : MessageBuilder(message)
