package unnamed

/** protobuf's ProtobufList: the element list of a repeated field. */
interface ElementList {
    fun size(): Int
    fun withCapacity(capacity: Int): ElementList
    fun remove(index: Int): Any?
    fun add(element: Any?): Boolean
}

/** protobuf's AbstractProtobufList: a list that is not [mutable] is copied before a change. */
abstract class BaseElementList(@JvmField val mutable: Boolean) : ElementList

/** protobuf's ProtobufArrayList: the elements are array[0 until count]. */
class ArrayElementList(@JvmField var array: Array<Any?>, @JvmField var count: Int, mutable: Boolean) :
    BaseElementList(mutable) {
    override fun size() = count

    override fun withCapacity(capacity: Int): ElementList =
        ArrayElementList(array.copyOf(maxOf(capacity, count)), count, true)

    override fun remove(index: Int): Any? {
        val removed = array[index]
        count--
        System.arraycopy(array, index + 1, array, index, count - index)
        return removed
    }

    override fun add(element: Any?): Boolean {
        if (count == array.size) array = array.copyOf(maxOf(count * 3 / 2 + 1, 10))
        array[count++] = element
        return true
    }

    companion object {
        @JvmField val EMPTY = ArrayElementList(arrayOfNulls(0), 0, false)
    }
}

/** The message type held by RepeatedMessage's repeated field. */
class ElementMessage
