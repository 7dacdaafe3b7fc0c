package unnamed

/** protobuf's RawMessageInfo: a message's default instance and its encoded field layout. */
class MessageInfo(val defaultInstance: LiteMessage, val info: String, val objects: Array<Any?>)
