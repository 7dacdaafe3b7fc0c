package unnamed

import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.input.pointer.PointerEventPass
import kotlin.math.hypot

/** Scope of a pointer-input coroutine (compose's AwaitPointerEventScope). */
interface PointerScope {
    val owner: Owner

    fun viewConfig(): TouchConfig

    suspend fun awaitEvent(pass: PointerEventPass): Event

    /** The pointer-input node; [boundsSize] packs its width and height as ints, high and low 32 bits. */
    interface Owner {
        val boundsSize: Long
    }

    /** One pointer event: its changes, the buttons held and its type. */
    class Event(val changes: List<PointerSample>, val buttons: Int, val type: Int)
}

/**
 * One pointer in an event (compose's PointerInputChange). [position] packs x and y as float bits,
 * high and low 32 bits; [type] is 1 touch, 2 mouse, 3 stylus, 4 eraser.
 */
class PointerSample(val id: Long, val uptimeMillis: Long, val position: Long, val pressed: Boolean, val type: Int) {
    private var consumed = false

    fun isConsumed() = consumed

    fun consume() {
        consumed = true
    }
}

/** Gesture timeouts and slop (compose's ViewConfiguration). */
interface TouchConfig {
    fun doubleTapTimeoutMillis(): Long
    fun longPressTimeoutMillis(): Long
    fun touchSlop(): Float
}

/** Counts consecutive clicks (compose's ClicksCounter). */
class ClickCounter(val config: TouchConfig) {
    var lastChange: PointerSample? = null
    var clicks = 0
}

/** Receivers of mouse selection and touch drag gestures. */
interface MouseSelectionHandler
interface TouchDragHandler

/** Text selection gestures (compose's SelectionGestures). */
object TextSelectionGestures {
    /** Waits for an event in which every pointer is down. */
    suspend fun awaitDown(scope: PointerScope): PointerScope.Event {
        while (true) {
            val event = scope.awaitEvent(PointerEventPass.Main)
            if (event.changes.all { it.pressed }) return event
        }
    }

    // The handlers declare nothing to call, so these gestures have no one to report to.
    fun mouseSelection(scope: PointerScope, handler: MouseSelectionHandler, counter: ClickCounter, down: PointerScope.Event) {}

    fun touchFirstPress(scope: PointerScope, handler: TouchDragHandler, down: PointerScope.Event) {}

    fun touchRepeatPress(scope: PointerScope, handler: TouchDragHandler, down: PointerScope.Event, clicks: Int) {}
}

/** Tap detection (compose's awaitFirstDown). */
object TapInput {
    /** Waits for an event in which every pointer is down (and unconsumed if so required); returns the first. */
    suspend fun awaitFirstDown(scope: PointerScope, requireUnconsumed: Boolean, pass: PointerEventPass): PointerSample {
        while (true) {
            val event = scope.awaitEvent(pass)
            if (event.changes.all { it.pressed && !(requireUnconsumed && it.isConsumed()) }) return event.changes[0]
        }
    }
}

object PointerIds {
    fun same(first: Long, second: Long) = first == second
}

object PointerKinds {
    /** Mouse pointers only (compose's isPrecisePointer). */
    fun isPrecise(event: PointerScope.Event) = event.changes.all { it.type == 2 }
}

object Slops {
    /** The touch slop, scaled down for a mouse as compose's pointerSlop does (0.125 dp against 18 dp). */
    fun touchSlopFor(config: TouchConfig, type: Int) =
        if (type == 2) config.touchSlop() * (0.125f / 18f) else config.touchSlop()
}

/** Arithmetic on offsets packed as x and y float bits, high and low 32 bits (compose's Offset). */
object OffsetMath {
    private fun x(offset: Long) = Float.fromBits((offset shr 32).toInt())
    private fun y(offset: Long) = Float.fromBits(offset.toInt())

    fun distance(offset: Long) = hypot(x(offset), y(offset))

    fun minus(first: Long, second: Long) =
        (x(first) - x(second)).toRawBits().toLong() shl 32 or ((y(first) - y(second)).toRawBits().toLong() and 0xffffffffL)
}

/**
 * A node of a modifier chain (compose's Modifier.Node). [kindSet] holds the kinds of this node and
 * [aggregateChildKindSet] those of the chain below it, as bits (0x400 = focus target).
 */
abstract class UiNode {
    var kindSet = 0
    var aggregateChildKindSet = 0
    var child: UiNode? = null
    var isAttached = false
}

/** A node that hands its work to a chain of delegates (compose's DelegatingNode). */
abstract class DelegatingUiNode : UiNode() {
    var delegate: UiNode? = null
}

/** A node that can hold focus (compose's FocusTargetNode). */
class FocusableNode : UiNode() {
    var isFocused = false

    companion object {
        fun requestFocus(node: FocusableNode) {
            node.isFocused = true
        }
    }
}

/** Stack of nodes (compose's MutableVector), sized to the array it is given. */
class NodeVector(content: Array<UiNode?>) : ArrayList<UiNode>(content.size)

/** Node walks (compose's DelegatableNode helpers). */
object NodeTraversal {
    fun pop(stack: NodeVector?): UiNode? = if (stack.isNullOrEmpty()) null else stack.removeAt(stack.lastIndex)

    // A node chain here has no layout children below it to add.
    fun addChildren(stack: NodeVector, node: UiNode) {}
}

/** A node that runs [onTap] for a stylus or eraser tap, first taking focus unless [skipFocus]. */
class StylusTapNode(val node: UiNode, val skipFocus: Boolean, val onTap: () -> Unit)
