@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package unnamed

import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.ui.graphics.drawscope.DrawTransform
import androidx.compose.ui.node.DelegatableNode
import android.util.LruCache
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.ResolvedTextDirection
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.SecureFlagPolicy
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.sqlite.SQLiteConnection
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.markers.KMappedMarker
import kotlin.jvm.internal.markers.KMutableMap
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build

import java.lang.reflect.AccessibleObject
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Arrays
import java.util.Collections
import java.util.ConcurrentModificationException

abstract class ComposeUtils {
    companion object {
        @JvmField
        var flag: Boolean = false

        @JvmField
        var counter: Int = 0

        /**
         * This field and the one after it are filled once by setZEnabled on SDK levels below 29.
         * Either stays null when the lookup fails, and setZEnabled then skips that call.
         */
        @JvmField
        var insertReorderBarrierMethod: Method? = null

        @JvmField
        var insertInorderBarrierMethod: Method? = null

        /**
         * Set by setZEnabled after its first lookup attempt, whether or not the lookup succeeded,
         * so the reflective search runs at most once for the process.
         */
        @JvmField
        var barrierMethodsResolved: Boolean = false

        @JvmField
        val floatTable: FloatArray = FloatArray(91)

        @JvmField
        val RESUME_TOKEN: MarkerSymbol = MarkerSymbol("RESUME_TOKEN", 3)

        @JvmField
        val defaultComposableLambda: ComposableLambdaBlock =
            ComposableLambdaBlock(false, -1092249270, ComposableBody(7))

        @JvmField
        val defaultSentinel: SentinelToken = SentinelToken(7)

        @JvmField
        val defaultFlagHolder: BooleanHolder = BooleanHolder(false)

        @JvmField
        val defaultIndexedToken: IndexedToken = IndexedToken(13)

        @JvmField
        val CLOSE_CODE_1000: CloseCode = CloseCode(1000)

        init {
            CloseCode(1007)
        }

        @JvmField
        val CLOSE_CODE_1008: CloseCode = CloseCode(1008)

        init {
            CloseCode(1002)
        }

        @JvmField
        val NONE: MarkerSymbol = MarkerSymbol("NONE", 3)

        @JvmField
        val PENDING: MarkerSymbol = MarkerSymbol("PENDING", 3)

        @JvmField
        val lock: Any = Any()

        /** Collects [flow] until [predicate] matches and returns that element. */
        @JvmStatic
        fun firstMatching(flow: ValueFlow, predicate: (Any?, Any?) -> Any?, continuation: BaseContinuation): Any? {
            // NULL_SYMBOL means "nothing matched yet". It is stored in the ref before collection,
            // so a match whose value is null can still be told apart from no match at all.
            val nullSymbol = SharedStatics.NULL_SYMBOL
            val state: FirstMatchingContinuation
            // A state object of this exact type whose label has the sign bit set is a resumption
            // of this same call: the bit is cleared and the saved object is reused. Any other
            // continuation is wrapped in a fresh FirstMatchingContinuation.
            if (continuation is FirstMatchingContinuation && (continuation.label and Int.MIN_VALUE) != 0) {
                continuation.label = continuation.label - Int.MIN_VALUE
                state = continuation
            } else {
                state = FirstMatchingContinuation(continuation)
            }
            val result = state.result
            val label = state.label
            val ref: ValueRef
            val collector: MatchingCollector
            var abort: AbortFlowSignal? = null
            // Label 0 is the first entry. The ref, the collector and label 1 are written into the
            // state before collect starts, so a later resumption can find them there.
            if (label == 0) {
                ResultChecks.throwOnFailure(result)
                ref = ValueRef()
                ref.element = nullSymbol
                collector = MatchingCollector(3, predicate, ref)
                // collect can return normally, return COROUTINE_SUSPENDED, or throw the
                // collector's abort signal once it has stored a match. Only the suspended case
                // returns at once, and it leaves the state at label 1.
                val outcome = try {
                    state.resultRef = ref
                    state.collector = collector
                    state.label = 1
                    flow.collect(collector, state)
                } catch (signal: AbortFlowSignal) {
                    abort = signal
                    null
                }
                if (abort == null) {
                    val suspended = SuspendState.COROUTINE_SUSPENDED
                    if (outcome === suspended) {
                        return suspended
                    }
                }
            } else {
                // Only labels 0 and 1 are valid. Any other label is reported through
                // Failures.illegalState.
                if (label != 1) {
                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                collector = state.collector
                ref = state.resultRef
                try {
                    // On resumption, the outcome of the suspended collect arrives in result. An
                    // AbortFlowSignal rethrown from it is caught here, the same way a synchronous
                    // signal is caught above.
                    ResultChecks.throwOnFailure(result)
                } catch (signal: AbortFlowSignal) {
                    abort = signal
                }
            }
            if (abort != null) {
                // Only a signal whose owner is this call's own collector ends the search; any
                // other signal is rethrown unchanged. After an owned signal, ensureActive still
                // checks that the context's job has not been cancelled.
                if (abort.owner !== collector) {
                    throw abort
                }
                JobChecks.ensureActive(state.context)
            }
            // If collection ended without a match, the ref still holds NULL_SYMBOL and
            // noSuchElement is raised with the predicate message.
            val found = ref.element
            if (found !== nullSymbol) {
                return found
            }
            Failures.noSuchElement("Expected at least one element matching the predicate")
            return null
        }

        /** Collects [flow] until its first element and returns it, or null if it is empty. */
        @JvmStatic
        fun firstOrNull(flow: ValueFlow, continuation: BaseContinuation): Any? {
            val state: FirstOrNullContinuation
            if (continuation is FirstOrNullContinuation && (continuation.label and Int.MIN_VALUE) != 0) {
                continuation.label = continuation.label - Int.MIN_VALUE
                state = continuation
            } else {
                state = FirstOrNullContinuation(continuation)
            }
            val result = state.result
            val label = state.label
            val ref: ValueRef
            val collector: ElementCollector
            var abort: AbortFlowSignal? = null
            if (label == 0) {
                ResultChecks.throwOnFailure(result)
                // The ref is not seeded with NULL_SYMBOL here, unlike in first and firstMatching.
                // An empty flow therefore returns whatever element a new ValueRef starts with.
                ref = ValueRef()
                collector = ElementCollector(ref, 1)
                val outcome = try {
                    state.resultRef = ref
                    state.collector = collector
                    state.label = 1
                    flow.collect(collector, state)
                } catch (signal: AbortFlowSignal) {
                    abort = signal
                    null
                }
                if (abort == null) {
                    val suspended = SuspendState.COROUTINE_SUSPENDED
                    if (outcome === suspended) {
                        return suspended
                    }
                }
            } else {
                if (label != 1) {
                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                collector = state.collector
                ref = state.resultRef
                try {
                    ResultChecks.throwOnFailure(result)
                } catch (signal: AbortFlowSignal) {
                    abort = signal
                }
            }
            if (abort != null) {
                if (abort.owner !== collector) {
                    throw abort
                }
                JobChecks.ensureActive(state.context)
            }
            // Returns the collector's stored element when the flow produced one; otherwise it
            // returns the ref's untouched initial value.
            return ref.element
        }

        @JvmStatic
        fun lastIndex(list: List<*>): Int {
            return list.size - 1
        }

        @JvmStatic
        fun withInteraction(modifier: Modifier, source: InteractionSource): Modifier {
            return modifier.then(InteractionModifier(source))
        }

        /** Finds the index of [key] among the entries sharing [hash], or the inverted insertion point. */
        @JvmStatic
        fun indexOfKey(array: HashedArray, key: Any?, hash: Int): Int {
            val size = array.size
            // An empty array gives -1, which is 0.inv(), meaning "insert at index 0".
            if (size == 0) {
                return -1
            }
            var index: Int
            try {
                // Searches the first size hashes. A negative result is already the inverted
                // insertion point and is returned as is. An out-of-range index means the arrays
                // changed size during the search, and it is reported as
                // ConcurrentModificationException.
                index = ComposeStatics.binarySearch(array.hashes, size, hash)
            } catch (e: IndexOutOfBoundsException) {
                throw ConcurrentModificationException()
            }
            // The binary search only finds some entry with this hash, and the key may sit
            // elsewhere in the run of equal hashes.
            if (index < 0 || key == array.entries[index]) {
                return index
            }
            // Scans forward through the run of equal hashes, comparing keys with equals, and
            // remembers where the run ends.
            var end = index + 1
            while (end < size && array.hashes[end] == hash) {
                if (key == array.entries[end]) {
                    return end
                }
                end++
            }
            // Then scans backward from just before the first hit until the hash differs.
            index--
            while (index >= 0 && array.hashes[index] == hash) {
                if (key == array.entries[index]) {
                    return index
                }
                index--
            }
            // When the key is absent, returns the inverted index just past the run, so an insert
            // keeps equal hashes together. Example: hashes [3,5,5,7] and hash 5 with an absent key
            // give a run at 1..2, end = 3, and a result of 3.inv() = -4.
            return end.inv()
        }

        @JvmStatic
        fun intercepted(continuation: Continuation<Any?>): Continuation<Any?> {
            val impl: BaseContinuation?
            if (continuation is BaseContinuation) {
                impl = continuation
            } else {
                impl = null
            }
            // Only a BaseContinuation can be intercepted. Any other continuation, or a
            // BaseContinuation whose intercepted() yields null, is returned unchanged.
            if (impl != null) {
                val intercepted = impl.intercepted()
                if (intercepted != null) {
                    return intercepted
                }
            }
            return continuation
        }

        @JvmStatic
        fun invalidateLayer(node: DelegatableNode) {
            // A detached node has no coordinator to reach, so the call does nothing until the node
            // is attached.
            if ((node as Modifier.Node).node.isAttached) {
                NodeUtils.requireCoordinator(node, 1).invalidateLayer()
            }
        }

        @JvmStatic
        fun invokeComposable(composer: Composer, block: (Any?, Any?) -> Any?) {
            // Throws ClassCastException through checkFunctionArity unless block is a two-argument
            // function. The block is then called with the composer and the value 1.
            checkFunctionArity(2, block)
            block.invoke(composer, 1)
        }

        @JvmStatic
        fun hasNoContentDescription(emittable: ModifiedEmittable): Boolean {
            val modifier = emittable.modifier
            val fold = ModifierFolds.FIND_SEMANTICS
            var description: String? = null
            // Folding with FIND_SEMANTICS yields a SemanticsElement or null. A missing element, a
            // missing configuration or a missing description list all count as "no description".
            val semantics = modifier.foldIn(null, fold) as SemanticsElement?
            val config: SemanticsConfig?
            if (semantics != null) {
                config = semantics.configuration
            } else {
                config = null
            }
            if (config != null) {
                val key = ComposeHelpers.CONTENT_DESCRIPTION
                val value = config.props.get(key)
                val list = value as List<*>?
                if (list != null) {
                    description = list.get(0) as String?
                }
            }
            // A description that is present but empty also counts as missing. Only the first entry
            // of the description list is examined.
            return description == null || description.length == 0
        }

        @JvmStatic
        fun isFunctionOfArity(arity: Int, o: Any?): Boolean {
            // Only Function instances qualify. A FunctionBase reports its own arity, and
            // unmatched types give -1, which no arity equals.
            return o is Function<*> && (when (o) {
                is FunctionBase<*> -> o.arity
                is Function0<*> -> 0
                is Function1<*, *> -> 1
                is Function2<*, *, *> -> 2
                is Function3<*, *, *, *> -> 3
                is Function4<*, *, *, *, *> -> 4
                is Function5<*, *, *, *, *, *> -> 5
                is Function6<*, *, *, *, *, *, *> -> 6
                is Function7<*, *, *, *, *, *, *, *> -> 7
                is Function8<*, *, *, *, *, *, *, *, *> -> 8
                is Function9<*, *, *, *, *, *, *, *, *, *> -> 9
                is Function10<*, *, *, *, *, *, *, *, *, *, *> -> 10
                is Function11<*, *, *, *, *, *, *, *, *, *, *, *> -> 11
                is Function12<*, *, *, *, *, *, *, *, *, *, *, *, *> -> 12
                is Function13<*, *, *, *, *, *, *, *, *, *, *, *, *, *> -> 13
                is Function14<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *> -> 14
                is Function15<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *> -> 15
                is Function16<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *> -> 16
                is Function17<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *> -> 17
                is Function18<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *> -> 18
                is Function19<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *> -> 19
                is Function20<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *> -> 20
                is Function21<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *> -> 21
                else -> -1
            }) == arity
        }

        @JvmStatic
        fun thenConfig(modifier: Modifier, config: ModifierConfig): Modifier {
            return modifier.then(ConfigModifier(config))
        }

        @JvmStatic
        fun listOfSingle(o: Any?): List<Any?> {
            return Collections.singletonList(o)
        }

        @JvmStatic
        fun listOfElements(vararg elements: Any?): List<Any?> {
            if (elements.size > 0) {
                // Arrays.asList wraps the varargs array itself, so the list has a fixed size and
                // reflects that array.
                return Arrays.asList(*elements)
            }
            // Every empty call shares the single EmptyElementList instance instead of allocating a
            // new list.
            return EmptyElementList.INSTANCE
        }

        @JvmStatic
        fun listOfArray(elements: Array<out Any?>): List<Any?> = listOfElements(*elements)

        @JvmStatic
        fun singletonListOf(o: Any?): List<Any?> = listOfSingle(o)

        @JvmStatic
        fun mutableListOf(elements: Array<out Any?>): ArrayList<Any?> = arrayListOfElements(*elements)

        @JvmStatic
        fun arrayListOfElements(vararg elements: Any?): ArrayList<Any?> {
            // Empty input skips the ArrayCollection wrapper and returns a fresh, empty ArrayList.
            // Callers get a new mutable list in both cases.
            if (elements.size == 0) {
                return ArrayList()
            }
            return ArrayList(ArrayCollection(elements, true))
        }

        @JvmStatic
        fun optimizeReadOnlyList(list: List<Any?>): List<Any?> {
            // Size 0 maps to the shared empty list and size 1 to a singleton holding the element.
            // Lists of two or more are returned as the same instance.
            val size = list.size
            if (size != 0) {
                if (size != 1) {
                    return list
                }
                return listOfSingle(list.get(0))
            }
            return EmptyElementList.INSTANCE
        }

        /** Shrinks both packed float components by [amount], never below zero. */
        @JvmStatic
        fun deflateSize(amount: Float, packedSize: Long): Long {
            // The high 32 bits hold the first float and the low 32 bits the second, both as raw
            // float bits. Example: components 10 and 3 deflated by 5 give 5 and 0, because 3 - 5
            // is clamped to zero.
            val width = Math.max(0.0f, Float.fromBits((packedSize shr 32).toInt()) - amount)
            val height = Math.max(0.0f, Float.fromBits((packedSize and 0xffffffffL).toInt()) - amount)
            return (width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xffffffffL)
        }

        @JvmStatic
        fun throwCastException(o: Any?, targetType: String) {
            // The message reads like "java.lang.String cannot be cast to
            // kotlin.jvm.functions.Function2", and starts with "null" when the value is null.
            val message = MiscStatics.concat(if (o == null) "null" else o.javaClass.name, " cannot be cast to ", targetType)
            val e = ClassCastException(message)
            // The exception goes to IntrinsicChecks.sanitizeStackTrace together with this class's
            // name before it is thrown.
            IntrinsicChecks.sanitizeStackTrace(e, ComposeUtils::class.java.name)
            throw e
        }

        @JvmStatic
        fun throwIndexOverflow() {
            throw ArithmeticException("Index overflow has happened.")
        }

        /** Converts colors whose color space the running platform cannot handle. */
        @JvmStatic
        fun compatibleColor(color: Long): Long {
            // The low six bits of the packed color hold the color-space id, and the remaining bits
            // are left as they are.
            val spaceBits = 0x3fL and color
            val space = spaceBits.toInt()
            // Ids 0 to 15 are returned untouched.
            if (space <= 15) {
                return color
            }
            // UNSUPPORTED_SPACE is always converted through toLegacyColor, whatever the API level.
            if (space == ColorSpaces.UNSUPPORTED_SPACE.id) {
                return SharedStatics.toLegacyColor(color)
            }
            // The two API34 spaces are converted through toLegacyColor below SDK 34, and
            // API36_SPACE below SDK 36. Any other id above 15 keeps its other bits and has its id
            // lowered by one. Example: id 20, if it is none of the listed spaces, becomes id 19.
            if (space != ColorSpaces.API34_SPACE_A.id && space != ColorSpaces.API34_SPACE_B.id || Build.VERSION.SDK_INT >= 34) {
                if (space == ColorSpaces.API36_SPACE.id && Build.VERSION.SDK_INT < 36) {
                    return SharedStatics.toLegacyColor(color)
                }
                return (color and 0x3fL.inv()) or (spaceBits - 1L)
            }
            return SharedStatics.toLegacyColor(color)
        }

        @JvmStatic
        fun selectable(
            selected: Boolean,
            source: InteractionSource,
            enabled: Boolean,
            role: Role,
            onClick: (Any?) -> Any?
        ): Modifier {
            // The element is chained onto the empty modifier, so the result contains only this
            // selectable element. Callers combine it with their own modifier.
            val element = SelectableModifier(selected, source, enabled, role, onClick)
            return EmptyUiModifier.INSTANCE.then(element)
        }

        @JvmStatic
        fun traceGroupsFromReader(reader: SlotReaderView, startGroup: Int, parent: Int?): ArrayList<*> {
            // Walks from startGroup up the parent chain to the root, adding one entry per group.
            // The first entry's child is the parent argument; each later entry's child is the
            // anchor of the group visited before it.
            var group = startGroup
            var child: Any? = parent
            val sink: SourceInfoSink = SourceInfoCollector(reader)
            var parentGroup = reader.parentOf(group)
            var anchor = reader.anchorOf(group)
            // The loop ends once parentOf reports a negative index, that is, right after the root
            // group has been added.
            while (group >= 0) {
                // A group without an object key is recorded with Composer.Empty in that position.
                val objectKey = if (reader.hasObjectKey(group)) reader.objectKeyOf(reader.groups, group) else Composer.Empty
                sink.appendGroup(reader.groupKeyOf(group), objectKey, reader.table.sourceInformationOf(group), child)
                if (parentGroup >= 0) {
                    val parentAnchor = reader.anchorOf(parentGroup)
                    val grandParent = reader.parentOf(parentGroup)
                    val previous = anchor
                    anchor = parentAnchor
                    group = parentGroup
                    parentGroup = grandParent
                    child = previous
                    continue
                }
                group = parentGroup
                child = anchor
            }
            return sink.result as ArrayList<*>
        }

        @JvmStatic
        fun startUninterceptedOrReturn(block: (Any?, Any?) -> Any?, receiver: Any?, completion: Continuation<Any?>): Any? {
            val context = completion.context
            // EmptyExecutionContext gets EmptyContextStarter, which is built from the completion
            // alone. Any other context is handed to ContextStarter together with the completion.
            val wrapped: CreatableContinuation =
                if (context === EmptyExecutionContext.INSTANCE) EmptyContextStarter(completion) else ContextStarter(completion, context)
            checkFunctionArity(2, block)
            // The block is called without dispatching first. Whatever it returns, including a
            // suspension marker, goes back to the caller unchanged.
            return block.invoke(receiver, wrapped)
        }

        @JvmStatic
        fun CompassDial(
            heading: Double,
            colors: CompassColors,
            dialStyle: DialStyle,
            needleStyle: NeedleStyle,
            flag: Boolean,
            markers: List<*>,
            modifier: Modifier,
            composerState: Composer,
            changed: Int
        ) {
            // Opens a restart group under a fixed key. endRestartGroup closes it, and the returned
            // scope gets a lambda that recomposes this call with the same arguments.
            composerState.startRestartGroup(2085628164)
            // Each argument gets a three-bit slot in dirty, starting at bit 1. The higher value
            // marks the argument as changed since the last composition and the lower one as
            // unchanged. Example: heading adds 4 or 2, colors 32 or 16, and markers 131072 or
            // 65536.
            val dirty = changed or
                (if (composerState.changedDouble(heading)) 4 else 2) or
                (if (composerState.changed(colors)) 32 else 16) or
                (if (composerState.changedInt(dialStyle.ordinal)) 256 else 128) or
                (if (composerState.changedInt(needleStyle.ordinal)) 2048 else 1024) or
                (if (composerState.changedBoolean(flag)) 16384 else 8192) or
                (if (composerState.changedInstance(markers)) 131072 else 65536)
            // The mask keeps bit 0 plus the "unchanged" bit of each slot. The second argument is
            // false only when all those slot bits are set and bit 0 is clear; shouldExecute then
            // decides between running the body and skipping.
            if (composerState.shouldExecute(dirty and 1, (0x92493 and dirty) != 599186)) {
                // Font resolver, density and layout direction come from composition locals. A
                // change in any of them forces a new text measurer.
                val fontResolver = composerState.consume(CompositionLocals.FONT_RESOLVER) as FontFamily.Resolver
                val density = composerState.consume(CompositionLocals.DENSITY) as Density
                val layoutDirection = composerState.consume(CompositionLocals.LAYOUT_DIRECTION) as LayoutDirection
                val inputsChanged = composerState.changed(fontResolver) or composerState.changed(density) or
                    composerState.changedInt(layoutDirection.ordinal)
                val invalid = composerState.changedInt(8) or inputsChanged
                var measurer = composerState.rememberedValue()
                val empty = Composer.Empty
                // rememberedValue returns Composer.Empty on the first composition, which forces
                // the first creation.
                if (invalid || measurer === empty) {
                    measurer = TextMeasureHelper(fontResolver, density, layoutDirection)
                    composerState.updateRememberedValue(measurer)
                }
                val textMeasurer = measurer as TextMeasureHelper
                // The canvas fills the full width and height that the caller's modifier allows.
                val sizedModifier = ComposeHelpers.fillMaxHeight(SizeModifiers.fillMaxWidth(modifier, 1.0f), 1.0f)
                // The draw block is rebuilt when a dirty slot for colors, dial style, flag,
                // heading or needle style reads changed, when the measurer instance changed, or
                // when the markers list compares unequal by identity.
                val blockChanged = ((dirty and 0x70) == 32) or ((dirty and 0x380) == 256) or
                    ((0xe000 and dirty) == 16384) or ((dirty and 0xe) == 4) or composerState.changed(textMeasurer) or
                    composerState.changedInstance(markers) or ((dirty and 0x1c00) == 2048)
                var drawBlock = composerState.rememberedValue()
                if (blockChanged || drawBlock === empty) {
                    val block = CompassDrawBlock(colors, dialStyle, flag, heading, needleStyle, markers, textMeasurer)
                    composerState.updateRememberedValue(block)
                    drawBlock = block
                }
                ComposeStatics.canvasComposable(sizedModifier, drawBlock as (Any?) -> Any?, composerState, 0)
            } else {
                // Nothing changed, so the group is skipped and its previous output is kept.
                composerState.skipToGroupEnd()
            }
            val scope = composerState.endRestartGroup()
            // A null scope means there is nothing to restart. Otherwise the scope gets a lambda
            // that holds every argument and the original changed flags.
            if (scope != null) {
                scope.updateScope(CompassDialRestart(heading, colors, dialStyle, needleStyle, flag, markers, modifier, changed))
            }
        }

        @JvmStatic
        fun HandlePopup(
            offsetSource: OffsetSource,
            alignment: AlignmentSpec,
            content: ComposableLambdaBlock,
            composerState: Composer,
            changed: Int
        ) {
            composerState.startRestartGroup(-1090171650)
            var dirty: Int
            // Bits 1-2 of changed being clear mean the caller has no verdict on offsetSource, so
            // it is compared here. The 8 bit chooses an identity comparison with changedInstance
            // over changed.
            if ((changed and 6) == 0) {
                dirty = (if (if ((changed and 8) == 0) composerState.changed(offsetSource) else composerState.changedInstance(offsetSource)) 4 else 2) or changed
            } else {
                dirty = changed
            }
            // The same rule applies to alignment and content. A slot the caller already filled is
            // kept as passed.
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composerState.changed(alignment)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composerState.changedInstance(content)) 256 else 128)
            }
            // 0x93 covers bit 0 and the unchanged bit of the three slots; 146 is the value when
            // all three read unchanged and bit 0 is clear.
            if (composerState.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
                // The position provider is rebuilt when alignment's slot reads changed, when
                // offsetSource's slot reads changed, or when the 8 bit is set and
                // changed(offsetSource) reports a change now.
                val invalid = (if ((dirty and 0x70) == 32) 1 else 0) or
                    (if ((dirty and 0xe) != 4 && ((dirty and 8) == 0 || !composerState.changed(offsetSource))) 0 else 1)
                var provider = composerState.rememberedValue()
                if (invalid != 0 || provider === Composer.Empty) {
                    provider = HandlePositionProvider(alignment, offsetSource)
                    composerState.updateRememberedValue(provider)
                }
                // The flags move content's slot (bits 7-9) up by three to bits 10-12, where
                // content sits as popup's fourth argument, and add 0x180 in the slot of the
                // properties argument.
                PopupComposables.popup(
                    provider as HandlePositionProvider,
                    null,
                    PopupProps(false, SecureFlagPolicy.Inherit, false),
                    content,
                    composerState,
                    ((dirty shl 3) and 0x1c00) or 0x180,
                    2
                )
            } else {
                composerState.skipToGroupEnd()
            }
            val scope = composerState.endRestartGroup()
            if (scope != null) {
                scope.updateScope(HandlePopupRestart(offsetSource, alignment, content, changed, 0))
            }
        }

