package unnamed

import java.nio.charset.Charset

/** DataStore's preferences proto StringSet. */
class StringSetProto {
    private val strings = ArrayList<String>()

    fun getStrings(): ProtoStringList = object : ProtoStringList, List<String> by strings {}

    fun addAllStrings(values: Iterable<String>) {
        strings.addAll(values)
    }

    companion object {
        @JvmStatic fun newBuilder() = MessageBuilder(StringSetProto())
    }
}

/** protobuf's ProtobufList<String>. */
interface ProtoStringList : List<String>

/** protobuf's ByteString: immutable bytes. */
class ByteStringData private constructor(private val bytes: ByteArray) {
    fun size() = bytes.size

    fun copyTo(size: Int, target: ByteArray) = System.arraycopy(bytes, 0, target, 0, size)

    companion object {
        @JvmStatic fun copyFrom(bytes: ByteArray, offset: Int, length: Int) =
            ByteStringData(bytes.copyOfRange(offset, offset + length))
    }
}

/** protobuf's Internal constants. */
object ProtoInternal {
    @JvmField val EMPTY_BYTES = ByteArray(0)
}

object TextEncoding {
    @JvmField val UTF_8: Charset = Charsets.UTF_8
}

/** The `when` table over Value.ValueCase ordinals (see ValueUtils.ordinalOf) used by readFrom. */
object ValueCaseSwitch {
    @JvmField val MAP = intArrayOf(1, 2, 4, 5, 6, 7, 3, 8, 9)
}
