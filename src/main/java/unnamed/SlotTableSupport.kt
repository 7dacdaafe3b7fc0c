/*
 * Declares read and write views over a composition slot table, a sink that traced groups are
 * appended to, and a few runtime holder types. SourceInfoCollector implements the sink by turning
 * each appendGroup call into one list entry, kept in call order. RuntimeSupport supplies the
 * provider reference key and a thrower for internal runtime errors.
 */
package unnamed

// Compose runtime slot-table views used by ComposeUtils' group tracing, in the plainest form it compiles with.

interface SlotTableView {
    fun sourceInformationOf(group: Int): Any?
}

interface SlotReaderView {
    val groups: IntArray
    val table: SlotTableView
    fun parentOf(group: Int): Int
    fun anchorOf(group: Int): Any?
    fun hasObjectKey(group: Int): Boolean
    fun objectKeyOf(groups: IntArray, group: Int): Any?
    fun groupKeyOf(group: Int): Int
    fun hasMark(group: Int): Boolean
    fun containsMark(group: Int): Boolean
    fun groupGet(group: Int, index: Int): Any?
}

interface SlotWriterView {
    val closed: Boolean
    val parentIndex: Int
    val currentSlot: Int
    val groups: IntArray
    val slotInfos: Map<Any?, Any?>?
    fun groupCount(): Int
    fun parentOf(groups: IntArray, group: Int): Int
    fun dataIndex(groups: IntArray, address: Int): Int
    fun groupIndexToAddress(group: Int): Int
    fun groupKeyOf(group: Int): Int
    fun objectKeyOf(group: Int): Any?
    fun sourceInfoOf(group: Int): Any?
    fun anchorOf(group: Int): Any?
}

/**
 * Holds only the offset it is built with.
 */
class GroupSlotInfo(@JvmField val offset: Int)

interface SourceInfoSink {
    val result: Any
    fun appendGroup(key: Int, objectKey: Any?, sourceInfo: Any?, child: Any?)
}

/** Collects one entry per traced group. */
class SourceInfoCollector(val source: Any) : SourceInfoSink {
    override val result = ArrayList<Any?>()
    override fun appendGroup(key: Int, objectKey: Any?, sourceInfo: Any?, child: Any?) {
        // Each entry is the list [key, objectKey, sourceInfo, child] in that order. Duplicates are
        // kept, so a group appended twice appears twice.
        result.add(listOf(key, objectKey, sourceInfo, child))
    }
}

interface Anchor

object RuntimeSupport {
    @JvmField val REFERENCE_KEY: Any = "provider"
    /**
     * Always throws IllegalStateException with the given message after a fixed prefix. The Nothing
     * return type lets callers use it in expression position.
     */
    @JvmStatic fun composeRuntimeError(message: String): Nothing = throw IllegalStateException("Compose Runtime internal error. $message")
}

interface CompositionParent

interface RememberedObserver

class RememberedWrapper(@JvmField val wrapped: RememberedObserver)

/**
 * A remembered observer that only records the composition parent passed to it.
 */
class ContextReference(@JvmField val owner: CompositionParent) : RememberedObserver