        @JvmStatic
        fun WidgetImage(
            source: ImageProvider,
            contentDescription: String?,
            modifier: GlanceModifier,
            contentScale: Int,
            tint: ColorFilter?,
            composerState: Composer,
            changed: Int,
            defaults: Int
        ) {
            var tintFilter = tint
            var scale = contentScale
            composerState.startRestartGroup(491792371)
            // source and modifier are always compared. contentDescription is compared only when
            // the caller left its 0x30 slot empty.
            val dirty0 = changed or (if (composerState.changed(source)) 4 else 2)
            val dirty1 = (if ((changed and 0x30) == 0) dirty0 or (if (composerState.changed(contentDescription)) 32 else 16) else dirty0) or
                (if (composerState.changed(modifier)) 256 else 128)
            // defaults is a bit set of arguments to replace with their default values: 8 for
            // contentScale and 0x10 for tint. A defaulted argument's slot gets both bits (0xc00 or
            // 0x6000) instead of a comparison.
            val scaleDefault = defaults and 8
            val dirty2: Int
            if (scaleDefault != 0) {
                dirty2 = dirty1 or 0xc00
            } else {
                dirty2 = dirty1 or (if (composerState.changedInt(contentScale)) 2048 else 1024)
            }
            val tintDefault = defaults and 0x10
            val dirty3: Int
            if (tintDefault != 0) {
                dirty3 = dirty2 or 0x6000
            } else {
                // For tint, the 0x8000 bit of changed selects changedInstance over changed.
                dirty3 = dirty2 or (if (if ((changed and 0x8000) == 0) composerState.changed(tint) else composerState.changedInstance(tint)) 16384 else 8192)
            }
            // 0x2493 covers bit 0 and the unchanged bit of all five slots, and 9362 means all of
            // them read unchanged with bit 0 clear. The body is skipped only if the composer is
            // also skipping.
            if ((dirty3 and 0x2493) == 9362 && composerState.isSkipping()) {
                composerState.skipToGroupEnd()
            } else {
                // Defaults are applied only when the body runs: contentScale becomes 1 and tint
                // becomes null.
                if (scaleDefault != 0) {
                    scale = 1
                }
                tintFilter = if (tintDefault != 0) null else tintFilter
                // The five computed slots are forwarded unchanged. 0x30000 fills the sixth slot,
                // so WidgetImageContent does not compare its extra null argument.
                WidgetImageContent(
                    source, contentDescription, modifier, scale, tintFilter, composerState,
                    (dirty3 and 0xe) or 0x30000 or (dirty3 and 0x70) or (dirty3 and 0x380) or (dirty3 and 0x1c00) or (dirty3 and 0xe000)
                )
            }
            val scope = composerState.endRestartGroup()
            if (scope != null) {
                // The restart lambda captures scale and tintFilter after any defaulting above,
                // together with the original changed and defaults values.
                scope.updateScope(WidgetImageRestart(source, contentDescription, modifier, scale, tintFilter, changed, defaults, 0))
            }
        }

