/*
 * Runs as a suspend pointer-input block in one of two modes, fixed by the constructor used and
 * dispatched in invoke. In mode 0 it counts consecutive presses and hands each press to the mouse
 * or touch text-selection gestures. In mode 1 it waits for a tap, may request focus for the owning
 * node, invokes its onTap and consumes the rest of that pointer's events. The untyped fields are
 * cast according to the mode: mode 0 uses the counter, the mouse handler and target as the touch
 * handler, and mode 1 uses only target as the tap node.
 */
package unnamed

import android.view.MotionEvent
import androidx.compose.ui.input.pointer.PointerEventPass

class SelectionPointerHandler private constructor(
    private val caseIndex: Int,
    private var clickCounter: Any?,
    private var mouseHandler: Any?,
    private var target: Any?,
) : suspend (PointerScope) -> Unit {

    /**
     * Mode 0; the touch handler may be null, in which case imprecise presses are ignored.
     */
    constructor(
        counter: ClickCounter,
        mouseHandler: MouseSelectionHandler,
        touchHandler: TouchDragHandler?,
    ) : this(0, counter, mouseHandler, touchHandler)

    constructor(node: StylusTapNode) : this(1, null, null, node)

    private suspend fun handleSelectionPress(scope: PointerScope) {
        val counter = clickCounter as ClickCounter
        val downEvent = TextSelectionGestures.awaitDown(scope)
        val config = counter.config
        val previous = counter.lastChange
        val first = downEvent.changes[0]
        // The click count grows only when the new press comes within the double-tap timeout and
        // the touch slop of the previous one. Example: previous press at 1000 ms, new press at
        // 1200 ms, timeout 300 ms and distance 5 under a slop of 8 take clicks from 1 to 2, while
        // a distance of 10 resets it to 1.
        if (previous != null && first.uptimeMillis - previous.uptimeMillis < config.doubleTapTimeoutMillis()) {
            val slop = Slops.touchSlopFor(config, previous.type)
            if (OffsetMath.distance(OffsetMath.minus(previous.position, first.position)) < slop) {
                counter.clicks++
            } else {
                counter.clicks = 1
            }
        } else {
            counter.clicks = 1
        }
        // Stored so that the next press is measured against this one.
        counter.lastChange = first
        val precise = PointerKinds.isPrecise(downEvent)
        // Mouse selection runs only for precise pointers with a primary button pressed, and only
        // if no change was already consumed by another handler.
        if (precise && (downEvent.buttons and (MotionEvent.BUTTON_PRIMARY or MotionEvent.BUTTON_STYLUS_PRIMARY)) != 0 &&
            downEvent.changes.none { it.isConsumed() }
        ) {
            TextSelectionGestures.mouseSelection(scope, mouseHandler as MouseSelectionHandler, counter, downEvent)
            return
        }
        if (!precise) {
            val touchHandler = target as TouchDragHandler?
            if (touchHandler != null) {
                val clicks = counter.clicks
                // The touch handler gets the first press separately from repeats, which carry the
                // click count.
                if (clicks == 1) {
                    TextSelectionGestures.touchFirstPress(scope, touchHandler, downEvent)
                } else {
                    TextSelectionGestures.touchRepeatPress(scope, touchHandler, downEvent, clicks)
                }
            }
        }
    }

    private suspend fun handleStylusTap(scope: PointerScope) {
        val node = target as StylusTapNode
        val initialPass = PointerEventPass.Initial
        val down = TapInput.awaitFirstDown(scope, true, initialPass)
        val type = down.type
        val position = down.position
        // Only downs whose type is 3 or 4 go on; any other type ends the handler.
        if (type != 3 && type != 4) return
        // The position packs the x float bits in the high 32 bits and y in the low 32 bits, while
        // boundsSize packs the integer width and height the same way, so the check keeps x in [0,
        // width) and y in [0, height).
        val x = Float.fromBits((position shr 32).toInt())
        val inBounds = x >= 0f && x < (scope.owner.boundsSize shr 32).toInt() &&
            Float.fromBits((position and 0xffffffffL).toInt()).let { y ->
                y >= 0f && y < (0xffffffffL and scope.owner.boundsSize).toInt()
            }
        // The Main pass is used only when focus is wanted and the down fell outside the bounds;
        // otherwise events are read in the Initial pass.
        val pass = if (!node.skipFocus && !inBounds) PointerEventPass.Main else initialPass
        var event = scope.awaitEvent(pass)
        var match: PointerSample?
        while (true) {
            match = event.changes.firstOrNull {
                !it.isConsumed() && PointerIds.same(it.id, down.id) && it.pressed
            }
            if (match == null ||
                match.uptimeMillis - down.uptimeMillis >= scope.viewConfig().longPressTimeoutMillis() ||
                event.type == 2
            ) {
                match = null
                break
            }
            if (OffsetMath.distance(OffsetMath.minus(match.position, down.position)) > scope.viewConfig().touchSlop()) {
                break
            }
            event = scope.awaitEvent(pass)
        }
        // Focus is requested before onTap runs, so the handler sees the node already focused
        // unless skipFocus is set.
        if (match == null) return
        if (!node.skipFocus) requestFocusFrom(node)
        node.onTap.invoke()
        match.consume()
        // Consume the rest of this pointer's events until it is gone.
        while (true) {
            val next = scope.awaitEvent(initialPass).changes.firstOrNull {
                !it.isConsumed() && PointerIds.same(it.id, down.id) && it.pressed
            } ?: break
            next.consume()
        }
    }

    // Walks this node and its delegates to the first focus target, then falls back to the children.
    private fun requestFocusFrom(tapNode: StylusTapNode) {
        var current: UiNode? = tapNode.node
        var pending: NodeVector? = null
        while (true) {
            if (current == null) {
                requestFocusInChildren(tapNode)
                return
            }
            if (current is FocusableNode) {
                FocusableNode.requestFocus(current)
                return
            }
            if ((current.kindSet and 0x400) != 0 && current is DelegatingUiNode) {
                var delegate = current.delegate
                var count = 0
                while (delegate != null) {
                    if ((delegate.kindSet and 0x400) != 0) {
                        if (++count == 1) {
                            current = delegate
                        } else {
                            if (pending == null) pending = NodeVector(arrayOfNulls<UiNode>(16))
                            if (current != null) {
                                pending.add(current)
                                current = null
                            }
                            pending.add(delegate)
                        }
                    }
                    delegate = delegate.child
                }
                if (count == 1) continue
            }
            current = NodeTraversal.pop(pending)
        }
    }

    private fun requestFocusInChildren(tapNode: StylusTapNode) {
        // The child walk is meaningful only for an attached node, so an unattached one is reported
        // through Checks.fail first.
        if (!tapNode.node.isAttached) {
            Checks.fail("visitChildren called on an unattached node")
        }
        val branches = NodeVector(arrayOfNulls<UiNode>(16))
        val self = tapNode.node
        val child = self.child
        if (child == null) {
            NodeTraversal.addChildren(branches, self)
        } else {
            branches.add(child)
        }
        // Branches are taken last-in first-out. A branch whose aggregate child kind set lacks the
        // 0x400 bit is skipped by pushing its children. Otherwise the first entry in its child
        // chain that has the bit gets the same delegate search as requestFocusFrom, and the walk
        // then moves to the next branch without going deeper.
        branchLoop@ while (true) {
            var size = branches.size
            if (size == 0) return
            size--
            val removed = branches.removeAt(size)
            if ((removed.aggregateChildKindSet and 0x400) == 0) {
                NodeTraversal.addChildren(branches, removed)
                continue
            }
            var entry: UiNode? = removed
            while (entry != null) {
                if ((entry.kindSet and 0x400) != 0) {
                    var current: UiNode? = entry
                    var pending: NodeVector? = null
                    while (current != null) {
                        if (current is FocusableNode) {
                            FocusableNode.requestFocus(current)
                            return
                        }
                        if ((current.kindSet and 0x400) != 0 && current is DelegatingUiNode) {
                            var delegate = current.delegate
                            var count = 0
                            while (delegate != null) {
                                if ((delegate.kindSet and 0x400) != 0) {
                                    if (++count == 1) {
                                        current = delegate
                                    } else {
                                        if (pending == null) pending = NodeVector(arrayOfNulls<UiNode>(16))
                                        if (current != null) {
                                            pending.add(current)
                                            current = null
                                        }
                                        pending.add(delegate)
                                    }
                                }
                                delegate = delegate.child
                            }
                            if (count == 1) continue
                        }
                        current = NodeTraversal.pop(pending)
                    }
                    // No focusable node was found under this entry, so the next branch is tried;
                    // the walk ends only on success or when the branches run out.
                    continue@branchLoop
                }
                entry = entry.child
            }
        }
    }

    override suspend fun invoke(scope: PointerScope) {
        // Mode 0 is text-selection press handling; every other mode index goes to the stylus tap
        // path.
        when (caseIndex) {
            0 -> handleSelectionPress(scope)
            else -> handleStylusTap(scope)
        }
    }
}
