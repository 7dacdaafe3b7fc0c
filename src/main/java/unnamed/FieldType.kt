package unnamed

/** protobuf's WireFormat.FieldType, with the two types a preferences map entry uses. */
open class FieldType {
    companion object {
        @JvmField val STRING = StringFieldType()
        @JvmField val MESSAGE = MessageFieldType()
    }
}

class StringFieldType : FieldType()

class MessageFieldType : FieldType()

/** protobuf's MapEntryLite metadata: key type, value type and the value's default. */
class EntryMetadata(val keyType: FieldType, val valueType: FieldType, val defaultValue: Any)
