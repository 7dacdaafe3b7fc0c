package unnamed

/** Small callback interfaces CoordinateHelper's variants implement. */
interface ClearAction {
    fun reset(target: Clearable)
}

interface Clearable {
    fun clear()
}

interface CancelableTask {
    fun start()
    fun cancel()
}

interface ChangeDetector {
    fun isSame(first: Any?, second: Any?): Boolean
}

/** Compose's SnapshotMutationPolicy under the name CoordinateHelper implements. */
interface MutationPolicy<T> : androidx.compose.runtime.SnapshotMutationPolicy<T>

/** protobuf's MessageInfoFactory. */
interface MessageInfoProvider {
    fun isSupported(messageClass: Class<*>): Boolean
    fun messageInfoFor(messageClass: Class<*>): MessageInfo
}

/** Compose foundation's selection BoundaryFunction: a packed text range around an offset. */
interface TextRangeSource {
    fun rangeFor(holder: TextLayoutInfo, offset: Int): Long
}