        @JvmStatic
        fun WidgetImageContent(
            source: ImageProvider,
            contentDescription: String?,
            modifier: GlanceModifier,
            contentScale: Int,
            tint: ColorFilter?,
            composerState: Composer,
            changed: Int
        ) {
            // Uses the same slot rules as HandlePopup, over six slots. The sixth slot belongs to a
            // null value that is compared only when the caller left it empty.
            composerState.startRestartGroup(2075067909)
            var dirty: Int
            if ((changed and 6) == 0) {
                dirty = (if (if ((changed and 8) == 0) composerState.changed(source) else composerState.changedInstance(source)) 4 else 2) or changed
            } else {
                dirty = changed
            }
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composerState.changed(contentDescription)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composerState.changed(modifier)) 256 else 128)
            }
            if ((changed and 0xc00) == 0) {
                dirty = dirty or (if (composerState.changedInt(contentScale)) 2048 else 1024)
            }
            if ((changed and 0x6000) == 0) {
                dirty = dirty or (if (if ((0x8000 and changed) == 0) composerState.changed(tint) else composerState.changedInstance(tint)) 16384 else 8192)
            }
            if ((0x30000 and changed) == 0) {
                dirty = dirty or (if (composerState.changed(null)) 131072 else 65536)
            }
            // 0x12493 and 74898 check the unchanged bit of all six slots plus bit 0. If they all
            // read unchanged and the composer is skipping, the whole node is left as it is.
            if ((0x12493 and dirty) == 74898 && composerState.isSkipping()) {
                composerState.skipToGroupEnd()
            } else {
                val empty = Composer.Empty
                val finalModifier: GlanceModifier
                // The two branches open replace groups with different keys. Switching between
                // having a description and having none therefore replaces that part of the slot
                // table instead of reusing slots from the other shape.
                if (contentDescription != null) {
                    composerState.startReplaceGroup(884096034)
                    composerState.startReplaceGroup(5004770)
                    // The remembered DescriptionSetter is recreated only when the description slot
                    // reads changed (32).
                    val invalid = if ((dirty and 0x70) == 32) 1 else 0
                    var setter = composerState.rememberedValue()
                    if (invalid != 0 || setter === empty) {
                        setter = DescriptionSetter(contentDescription, 2)
                        composerState.updateRememberedValue(setter)
                    }
                    val configure = setter as (Any?) -> Any?
                    composerState.endGroup(false)
                    // A new SemanticsConfig is filled by the setter on every run and appended to
                    // the caller's modifier as a SemanticsElement.
                    val config = SemanticsConfig()
                    configure.invoke(config)
                    finalModifier = modifier.then(SemanticsElement(config))
                    composerState.endGroup(false)
                } else {
                    composerState.startReplaceGroup(884190429)
                    composerState.endGroup(false)
                    finalModifier = modifier
                }
                composerState.startReplaceGroup(1849434622)
                var factory = composerState.rememberedValue()
                // The factory depends on no argument, so it is remembered once without any
                // invalidation check.
                if (factory === empty) {
                    factory = ImageNodeFactory.INSTANCE
                    composerState.updateRememberedValue(factory)
                }
                val factoryRef = factory as NodeFactoryRef
                composerState.endGroup(false)
                val nodeFactory = factoryRef as Function0<*>
                composerState.startReplaceGroup(-1115894518)
                composerState.startReplaceGroup(1886828752)
                // The node can only be emitted under a WidgetApplier. Any other applier goes to
                // ComposeStatics.invalidApplier, and the method then throws.
                if (composerState.applier !is WidgetApplier) {
                    ComposeStatics.invalidApplier()
                    throw NullPointerException()
                }
                // While the composer is inserting, a new node is created through the wrapped
                // factory. On recomposition the existing node is reused.
                composerState.startNode()
                if (composerState.inserting) {
                    composerState.createNode(FactoryWrapper(nodeFactory, 2))
                } else {
                    composerState.useNode()
                }
                // Five properties are pushed in a fixed order, each through its own
                // PropertySetter: source, the final modifier, the content scale, tint and null.
                NodeUpdater.set(composerState, PropertySetter(11), source)
                NodeUpdater.set(composerState, PropertySetter(12), finalModifier)
                val scaleValue = ContentScaleValue(contentScale)
                NodeUpdater.set(composerState, PropertySetter(13), scaleValue)
                NodeUpdater.set(composerState, PropertySetter(14), tint)
                NodeUpdater.set(composerState, PropertySetter(15), null)
                // endGroup(true) closes the node group. The two endGroup(false) calls then close
                // the replace groups opened above it, innermost first.
                composerState.endGroup(true)
                composerState.endGroup(false)
                composerState.endGroup(false)
            }
            val scope = composerState.endRestartGroup()
            if (scope != null) {
                scope.updateScope(WidgetImageContentRestart(source, contentDescription, modifier, contentScale, tint, changed))
            }
        }

        @JvmStatic
        fun boxNullable(o: Any?): BoxedValue {
            // null is replaced by NULL_SYMBOL, so a boxed null can be told apart by identity from
            // a slot that never held a value.
            return BoxedValue(o ?: SharedStatics.NULL_SYMBOL)
        }

        @JvmStatic
        fun SelectionHandle(
            offsetSource: OffsetSource,
            isStartHandle: Boolean,
            direction: ResolvedTextDirection,
            handlesCrossed: Boolean,
            color: Long,
            handleSize: Float,
            modifier: Modifier,
            composerState: Composer,
            changed: Int
        ) {
            var handleColor = color
            composerState.startRestartGroup(-466280168)
            var dirty: Int
            // Uses the same slot rules as HandlePopup. Here the slots cover offsetSource,
            // isStartHandle, direction (compared by ordinal) and handlesCrossed.
            if ((changed and 6) == 0) {
                dirty = (if (if ((changed and 8) == 0) composerState.changed(offsetSource) else composerState.changedInstance(offsetSource)) 4 else 2) or changed
            } else {
                dirty = changed
            }
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composerState.changedBoolean(isStartHandle)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composerState.changedInt(direction.ordinal)) 256 else 128)
            }
            if ((changed and 0xc00) == 0) {
                dirty = dirty or (if (composerState.changedBoolean(handlesCrossed)) 2048 else 1024)
            }
            // The color slot is never compared and is always marked 0x2000. handleSize gets no
            // slot at all, and modifier uses the seventh slot (524288 or 1048576).
            if ((changed and 0x6000) == 0) {
                dirty = dirty or 0x2000
            }
            if ((0x180000 and changed) == 0) {
                dirty = dirty or (if (composerState.changed(modifier)) 1048576 else 524288)
            }
            val restartColor: Long
            // 0x82493 and 533650 check bit 0 and the unchanged bits of slots 1 to 5 and of the
            // modifier slot. handleSize plays no part in skipping.
            if (composerState.shouldExecute(dirty and 1, (0x82493 and dirty) != 533650)) {
                // Inside the defaults group, a call with bit 0 set and still-valid defaults skips
                // the group. In every other case the default block runs and assigns handleColor.
                composerState.startDefaults()
                val current: Int
                if ((changed and 1) != 0 && !composerState.getDefaultsInvalid()) {
                    composerState.skipToGroupEnd()
                    // Both branches clear the color slot from the flags used below.
                    current = dirty and 0xe000.inv()
                } else {
                    current = dirty and 0xe000.inv()
                    handleColor = 9205357640488583168L
                }
                composerState.endDefaults()
                val rtl = ResolvedTextDirection.Rtl
                val ltr = ResolvedTextDirection.Ltr
                val isLeft: Boolean
                // A start handle is on the left for left-to-right text whose handles have not
                // crossed, or for right-to-left text whose handles have crossed. An end handle is
                // on the left in every other case. Example: an end handle with Ltr text, not
                // crossed, gives isLeft false.
                if (isStartHandle) {
                    val spec = HandleSpecs.DEFAULT
                    isLeft = direction == ltr && !handlesCrossed || direction == rtl && handlesCrossed
                } else {
                    val spec = HandleSpecs.DEFAULT
                    if (direction == ltr && !handlesCrossed || direction == rtl && handlesCrossed) {
                        isLeft = false
                    } else {
                        isLeft = true
                    }
                }
                // A left handle is aligned with ALIGN_TOP_RIGHT and a right handle with
                // ALIGN_TOP_LEFT.
                val alignment = if (isLeft) ComposeHelpers.ALIGN_TOP_RIGHT else ComposeHelpers.ALIGN_TOP_LEFT
                val sourceBits = current and 0xe
                // The semantics block is rebuilt when isStartHandle's slot reads changed, when
                // offsetSource's slot reads changed or (with the 8 bit) it differs by identity, or
                // when isLeft changed.
                val invalid = ((current and 0x70) == 32) or
                    (sourceBits == 4 || ((current and 8) != 0 && composerState.changedInstance(offsetSource))) or
                    composerState.changedBoolean(isLeft)
                var semanticsBlock = composerState.rememberedValue()
                if (invalid || semanticsBlock === Composer.Empty) {
                    semanticsBlock = HandleSemanticsBlock(offsetSource, isStartHandle, isLeft)
                    composerState.updateRememberedValue(semanticsBlock)
                }
                // The remembered block is applied to the caller's modifier, and the result is
                // handed to the handle content.
                val handleModifier = SemanticsModifiers.semantics(modifier, false, semanticsBlock as (Any?) -> Any?)
                val selectionColors = composerState.consume(CompositionLocals.SELECTION_COLORS) as TextSelectionColors
                restartColor = handleColor
                // HandlePopup receives offsetSource's slot bits as they are and 0x180 for its
                // content slot. The content lambda is remembered under a fixed key and captures
                // the selection colors, color, side, modifier and offset source.
                HandlePopup(
                    offsetSource,
                    alignment,
                    ComposableLambdas.rememberComposableLambda(
                        1365123137,
                        HandleContentBlock(selectionColors, restartColor, isLeft, handleModifier, offsetSource),
                        composerState
                    ),
                    composerState,
                    sourceBits or 0x180
                )
            } else {
                composerState.skipToGroupEnd()
                restartColor = handleColor
            }
            val scope = composerState.endRestartGroup()
            if (scope != null) {
                scope.updateScope(SelectionHandleRestart(
                    offsetSource, isStartHandle, direction, handlesCrossed, restartColor, handleSize, modifier, changed
                ))
            }
        }

        @JvmStatic
        fun SelectionHandleIcon(
            modifier: Modifier,
            visibility: Function0<*>,
            isLeft: Boolean,
            composerState: Composer,
            changed: Int
        ) {
            composerState.startRestartGroup(2111672474)
            val dirty = (if ((changed and 6) == 0) (if (composerState.changed(modifier)) 4 else 2) or changed else changed) or
                (if (composerState.changedInstance(visibility)) 32 else 16) or
                (if (composerState.changedBoolean(isLeft)) 256 else 128)
            // Uses the same 0x93 and 146 check as HandlePopup, covering modifier, visibility and
            // isLeft.
            if (composerState.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
                val spec = HandleSpecs.DEFAULT
                // Emits only a 25 by 25 spacer. Its drawBehind block receives the visibility
                // function and the side and paints inside that area.
                LayoutComposables.spacer(
                    composerState,
                    ComposeHelpers.drawBehind(SizeModifiers.size(modifier, 25.0f, 25.0f), HandleDrawBlock(visibility, isLeft))
                )
            } else {
                composerState.skipToGroupEnd()
            }
            val scope = composerState.endRestartGroup()
            if (scope != null) {
                scope.updateScope(SelectionHandleIconRestart(modifier, visibility, isLeft, changed))
            }
        }

        @JvmStatic
        fun offsetWithin(position: Int, start: Int, end: Int, reversed: Boolean): Int {
            // For an empty or inverted range, the result is 0 when reversed and end - start (zero
            // or negative) otherwise.
            if (start >= end) {
                if (reversed) {
                    return 0
                }
                return end - start
            }
            // Traced cases. Not reversed: start <= position gives position - start; otherwise end
            // - start <= position gives 0; otherwise position. Reversed: position < end - start
            // gives position; otherwise start > position gives end - start; otherwise position -
            // start. Example: start 2, end 6, position 5, not reversed, gives 3.
            if (if (!reversed) start <= position else end - start > position) {
                if (!reversed) {
                    return position - start
                }
            } else {
                if (if (reversed) start > position else end - start <= position) {
                    if (!reversed) {
                        return 0
                    }
                    return end - start
                }
                if (reversed) {
                    return position - start
                }
            }
            return position
        }

        @JvmStatic
        fun newArrayList(vararg elements: Any?): ArrayList<Any?> {
            if (elements.size == 0) {
                return ArrayList()
            }
            return ArrayList(ArrayCollection(elements, true))
        }

        @JvmStatic
        fun requireAnchor(anchor: Anchor?): Anchor? {
            if (anchor != null) {
                return anchor
            }
            // A null anchor is reported as an inconsistent composition through
            // composeRuntimeError, followed by Failures.nothingReturned.
            RuntimeSupport.composeRuntimeError("Inconsistent composition")
            Failures.nothingReturned()
            return null
        }

        @JvmStatic
        fun asMutableMap(o: Any?): Map<*, *>? {
            // A Kotlin read-only map (KMappedMarker without KMutableMap) is refused with a
            // ClassCastException naming MutableMap, even though it implements java.util.Map.
            if (o is KMappedMarker && o !is KMutableMap) {
                throwCastException(o, "kotlin.collections.MutableMap")
                throw NullPointerException()
            }
            // Anything else goes through a plain cast. null passes, and a non-map fails with a
            // ClassCastException whose stack trace is sanitized.
            try {
                return o as Map<*, *>?
            } catch (e: ClassCastException) {
                IntrinsicChecks.sanitizeStackTrace(e, ComposeUtils::class.java.name)
                throw e
            }
        }

        @JvmStatic
        fun checkFunctionArity(arity: Int, o: Any?) {
            // null passes the check. A non-function, or a function of another arity, throws a
            // ClassCastException naming FunctionN. Example: a Function1 checked against arity 2
            // names kotlin.jvm.functions.Function2.
            if (o != null && !isFunctionOfArity(arity, o)) {
                throwCastException(o, "kotlin.jvm.functions.Function" + arity)
                throw NullPointerException()
            }
        }

        @JvmStatic
        fun finishList(list: GrowableList): GrowableList {
            // The mutability check runs before the list is marked read-only. An empty list is
            // swapped for the shared GrowableList.EMPTY, so callers must use the returned list
            // rather than the argument.
            list.checkIsMutable()
            list.isReadOnly = true
            if (list.length > 0) {
                return list
            }
            return GrowableList.EMPTY
        }

        @JvmStatic
        fun traceGroupsFromWriter(writer: SlotWriterView, child: Int?, startGroup: Int, parentHint: Int?): List<*> {
            var current: Any? = child
            var group = startGroup
            // A closed writer, or one with no groups, yields the shared empty list.
            if (!writer.closed && writer.groupCount() != 0) {
                val sink: SourceInfoSink = SourceInfoCollector(writer)
                var next: Int
                // The first parent is the hint if one is given. Otherwise it is the writer's
                // parentIndex, and when that is negative it is looked up from the groups array.
                if (parentHint != null) {
                    next = parentHint
                } else {
                    next = writer.parentIndex
                    if (next < 0) {
                        next = writer.parentOf(writer.groups, group)
                    }
                }
                // With no child given, the child entry is the slot offset inside the group:
                // currentSlot minus the group's data start, plus any offset recorded for that
                // group in slotInfos.
                if (child == null) {
                    val slot = writer.currentSlot - writer.dataIndex(writer.groups, writer.groupIndexToAddress(group))
                    val infos = writer.slotInfos
                    val info = if (infos != null) infos.get(group) as GroupSlotInfo? else null
                    val offset = if (info != null) info.offset else 0
                    current = slot + offset
                }
                // Each group takes five ints in groups. If startGroup's address lies past the
                // array, the walk begins at its parent instead, and the parent's own parent
                // becomes next.
                val address = writer.groupIndexToAddress(group) * 5
                val groups = writer.groups
                var key: Int
                if (address < groups.size) {
                    key = writer.groupKeyOf(group)
                } else {
                    val grandParent = if (next >= 0) writer.parentOf(groups, next) else next
                    key = writer.groupKeyOf(next)
                    group = next
                    next = grandParent
                }
                // As in the reader version, one entry is added per group up to the root. Each
                // later entry's child is the previous group's anchor, and an object key is read
                // only when bit 29 says one exists.
                while (group >= 0) {
                    val groupAddress = writer.groupIndexToAddress(group)
                    // bit 29 of the group's second field marks an object key
                    val objectKey = if ((writer.groups[groupAddress * 5 + 1] and 0x20000000) != 0) writer.objectKeyOf(group) else Composer.Empty
                    sink.appendGroup(key, objectKey, writer.sourceInfoOf(group), current)
                    current = writer.anchorOf(group)
                    if (next >= 0) {
                        val grandParent = writer.parentOf(writer.groups, next)
                        key = writer.groupKeyOf(next)
                        group = next
                        next = grandParent
                        continue
                    }
                    group = next
                }
                return sink.result as ArrayList<*>
            }
            return EmptyElementList.INSTANCE
        }

        @JvmStatic
        fun collectionSizeOrDefault(iterable: Iterable<*>, defaultSize: Int): Int {
            if (iterable is Collection<*>) {
                return iterable.size
            }
            return defaultSize
        }

        @JvmStatic
        fun createContinuation(
            receiver: Continuation<Any?>,
            completion: Continuation<Any?>,
            block: (Any?, Any?) -> Any?
        ): Continuation<Any?> {
            // A block that can create its own continuation is asked to do so. Otherwise it is
            // wrapped with the receiver, and the context is stored only when it is not
            // EmptyExecutionContext.
            if (block is CreatableContinuation) {
                return block.create(receiver, completion)
            }
            val context = completion.context
            if (context === EmptyExecutionContext.INSTANCE) {
                return EmptyContextLambdaContinuation(completion, receiver, block)
            }
            return ContextLambdaContinuation(completion, context, block, receiver)
        }

        /** Renders a blurred-circle shadow mask into a cached bitmap, reusing it while it is large enough. */
        @JvmStatic
        fun shadowBitmap(scope: LayoutDensity, radius: Float): ImageBitmapHolder {
            // The bitmap side is twice the radius rounded up. Example: radius 7.3 rounds to 8,
            // giving a 16 by 16 bitmap.
            val size = Math.ceil(radius.toDouble()).toFloat().toInt() * 2
            val cachedBitmap = ShadowCache.bitmap
            val cachedCanvas = ShadowCache.canvas
            var drawScope = ShadowCache.drawScope
            val bitmap: ImageBitmapHolder
            val canvas: CanvasWrapper
            // A cached bitmap is reused when it is at least that large in both directions, so the
            // returned bitmap can be bigger than size. Otherwise a new bitmap, and a canvas over
            // its Android bitmap, replace the cache.
            if (cachedBitmap != null && cachedCanvas != null &&
                size <= cachedBitmap.bitmap.width && size <= cachedBitmap.bitmap.height
            ) {
                bitmap = cachedBitmap
                canvas = cachedCanvas
            } else {
                bitmap = ComposeStatics.createImageBitmap(size, size, 1)
                ShadowCache.bitmap = bitmap
                val emptyCanvas = CanvasStatics.EMPTY
                canvas = CanvasWrapper()
                canvas.nativeCanvas = Canvas(BitmapConversions.asAndroidBitmap(bitmap))
                ShadowCache.canvas = canvas
            }
            // The draw scope is created on the first call only and kept in ShadowCache after that.
            if (drawScope == null) {
                drawScope = CanvasDrawScope()
                ShadowCache.drawScope = drawScope
            }
            val params = drawScope.drawParams
            val layoutDirection = scope.delegate.layoutDirection
            val raw: Bitmap = bitmap.bitmap
            val width = raw.width.toFloat()
            val height = raw.height.toFloat()
            // The draw size is the whole bitmap, with the width in the high 32 bits and the height
            // in the low 32 bits.
            val packedSize = (width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xffffffffL)
            // The draw scope's density, direction, canvas and size are saved here and restored
            // after drawing, because the same scope object is reused across calls.
            val oldDensity = params.density
            val oldDirection = params.layoutDirection
            val oldCanvas = params.canvas
            val oldSize = params.size
            params.density = scope
            params.layoutDirection = layoutDirection
            params.canvas = canvas
            params.size = packedSize
            canvas.save()
            // First the whole area is painted with TRANSPARENT. Then a radius-by-radius rectangle
            // at the origin and a circle of that radius centered at (radius, radius) are filled
            // with the same color.
            DrawingScope.drawRect(drawScope, ColorValues.TRANSPARENT, 0L, drawScope.packedSize(), 58)
            DrawingScope.drawRect(
                drawScope, SharedStatics.color(4278190080L), 0L,
                (radius.toRawBits().toLong() shl 32) or (radius.toRawBits().toLong() and 0xffffffffL), 120
            )
            DrawingScope.drawCircle(
                drawScope, SharedStatics.color(4278190080L), radius,
                (radius.toRawBits().toLong() shl 32) or (radius.toRawBits().toLong() and 0xffffffffL), null, 120
            )
            // restore pairs with save above, so the cached canvas starts each call without any
            // transform left over from this one.
            canvas.restore()
            params.density = oldDensity
            params.layoutDirection = oldDirection
            params.canvas = oldCanvas
            params.size = oldSize
            return bitmap
        }

        @JvmStatic
        fun newGrowableList(): GrowableList {
            return GrowableList(10)
        }

        @JvmStatic
        fun drawMarker(scope: DrawingScope, center: Long, radius: Float, marker: CompassMarker, tint: Long) {
            // Bearings run clockwise from up: subtracting 90° turns bearing 0 toward negative y,
            // which is up on screen. The marker sits at 0.86 of the radius. Example: bearing 90
            // gives angle 0 and x = center x + 0.86·radius.
            val angle = Math.toRadians(marker.bearing - 90.0)
            val distance = 0.86f * radius
            val cx = Float.fromBits((center shr 32).toInt())
            val x = Math.cos(angle).toFloat() * distance + cx
            val cy = Float.fromBits((center and 0xffffffffL).toInt())
            val y = Math.sin(angle).toFloat() * distance + cy
            val position = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)
            val alpha: Float
            // Dimmed markers use alpha 0.35. This alpha affects the ordinal 0 and 1 shapes only;
            // the ordinal 2 shape uses fixed alphas.
            if (marker.dimmed) {
                alpha = 0.35f
            } else {
                alpha = 1.0f
            }
            val ordinal = marker.type.ordinal
            if (ordinal != 0) {
                if (ordinal != 1) {
                    // Ordinal 2 draws a faint line from the center to the marker, then a diamond
                    // 0.1·radius wide and 0.14·radius tall. The diamond is filled first and then
                    // outlined in tint.
                    if (ordinal == 2) {
                        val color = SharedStatics.color(4283818122L)
                        DrawingScope.drawLine(scope, ColorValues.withAlpha(0.6f, color), center, position, radius * 0.01f, 0, 496)
                        val path = Paths.newPath()
                        val xBits = (position shr 32).toInt()
                        val px = Float.fromBits(xBits)
                        val yBits = (position and 0xffffffffL).toInt()
                        val py = Float.fromBits(yBits)
                        val halfHeight = 0.07f * radius
                        path.moveTo(px, py - halfHeight)
                        val rightX = Float.fromBits(xBits)
                        val halfWidth = 0.05f * radius
                        path.lineTo(rightX + halfWidth, Float.fromBits(yBits))
                        path.lineTo(Float.fromBits(xBits), Float.fromBits(yBits) + halfHeight)
                        path.lineTo(Float.fromBits(xBits) - halfWidth, Float.fromBits(yBits))
                        path.close()
                        DrawingScope.drawPath(scope, path, color, null, 60)
                        DrawingScope.drawPath(
                            scope, path, ColorValues.withAlpha(0.7f, tint),
                            StrokeStyle(0.008f * radius, 0.0f, 0, 0, 30), 52
                        )
                        return
                    }
                    // Any ordinal other than 0, 1 or 2 goes to noWhenBranchMatched.
                    Failures.noWhenBranchMatched()
                    return
                }
                // Ordinal 1 draws a disc of 0.05·radius, then a smaller disc in a second color
                // shifted right by 0.03·radius and up by 0.01·radius, at 0.9 of the marker alpha.
                DrawingScope.drawCircle(
                    scope, ColorValues.withAlpha(alpha, SharedStatics.color(4293323250L)), radius * 0.05f, position, null, 120
                )
                val innerColor = ColorValues.withAlpha(alpha * 0.9f, SharedStatics.color(4279180590L))
                val innerX = 0.03f * radius + Float.fromBits((position shr 32).toInt())
                val innerY = Float.fromBits((position and 0xffffffffL).toInt()) - radius * 0.01f
                DrawingScope.drawCircle(
                    scope, innerColor, radius * 0.042f,
                    (innerX.toRawBits().toLong() shl 32) or (innerY.toRawBits().toLong() and 0xffffffffL), null, 120
                )
                return
            }
            // Ordinal 0 draws eight rays at 45° steps, each from 0.055 to 0.085 of the radius
            // around the marker, then a center disc of 0.042·radius.
            val color = ColorValues.withAlpha(alpha, SharedStatics.color(4294952253L))
            for (i in 0 until 8) {
                val xBits = (position shr 32).toInt()
                val px = Float.fromBits(xBits)
                val rayAngle = i * 3.141592653589793 / 4.0
                val startX = Math.cos(rayAngle).toFloat() * radius * 0.055f + px
                val yBits = (position and 0xffffffffL).toInt()
                val py = Float.fromBits(yBits)
                val startY = Math.sin(rayAngle).toFloat() * radius * 0.055f + py
                val start = (startX.toRawBits().toLong() shl 32) or (startY.toRawBits().toLong() and 0xffffffffL)
                val endBaseX = Float.fromBits(xBits)
                val endX = Math.cos(rayAngle).toFloat() * radius * 0.085f + endBaseX
                val endBaseY = Float.fromBits(yBits)
                val endY = Math.sin(rayAngle).toFloat() * radius * 0.085f + endBaseY
                DrawingScope.drawLine(
                    scope, color, start, (endX.toRawBits().toLong() shl 32) or (endY.toRawBits().toLong() and 0xffffffffL),
                    radius * 0.012f, 0, 496
                )
            }
            DrawingScope.drawCircle(scope, color, radius * 0.042f, position, null, 120)
        }

        @JvmStatic
        fun drawNeedle(scope: DrawingScope, center: Long, radius: Float, style: NeedleStyle, tint: Long, northColor: Long) {
            // In every style the head points toward negative y (up) from the center. Ordinals 0 to
            // 3 pick the shape, and any other goes to noWhenBranchMatched.
            val ordinal = style.ordinal
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        if (ordinal == 3) {
                            // Ordinal 3 draws two straight strokes 0.035·radius wide: one
                            // 0.62·radius up in northColor and one 0.62·radius down in tint at 0.8
                            // alpha.
                            val xBits = (center shr 32).toInt()
                            val cx = Float.fromBits(xBits)
                            val yBits = (center and 0xffffffffL).toInt()
                            val cy = Float.fromBits(yBits)
                            val length = 0.62f * radius
                            val tip = (cx.toRawBits().toLong() shl 32) or ((cy - length).toRawBits().toLong() and 0xffffffffL)
                            val width = radius * 0.035f
                            DrawingScope.drawLine(scope, northColor, center, tip, width, 0, 496)
                            val tailColor = ColorValues.withAlpha(0.8f, tint)
                            val tailX = Float.fromBits(xBits)
                            val tailY = Float.fromBits(yBits) + length
                            DrawingScope.drawLine(
                                scope, tailColor, center,
                                (tailX.toRawBits().toLong() shl 32) or (tailY.toRawBits().toLong() and 0xffffffffL), width, 0, 496
                            )
                            return
                        }
                        Failures.noWhenBranchMatched()
                        return
                    }
                    // Ordinal 2 draws two triangles that share a base through the center,
                    // 0.64·radius long with a base 0.18·radius wide. The upper one uses northColor
                    // and the lower one tint at 0.8 alpha.
                    val head = Paths.newPath()
                    val xBits = (center shr 32).toInt()
                    val cx = Float.fromBits(xBits)
                    val yBits = (center and 0xffffffffL).toInt()
                    val cy = Float.fromBits(yBits)
                    val length = 0.64f * radius
                    head.moveTo(cx, cy - length)
                    val rightX = Float.fromBits(xBits)
                    val halfWidth = 0.09f * radius
                    head.lineTo(rightX + halfWidth, Float.fromBits(yBits))
                    head.lineTo(Float.fromBits(xBits) - halfWidth, Float.fromBits(yBits))
                    head.close()
                    DrawingScope.drawPath(scope, head, northColor, null, 60)
                    val tail = Paths.newPath()
                    tail.moveTo(Float.fromBits(xBits), Float.fromBits(yBits) + length)
                    tail.lineTo(Float.fromBits(xBits) + halfWidth, Float.fromBits(yBits))
                    tail.lineTo(Float.fromBits(xBits) - halfWidth, Float.fromBits(yBits))
                    tail.close()
                    DrawingScope.drawPath(scope, tail, ColorValues.withAlpha(0.8f, tint), null, 60)
                    return
                }
                // Ordinal 1 uses the same construction with length 0.66·radius and half-width
                // 0.07·radius and a near-white tail. It then strokes an outline of the whole
                // diamond in tint.
                val head = Paths.newPath()
                val xBits = (center shr 32).toInt()
                val cx = Float.fromBits(xBits)
                val yBits = (center and 0xffffffffL).toInt()
                val cy = Float.fromBits(yBits)
                val length = 0.66f * radius
                head.moveTo(cx, cy - length)
                val rightX = Float.fromBits(xBits)
                val halfWidth = 0.07f * radius
                head.lineTo(rightX + halfWidth, Float.fromBits(yBits))
                head.lineTo(Float.fromBits(xBits) - halfWidth, Float.fromBits(yBits))
                head.close()
                DrawingScope.drawPath(scope, head, northColor, null, 60)
                val tail = Paths.newPath()
                tail.moveTo(Float.fromBits(xBits), Float.fromBits(yBits) + length)
                tail.lineTo(Float.fromBits(xBits) + halfWidth, Float.fromBits(yBits))
                tail.lineTo(Float.fromBits(xBits) - halfWidth, Float.fromBits(yBits))
                tail.close()
                DrawingScope.drawPath(scope, tail, ColorValues.withAlpha(0.92f, ColorValues.WHITE), null, 60)
                val outline = Paths.newPath()
                outline.moveTo(Float.fromBits(xBits), Float.fromBits(yBits) - length)
                outline.lineTo(Float.fromBits(xBits) + halfWidth, Float.fromBits(yBits))
                outline.lineTo(Float.fromBits(xBits), Float.fromBits(yBits) + length)
                outline.lineTo(Float.fromBits(xBits) - halfWidth, Float.fromBits(yBits))
                outline.close()
                DrawingScope.drawPath(
                    scope, outline, ColorValues.withAlpha(0.7f, tint),
                    StrokeStyle(0.008f * radius, 0.0f, 0, 0, 30), 52
                )
                return
            }
            // Ordinal 0 draws an arrow whose tip is 0.68·radius above the center, with a head
            // 0.2·radius wide down to 0.46·radius and a shaft 0.07·radius wide down to the center.
            // Then come a tail stroke to 0.58·radius below and a cap disc of 0.045·radius at
            // 0.6·radius below.
            val path = Paths.newPath()
            val xBits = (center shr 32).toInt()
            val cx = Float.fromBits(xBits)
            val yBits = (center and 0xffffffffL).toInt()
            path.moveTo(cx, Float.fromBits(yBits) - 0.68f * radius)
            val headX = Float.fromBits(xBits)
            val headHalf = 0.1f * radius
            val headY = Float.fromBits(yBits)
            val shaftTop = 0.46f * radius
            path.lineTo(headX + headHalf, headY - shaftTop)
            val shaftX = Float.fromBits(xBits)
            val shaftHalf = 0.035f * radius
            path.lineTo(shaftX + shaftHalf, Float.fromBits(yBits) - shaftTop)
            path.lineTo(Float.fromBits(xBits) + shaftHalf, Float.fromBits(yBits))
            path.lineTo(Float.fromBits(xBits) - shaftHalf, Float.fromBits(yBits))
            path.lineTo(Float.fromBits(xBits) - shaftHalf, Float.fromBits(yBits) - shaftTop)
            path.lineTo(Float.fromBits(xBits) - headHalf, Float.fromBits(yBits) - shaftTop)
            path.close()
            DrawingScope.drawPath(scope, path, northColor, null, 60)
            val tailColor = ColorValues.withAlpha(0.85f, tint)
            val tailX = Float.fromBits(xBits)
            val tailY = 0.58f * radius + Float.fromBits(yBits)
            DrawingScope.drawLine(
                scope, tailColor, center,
                (tailX.toRawBits().toLong() shl 32) or (tailY.toRawBits().toLong() and 0xffffffffL),
                radius * 0.07f, 0, 496
            )
            val capColor = ColorValues.withAlpha(0.85f, tint)
            val capX = Float.fromBits(xBits)
            val capY = 0.6f * radius + Float.fromBits(yBits)
            val capXBits = capX.toRawBits().toLong()
            // The cap center uses the same packing as elsewhere, x in the high bits and y in the
            // low bits; only the operand order differs.
            DrawingScope.drawCircle(
                scope, capColor, 0.045f * radius, (capY.toRawBits().toLong() and 0xffffffffL) or (capXBits shl 32), null, 120
            )
        }

        @JvmStatic
        fun drawDialTicks(
            scope: DrawingScope,
            center: Long,
            radius: Float,
            style: DialStyle,
            tint: Long,
            northColor: Long,
            measurer: TextMeasureHelper
        ) {
            // Dial style ordinal 1 gets a tick every 30° and every other style a tick every 5°.
            // until(0, 360) ends the ticks at 330 or 355, so no tick is drawn at 360 on top of 0.
            val stepDegrees = if (style.ordinal != 1) 5 else 30
            val ticks = RangeStatics.step(RangeStatics.until(0, 360), stepDegrees)
            var angle = ticks.first
            val last = ticks.last
            val step = ticks.step
            // The guard skips an empty progression. The loop then stops when angle equals last,
            // which the progression's computed last value is sure to reach.
            if (step > 0 && angle <= last || step < 0 && last <= angle) {
                while (true) {
                    val major: Int
                    if (angle % 30 == 0) {
                        major = 1
                    } else {
                        major = 0
                    }
                    val cardinal: Int
                    if (angle % 90 == 0) {
                        cardinal = 1
                    } else {
                        cardinal = 0
                    }
                    // Tick length is a fraction of the radius. MINIMAL uses 0.1 at multiples of 90
                    // and 0.05 elsewhere. Other styles use 0.13 at multiples of 90, 0.095 at other
                    // multiples of 30, 0.06 at other multiples of 10 and 0.035 for the rest.
                    val length = if (style == DialStyle.MINIMAL) (if (cardinal != 0) 0.1f else 0.05f)
                    else if (cardinal != 0) 0.13f else if (major != 0) 0.095f else if (angle % 10 == 0) 0.06f else 0.035f
                    val width = (if (cardinal != 0) 0.022f else if (major != 0) 0.013f else 0.007f) * radius
                    val rad = Math.toRadians(angle - 90.0)
                    val xBits = (center shr 32).toInt()
                    val cx = Float.fromBits(xBits)
                    // Each tick runs from 0.95·radius inward to (0.95 − length)·radius. Example:
                    // angle 90 on a non-MINIMAL dial is a multiple of 90, so it spans 0.95 to 0.82
                    // of the radius with width 0.022·radius.
                    val outerX = Math.cos(rad).toFloat() * radius * 0.95f + cx
                    val yBits = (center and 0xffffffffL).toInt()
                    val cy = Float.fromBits(yBits)
                    val outerY = Math.sin(rad).toFloat() * radius * 0.95f + cy
                    val outer = (outerX.toRawBits().toLong() shl 32) or (outerY.toRawBits().toLong() and 0xffffffffL)
                    val innerCx = Float.fromBits(xBits)
                    val cosScaled = Math.cos(rad).toFloat() * radius
                    val innerFactor = 0.95f - length
                    val innerCy = Float.fromBits(yBits)
                    val innerY = Math.sin(rad).toFloat() * radius * innerFactor + innerCy
                    val inner = ((cosScaled * innerFactor + innerCx).toRawBits().toLong() shl 32) or
                        (innerY.toRawBits().toLong() and 0xffffffffL)
                    // The tick at 0° uses northColor. Others use tint at 0.95 alpha for multiples
                    // of 30 and 0.6 otherwise.
                    DrawingScope.drawLine(
                        scope, if (angle == 0) northColor else ColorValues.withAlpha(if (major != 0) 0.95f else 0.6f, tint),
                        outer, inner, width, 0, 496
                    )
                    if (angle == last) {
                        break
                    }
                    angle += step
                }
            }
            // The four cardinal letters are drawn at 0.7·radius with a size of 0.17·radius divided
            // by density, never below 14. The letter at 0° uses northColor.
            val cardinals = arrayOfNulls<Pair<Any?, Any?>>(4)
            cardinals[0] = Pair(0, "N")
            cardinals[1] = Pair(90, "E")
            cardinals[2] = Pair(180, "S")
            cardinals[3] = Pair(270, "O")
            for (entry in listOfElements(*cardinals)) {
                val cardinal = entry as Pair<Any?, Any?>
                val bearing = (cardinal.first as Number).toInt()
                val label = cardinal.second as String
                val labelDistance = radius * 0.7f
                val labelAngle = bearing.toDouble()
                val color = if (bearing == 0) northColor else tint
                val fontSize = 0.17f * radius / scope.density * 1.0f
                drawRotatedLabel(
                    scope, measurer, label, center, labelDistance, labelAngle, color,
                    if (fontSize < 14.0f) 14.0f else fontSize, FontWeightSpec.LABEL_WEIGHT
                )
            }
            // TACTICAL and CLASSIC also label every 30° from 30 to 330, skipping multiples of 90.
            // These labels sit at the same 0.7·radius as the letters, with a size of 0.085·radius
            // per density and a minimum of 9.
            if (style == DialStyle.TACTICAL || style == DialStyle.CLASSIC) {
                val degrees = RangeStatics.step(RangeStatics.until(30, 360), 30)
                var degree = degrees.first
                val lastDegree = degrees.last
                val degreeStep = degrees.step
                if (degreeStep > 0 && degree <= lastDegree || degreeStep < 0 && lastDegree <= degree) {
                    while (true) {
                        if (degree % 90 != 0) {
                            val text = degree.toString()
                            val color = ColorValues.withAlpha(0.85f, tint)
                            val fontSize = 0.085f * radius / scope.density
                            drawRotatedLabel(
                                scope, measurer, text, center, radius * 0.7f, degree.toDouble(), color,
                                if (fontSize < 9.0f) 9.0f else fontSize, FontWeightSpec.DEGREE_WEIGHT
                            )
                        }
                        if (degree == lastDegree) {
                            break
                        }
                        degree += degreeStep
                    }
                }
            }
            // ROSE adds eight triangular points at 45° steps: even ones 0.52·radius long and odd
            // ones 0.34·radius long. Each has a base 0.11·radius wide across the center, and the
            // point at index 0 uses northColor.
            if (style == DialStyle.ROSE) {
                for (i in 0 until 8) {
                    val rad = Math.toRadians(i * 45.0 - 90.0)
                    val parity = i % 2
                    val length = (if (parity == 0) 0.52f else 0.34f) * radius
                    val path = Paths.newPath()
                    val xBits = (center shr 32).toInt()
                    val cx = Float.fromBits(xBits)
                    val tipX = Math.cos(rad).toFloat() * length + cx
                    val yBits = (center and 0xffffffffL).toInt()
                    val cy = Float.fromBits(yBits)
                    path.moveTo(tipX, Math.sin(rad).toFloat() * length + cy)
                    // The base corners lie a quarter turn from the point's direction, on opposite
                    // sides of the center.
                    val side = rad + 1.5707963267948966
                    val halfWidth = 0.055f * radius
                    val sideBaseX = Float.fromBits(xBits)
                    val sideX = Math.cos(side).toFloat() * halfWidth + sideBaseX
                    val sideBaseY = Float.fromBits(yBits)
                    path.lineTo(sideX, Math.sin(side).toFloat() * halfWidth + sideBaseY)
                    path.lineTo(
                        Float.fromBits(xBits) - Math.cos(side).toFloat() * halfWidth,
                        Float.fromBits(yBits) - Math.sin(side).toFloat() * halfWidth
                    )
                    path.close()
                    DrawingScope.drawPath(
                        scope, path, if (i == 0) northColor else ColorValues.withAlpha(if (parity == 0) 0.55f else 0.3f, tint),
                        null, 60
                    )
                }
            }
        }

        /** Lays out [text] (through the measurer's cache) and draws it centered on the dial, rotated to [degrees]. */
        @JvmStatic
        fun drawRotatedLabel(
            scope: DrawingScope,
            measurer: TextMeasureHelper,
            text: String,
            center: Long,
            distance: Float,
            degrees: Double,
            color: Long,
            fontSize: Float,
            weight: FontWeightSpec
        ) {
            // The label center is placed the same way as the dial marks: degrees − 90, so 0 is up,
            // at distance from center.
            val rad = Math.toRadians(degrees - 90.0)
            val cx = Float.fromBits((center shr 32).toInt())
            val x = Math.cos(rad).toFloat() * distance + cx
            val cy = Float.fromBits((center and 0xffffffffL).toInt())
            val y = Math.sin(rad).toFloat() * distance + cy
            val xBits = x.toRawBits().toLong()
            val position = (y.toRawBits().toLong() and 0xffffffffL) or (xBits shl 32)
            // The style carries the color, the font size packed by UnitPacking and the weight. The
            // same style is part of the cache key, so a different size or color never reuses
            // another label's layout.
            val style = TextStyleSpec(color, UnitPacking.pack(fontSize, 4294967296L), weight, 0L, 0, 0L, 16777208)
            val constraints = ConstraintsStatics.create(0, 0, 0, 0, 15)
            val layoutDirection = measurer.layoutDirection
            val density = measurer.density
            val fontResolver = measurer.fontResolver
            val annotated = AnnotatedString(text)
            val cache = measurer.cache
            val emptyList = EmptyElementList.INSTANCE
            val input = LayoutInput(annotated, style, emptyList, Int.MAX_VALUE, true, 1, density, layoutDirection, fontResolver, constraints)
            var cached: LayoutResult? = null
            // The measurer's cache is either an LruCache keyed by LayoutCacheKey or, when it has
            // none, a single pair of last key and last result.
            if (cache != null) {
                val key = LayoutCacheKey(input)
                val lru = cache.lru as LruCache<Any, Any>?
                val hit: LayoutResult?
                if (lru != null) {
                    hit = lru.get(key) as LayoutResult?
                } else if (cache.lastKey == key) {
                    hit = cache.lastResult as LayoutResult?
                } else {
                    hit = null
                }
                // A hit whose paragraph reports stale fonts is not used, and the text is laid out
                // again.
                if (hit != null && !hit.paragraph.intrinsics.hasStaleFonts()) {
                    cached = hit
                }
            }
            val result: LayoutResult
            if (cached != null) {
                // A cached paragraph is reused as is. Only the size is recomputed, from its width
                // and height each rounded up, then constrained.
                val paragraph = cached.paragraph
                val width = Math.ceil(paragraph.width.toDouble()).toFloat().toInt()
                val size = ConstraintsStatics.constrain(
                    constraints,
                    (Math.ceil(paragraph.height.toDouble()).toFloat().toInt().toLong() and 0xffffffffL) or (width.toLong() shl 32)
                )
                result = LayoutResult(input, paragraph, size)
            } else {
                val resolvedStyle = TextStyles.resolveDefaults(style, layoutDirection)
                val intrinsics = ParagraphIntrinsics(annotated, density, fontResolver, resolvedStyle, emptyList, true)
                val minWidth = ConstraintsBits.minWidth(constraints)
                val maxWidth: Int
                if (ConstraintsBits.hasBoundedWidth(constraints)) {
                    maxWidth = ConstraintsBits.maxWidth(constraints)
                } else {
                    maxWidth = Int.MAX_VALUE
                }
                // When min and max widths differ, the paragraph takes its max intrinsic width,
                // rounded up and clamped into that range. When they are equal, it takes that fixed
                // width.
                val width = if (minWidth != maxWidth) {
                    RangeStatics.coerceIn(Math.ceil(intrinsics.maxIntrinsicWidth().toDouble()).toFloat().toInt(), minWidth, maxWidth)
                } else {
                    maxWidth
                }
                val paragraph = ParagraphLayout(
                    intrinsics, NodeUtils.constraints(0, width, 0, ConstraintsBits.maxHeight(constraints)), Int.MAX_VALUE, 1
                )
                result = LayoutResult(
                    input, paragraph,
                    ConstraintsStatics.constrain(
                        constraints,
                        (Math.ceil(paragraph.width.toDouble()).toFloat().toInt().toLong() shl 32) or
                            (Math.ceil(paragraph.height.toDouble()).toFloat().toInt().toLong() and 0xffffffffL)
                    )
                )
                // A fresh layout goes into the LRU, or replaces the single stored pair.
                if (cache != null) {
                    val lru = cache.lru as LruCache<Any, Any>?
                    if (lru != null) {
                        lru.put(LayoutCacheKey(input), result)
                    } else {
                        cache.lastKey = LayoutCacheKey(input)
                        cache.lastResult = result
                    }
                }
            }
            // result.size packs the integer width in the high 32 bits and the height in the low 32
            // bits.
            val textSize = result.size
            val rotation = degrees.toFloat()
            val drawContext = scope.drawContext
            val previousSize = drawContext.size
            // The canvas is saved before the rotation. restoreTransform in the finally block puts
            // back the transform and size even if drawing throws.
            drawContext.canvas.save()
            try {
                (drawContext.transform as DrawTransform).rotate(rotation, position)
                // The text is centered on position by offsetting half its width and height. It is
                // drawn inside the rotation about that same point, so it turns around its own
                // center.
                val left = Float.fromBits((position shr 32).toInt()) - (textSize shr 32).toInt() / 2.0f
                val top = Float.fromBits((position and 0xffffffffL).toInt()) - (textSize and 0xffffffffL).toInt() / 2.0f
                TextDrawing.drawText(
                    scope, result, (left.toRawBits().toLong() shl 32) or (top.toRawBits().toLong() and 0xffffffffL)
                )
            } finally {
                MiscStatics.restoreTransform(drawContext, previousSize)
            }
        }

        @JvmStatic
        fun dropFtsSyncTriggers(connection: SQLiteConnection) {
            // All trigger names are read, and the statement is closed, before any trigger is
            // dropped.
            val names = newGrowableList()
            val statement = connection.prepare("SELECT name FROM sqlite_master WHERE type = 'trigger'")
            try {
                while (statement.step()) {
                    names.add(statement.getText(0))
                }
            } catch (e: Throwable) {
                // If stepping fails, the statement is closed with that exception passed along, and
                // the exception is rethrown.
                try {
                    throw e
                } finally {
                    ComposeHelpers.closeFinally(statement, e)
                }
            }
            ComposeHelpers.closeFinally(statement, null)
            val iterator = finishList(names).listIterator(0)
            while (true) {
                val safeIterator = iterator as GrowableListIterator
                if (!safeIterator.hasNext()) {
                    return
                }
                val name = safeIterator.next() as String
                // Only triggers whose names start with room_fts_content_sync_ are dropped. IF
                // EXISTS lets the drop go through even when such a trigger is already gone.
                if (TextStatics.startsWith(name, "room_fts_content_sync_")) {
                    DbStatics.execSql(connection, "DROP TRIGGER IF EXISTS " + name)
                }
            }
        }

        /** Toggles Z reordering on [canvas]; before API 29 this goes through the hidden barrier methods. */
        @JvmStatic
        fun setZEnabled(canvas: Canvas, enabled: Boolean) {
            val sdk = Build.VERSION.SDK_INT
            // API 29 and later expose enableZ and disableZ directly, so no lookup is needed.
            if (sdk >= 29) {
                if (enabled) {
                    canvas.enableZ()
                    return
                }
                canvas.disableZ()
                return
            }
            if (!barrierMethodsResolved) {
                try {
                    // On API 28, getDeclaredMethod is itself fetched from Class and invoked
                    // reflectively to obtain the two methods. Older levels call getDeclaredMethod
                    // directly.
                    if (sdk == 28) {
                        val getDeclaredMethod = Class::class.java
                            .getDeclaredMethod("getDeclaredMethod", String::class.java, arrayOf<Class<*>>().javaClass)
                        insertReorderBarrierMethod =
                            getDeclaredMethod.invoke(Canvas::class.java, "insertReorderBarrier", arrayOf<Class<*>>()) as Method?
                        insertInorderBarrierMethod =
                            getDeclaredMethod.invoke(Canvas::class.java, "insertInorderBarrier", arrayOf<Class<*>>()) as Method?
                    } else {
                        insertReorderBarrierMethod = Canvas::class.java.getDeclaredMethod("insertReorderBarrier")
                        insertInorderBarrierMethod = Canvas::class.java.getDeclaredMethod("insertInorderBarrier")
                    }
                    val reorder: AccessibleObject? = insertReorderBarrierMethod
                    if (reorder != null) {
                        reorder.isAccessible = true
                    }
                    val inorder: AccessibleObject? = insertInorderBarrierMethod
                    if (inorder != null) {
                        inorder.isAccessible = true
                    }
                } catch (e: IllegalAccessException) {
                } catch (e: InvocationTargetException) {
                } catch (e: NoSuchMethodException) {
                }
                // Set even after a failed lookup. The fields then stay null and the calls below
                // are skipped from now on.
                barrierMethodsResolved = true
            }
            try {
                // enabled inserts a reorder barrier and disabled inserts an in-order barrier. A
                // missing method or a failed call leaves the canvas untouched.
                if (enabled) {
                    val reorder = insertReorderBarrierMethod
                    if (reorder != null) {
                        reorder.invoke(canvas)
                    }
                }
                if (!enabled) {
                    val inorder = insertInorderBarrierMethod
                    if (inorder != null) {
                        inorder.invoke(canvas)
                    }
                }
            } catch (e: IllegalAccessException) {
            } catch (e: InvocationTargetException) {
            }
        }

        /** Searches groups [start, end) for the reference group whose context belongs to [target]. */
        @JvmStatic
        fun findGroupFor(reader: SlotReaderView, target: CompositionParent, start: Int, end: Int): Int? {
            val groups = reader.groups
            var group = start
            while (true) {
                var reference: ContextReference? = null
                if (group >= end) {
                    return null
                }
                // Each group uses five ints in groups. The entry at offset 3, added to the group
                // index, gives the index just past the group, where its next sibling starts.
                val groupEnd = groups[group * 5 + 3] + group
                // A candidate is a marked group with key 206 and the REFERENCE_KEY object key. Its
                // first slot must hold a RememberedWrapper around a ContextReference whose owner
                // is target.
                if (reader.hasMark(group) && reader.groupKeyOf(group) == 206 &&
                    reader.objectKeyOf(groups, group) == RuntimeSupport.REFERENCE_KEY
                ) {
                    val value = reader.groupGet(group, 0)
                    val holder: RememberedWrapper?
                    if (value is RememberedWrapper) {
                        holder = value
                    } else {
                        holder = null
                    }
                    val wrapped: RememberedObserver?
                    if (holder != null) {
                        wrapped = holder.wrapped
                    } else {
                        wrapped = null
                    }
                    if (wrapped is ContextReference) {
                        reference = wrapped
                    }
                    if (reference != null && reference.owner === target) {
                        return group
                    }
                }
                // When the group's subtree contains a mark, its children [group + 1, groupEnd) are
                // searched recursively. Otherwise the whole subtree is skipped.
                if (reader.containsMark(group)) {
                    group++
                    val found: Number? = findGroupFor(reader, target, group, groupEnd)
                    if (found != null) {
                        return found.toInt()
                    }
                }
                // Moves on to the next sibling. Reaching end returns null, which also ends each
                // recursive search.
                group = groupEnd
            }
        }

        /** Collects [flow] until its first element and returns it; fails when the flow is empty. */
        @JvmStatic
        fun first(flow: ValueFlow, continuation: Continuation<Any?>): Any? {
            val nullSymbol = SharedStatics.NULL_SYMBOL
            val state: FirstContinuation
            if (continuation is FirstContinuation && (continuation.label and Int.MIN_VALUE) != 0) {
                continuation.label = continuation.label - Int.MIN_VALUE
                state = continuation
            } else {
                state = FirstContinuation(continuation)
            }
            val result = state.result
            val label = state.label
            val ref: ValueRef
            val collector: ElementCollector
            var abort: AbortFlowSignal? = null
            if (label == 0) {
                ResultChecks.throwOnFailure(result)
                ref = ValueRef()
                // Seeding with NULL_SYMBOL lets the end of this method tell an empty flow apart
                // from a flow whose first element is null.
                ref.element = nullSymbol
                collector = ElementCollector(ref, 0)
                val outcome = try {
                    state.resultRef = ref
                    state.collector = collector
                    state.label = 1
                    flow.collect(collector, state)
                } catch (signal: AbortFlowSignal) {
                    abort = signal
                    null
                }
                if (abort == null) {
                    val suspended = SuspendState.COROUTINE_SUSPENDED
                    if (outcome === suspended) {
                        return suspended
                    }
                }
            } else {
                if (label != 1) {
                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                collector = state.collector
                ref = state.resultRef
                try {
                    ResultChecks.throwOnFailure(result)
                } catch (signal: AbortFlowSignal) {
                    abort = signal
                }
            }
            if (abort != null) {
                // As in firstMatching, only this collector's own abort signal is absorbed,
                // followed by a cancellation check. Signals from other collectors are rethrown.
                if (abort.owner !== collector) {
                    throw abort
                }
                JobChecks.ensureActive(state.context)
            }
            val found = ref.element
            // An empty flow leaves NULL_SYMBOL in place and raises noSuchElement. Any stored
            // element, null included, is returned.
            if (found !== nullSymbol) {
                return found
            }
            Failures.noSuchElement("Expected at least one element")
            return null
        }
    }
}
