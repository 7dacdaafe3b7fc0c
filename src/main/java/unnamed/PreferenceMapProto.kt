package unnamed

import java.io.FileInputStream
import java.io.IOException
import java.util.logging.Logger

/**
 * DataStore's preferences proto PreferenceMap. Its protobuf wire encoding is not written here:
 * the app's settings go through the served preferencesDataStore and its own serializer.
 */
class PreferenceMapProto : LiteMessageBase {
    private val preferences = LinkedHashMap<String, PrefValue>()

    fun getPreferencesMap(): Map<String, PrefValue> = preferences

    fun mutablePreferencesMap(): MutableMap<String, PrefValue> = preferences

    override fun serializedSize(cache: Any?): Int = throw UnsupportedOperationException()

    override fun writeTo(output: CodedOutput): Unit = throw UnsupportedOperationException()

    companion object {
        @JvmStatic fun parseFrom(input: FileInputStream): PreferenceMapProto = throw UnsupportedOperationException()

        @JvmStatic fun newBuilder() = MessageBuilder(PreferenceMapProto())
    }
}

/** protobuf's MessageLite: a message that knows its encoded size and writes itself. */
interface LiteMessageBase {
    fun serializedSize(cache: Any?): Int
    fun writeTo(output: CodedOutput)
}

/** Where a CodedOutput's buffer goes (an OutputStream's write). */
interface OutputSink {
    fun write(bytes: ByteArray, offset: Int, length: Int)
}

/** protobuf's CodedOutputStream: bytes gather in a buffer of [bufferSize] until flushBuffer(). */
class CodedOutput(private val sink: OutputSink, bufferSize: Int) {
    private val buffer = ByteArray(bufferSize)
    @JvmField var position = 0

    fun flushBuffer() {
        sink.write(buffer, 0, position)
        position = 0
    }

    companion object {
        @JvmField val LOGGER: Logger = Logger.getLogger(CodedOutput::class.java.name)
    }
}

/** protobuf's InvalidProtocolBufferException. */
class ProtoParseException : IOException()
