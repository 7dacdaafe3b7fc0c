package unnamed

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.IntSize
import kotlin.jvm.internal.markers.KMappedMarker

/** Animation of a size change (compose's FiniteAnimationSpec<IntSize>), as ChangeSize holds it. */
interface SizeAnimationSpec : FiniteAnimationSpec<IntSize>

/** Key of a [CreationExtras] entry (lifecycle's CreationExtras.Key). */
interface ExtrasKey<T> : androidx.lifecycle.viewmodel.CreationExtras.Key<T>

/** The item a [ChangeCallback] reports. */
interface Item

/** Marks a Kotlin read-only collection type seen from Java (kotlin's KMappedMarker). */
interface ReadOnlyMarker : KMappedMarker

/** Indexed sources a [MultiSourceIterator] walks. */
interface IndexedSource {
    fun itemCount(): Int
    fun get(index: Int): Any?
}

interface IndexedSequence {
    fun count(): Int
    fun elementAt(index: Int): Any?
}

/** The parts of a [ScrollCaptureCandidate]: a semantics node, its viewport, its coordinates. */
interface AccessNode
interface PixelRect
interface NodeCoordinates : LayoutCoordinates
