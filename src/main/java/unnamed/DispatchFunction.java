/*
 * Packs many small one-argument callbacks into one Function1 class. The id picks a case in invoke,
 * receiver and argument are the two captured values that each case casts to its own types, and obj
 * is the value passed at call time. Cases either change the captured objects (removing entries,
 * cancelling jobs, moving observers, publishing state), draw into the scope passed as obj, or
 * return a handle or object built from the captures. Case 28 builds a second instance with id 29,
 * and that instance runs the default branch, so a cache callback and its drawing callback share
 * this class. Any id outside 0 to 28 reaches the default branch.
 */
package unnamed;

import androidx.compose.ui.graphics.Brush;
import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.Recomposer;
import androidx.lifecycle.ViewModelKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.ExceptionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class DispatchFunction implements Function1<Object, Object> {

    /**
     * Selects the case in invoke; the objects in receiver and argument must fit that case's casts
     * or a ClassCastException is thrown.
     */
    public final int id;
    public final Object receiver;
    public final Object argument;

    public DispatchFunction(int id, Object receiver, Object argument) {
        this.id = id;
        this.receiver = receiver;
        this.argument = argument;
    }

    /**
     * Fixes id 27, so invoke uses scale as the source of the factor and target as the cell that
     * receives scaled sizes.
     */
    public DispatchFunction(AnimatedFloat scale, MutableCell target) {
        this.id = 27;
        this.receiver = scale;
        this.argument = target;
    }

    @Override
    public final Object invoke(Object obj) {
        Object invoke;
        switch (this.id) {
            // Removes the captured task from the captured set; obj is ignored.
            case 0:
                ((PendingSet) this.receiver).remove((PendingTask) this.argument);
                invoke = Unit.INSTANCE;
                break;
            case 1:
                // Ignores obj and returns a new placement around the target, paired with an
                // adapter built from the spec and the value 0.
                invoke = new AlignedPlacement((PlacementTarget) this.receiver, new AlignAdapter((AlignSpec) this.argument, 0));
                break;
            // Installs the positioner and recomputes the popup position right away, then returns a
            // NoOpHandle built with 0; obj is unused.
            case 2:
                ((PopupHostView) this.receiver).setPositionProvider((PopupPositioner) this.argument);
                ((PopupHostView) this.receiver).updatePosition();
                invoke = new NoOpHandle(0);
                break;
            case 3: {
                TransferOwner owner = (TransferOwner) this.receiver;
                ResultHolder holder = (ResultHolder) this.argument;
                Unit unit = Unit.INSTANCE;
                // The job is cancelled and cleared first, then any pending result is completed
                // with Unit and cleared; both null checks make a second call do nothing.
                CancelableJob job = owner.job;
                if (job != null) {
                    job.cancel();
                }
                owner.job = null;
                CompletableResult pending = holder.pending;
                if (pending != null) {
                    pending.complete(unit);
                }
                holder.pending = null;
                invoke = unit;
                break;
            }
            case 4:
                // Fills the captured outline with the fill node's paint, drawing into the scope
                // passed as obj.
                ShapeDrawScope.drawShape((ShapeDrawScope) obj, (ShapeOutline) this.receiver, ((FillNode) this.argument).paint);
                invoke = Unit.INSTANCE;
                break;
            case 5: {
                LayerDrawScope scope = (LayerDrawScope) obj;
                // Content is drawn first so the brush-filled path lands on top of it.
                scope.drawContent();
                DrawingScope.drawPathWith(scope, (DrawPath) this.receiver, (Brush) this.argument, 0.0F, null, 60);
                invoke = Unit.INSTANCE;
                break;
            }
            case 6: {
                LayerDrawScope scope = (LayerDrawScope) obj;
                scope.drawContent();
                // Same as case 5, except the path is taken from the path node held as receiver.
                DrawingScope.drawPathWith(scope, ((PathNode) this.receiver).path, (Brush) this.argument, 0.0F, null, 60);
                invoke = Unit.INSTANCE;
                break;
            }
            // Removes the operation from the owner's queue.
            case 7:
                ((ChannelOwner) this.receiver).queue.remove((PendingOperation) this.argument);
                invoke = Unit.INSTANCE;
                break;
            case 8: {
                FieldState state = (FieldState) this.receiver;
                LayerDrawScope scope = (LayerDrawScope) obj;
                scope.drawContent();
                // Content always draws; the brush rectangle goes over it only while either the
                // highlight state or the dragging state is true.
                if ((Boolean) state.showHighlight.getValue() || (Boolean) state.dragging.getValue()) {
                    DrawingScope.drawRectWith(scope, (Brush) this.argument, 0L, 0L, 0.0F, null, 126);
                }
                invoke = Unit.INSTANCE;
                break;
            }
            // Like case 0, but removes a request rather than a task from the set.
            case 9:
                ((PendingSet) this.receiver).remove((PendingRequest) this.argument);
                invoke = Unit.INSTANCE;
                break;
            // compareAndSet lets only the first call after the flag was false send a signal; later
            // calls send nothing until the flag is set back to false.
            case 10:
                // Glance's global snapshot write observer: signal the channel once until it is drained.
                if (((AtomicBoolean) this.receiver).compareAndSet(false, true)) {
                    ((NotifyChannel) this.argument).trySend(Unit.INSTANCE);
                }
                invoke = Unit.INSTANCE;
                break;
            // Removes the captured runnable from the host handler's callbacks.
            case 11:
                ((HandlerHost) this.receiver).handler.removeCallbacks((PendingRunnable) this.argument);
                invoke = Unit.INSTANCE;
                break;
            case 12: {
                RegistrationState state = (RegistrationState) this.receiver;
                Registrant registrant = (Registrant) this.argument;
                // Adds the registrant, marks the state active, and returns a DisposeAction tagged
                // 1 that holds the same state and registrant.
                state.registry.add(registrant);
                state.active.setValue(Boolean.TRUE);
                invoke = new DisposeAction(1, state, registrant);
                break;
            }
            case 13: {
                StateHolderEntry entry = (StateHolderEntry) this.receiver;
                Object key = this.argument;
                // Records the key in the entry's keys and returns a DisposeAction tagged 2 that
                // holds the entry and the key.
                entry.keys.add(key);
                invoke = new DisposeAction(2, entry, key);
                break;
            }
            case 14:
                // Here obj must be a Map; it is combined with the registry and the key to build a
                // new entry.
                invoke = new StateHolderEntry((StateRegistry) this.receiver, (Map) obj, (StateKey) this.argument);
                break;
            // Appends obj, paired with the captured key, to the collector's entries.
            case 15:
                ((ModifierCollector) this.receiver).entries.add(new CollectedEntry(obj, (EntryKey) this.argument));
                invoke = Unit.INSTANCE;
                break;
            case 16: {
                Destination destination = (Destination) this.receiver;
                RouteController controller = ((RouteHost) this.argument).controller;
                RouteOptionsBuilder options = (RouteOptionsBuilder) obj;
                OptionsBuilder builder = options.builder;
                // Both animation fields are cleared before the pop rule is decided, so every
                // destination gets them reset.
                builder.enterAnim = 0;
                builder.exitAnim = 0;
                // Pop to the graph's start destination unless the current destination's parent
                // is already in the target's hierarchy.
                if (destination instanceof DestinationGraph) {
                    int marker = Destination.MARKER;
                    // Only graph destinations reach this walk. The loop stops as soon as an
                    // element of the hierarchy equals the parent of the controller's current
                    // destination, and then no pop target is set. For example, with hierarchy [A,
                    // G] and the current destination's parent G, the loop ends at G and popUpToId
                    // stays untouched.
                    Iterator iterator = DestinationUtil.hierarchy(destination).iterator();
                    Destination candidate;
                    Destination current;
                    do {
                        if (!iterator.hasNext()) {
                            int graphMarker = DestinationGraph.GRAPH_MARKER;
                            DestinationGraph graph = controller.graph;
                            // Reaching the end without a match pops inclusively up to the last
                            // element of the sequence that the SelectorFunction generates from the
                            // controller's graph.
                            if (graph != null) {
                                Iterator starts = SequencesKt.generateSequence(graph, new SelectorFunction(18)).iterator();
                                if (starts.hasNext()) {
                                    Object last = starts.next();
                                    while (starts.hasNext()) {
                                        last = starts.next();
                                    }
                                    options.popUpToId = ((Destination) last).details.id;
                                    options.inclusive = true;
                                    break;
                                }
                                // The graph must be set and the sequence must be non-empty;
                                // otherwise the matching Failures helper is called, and null is
                                // returned only if that helper comes back.
                                Failures.noSuchElement("Sequence is empty.");
                                return null;
                            }
                            Failures.illegalState("You must call setGraph() before calling getGraph()");
                            return null;
                        }
                        candidate = (Destination) iterator.next();
                        // The current destination is read again on every pass; when it is null,
                        // each element is compared against null.
                        current = controller.currentDestination();
                    } while (!Intrinsics.areEqual(candidate, current != null ? current.parent : null));
                }
                invoke = Unit.INSTANCE;
                break;
            }
            case 17: {
                StackEntry entry = (StackEntry) this.argument;
                // Registers the stack entry and returns an EntryDisposer that holds it, built with
                // 11.
                EntryRegistry.register((EntryRegistry) this.receiver, entry);
                invoke = new EntryDisposer(entry, 11);
                break;
            }
            case 18:
                // Does no work itself and only returns a DisposeAction tagged 3 that holds the two
                // captures.
                invoke = new DisposeAction(3, (ObservableValue) this.receiver, (CallbackTarget) this.argument);
                break;
            case 19: {
                RouteHost host = (RouteHost) this.receiver;
                LifecycleHolder owner = (LifecycleHolder) this.argument;
                RouteController controller = host.controller;
                LifecycleListener observer = controller.lifecycleObserver;
                // Calling again with the same owner does nothing, so the observer is not added
                // twice. A new owner first loses nothing but the observer on the previous
                // lifecycle, if one exists, and then gains it on its own lifecycle.
                if (!owner.equals(controller.lifecycleOwner)) {
                    LifecycleHolder previous = controller.lifecycleOwner;
                    if (previous != null) {
                        LifecycleRef lifecycle = previous.getLifecycle();
                        if (lifecycle != null) {
                            lifecycle.removeObserver(observer);
                        }
                    }
                    controller.lifecycleOwner = owner;
                    owner.getLifecycle().addObserver(observer);
                }
                invoke = new NoOpHandle(2);
                break;
            }
            case 20: {
                ShadowNode node = (ShadowNode) this.receiver;
                ShapeOutline outline = (ShapeOutline) this.argument;
                ShapeDrawScope scope = (ShapeDrawScope) obj;
                // Radius and spread are converted to pixels through the scope; the clip flag
                // chooses between the clipped and the plain shadow draw.
                float radius = node.radius;
                if (node.clip) {
                    ShapeDrawScope.drawClippedShadow(scope, outline, scope.toPixels(radius), scope.toPixels(node.spread));
                } else {
                    ShapeDrawScope.drawShadow(scope, outline, scope.toPixels(radius), scope.toPixels(node.spread));
                }
                invoke = Unit.INSTANCE;
                break;
            }
            case 21: {
                LocationViewModel viewModel = (LocationViewModel) this.receiver;
                Context context = (Context) this.argument;
                Uri uri = (Uri) obj;
                // A null Uri is ignored; otherwise a task built from the context action, the view
                // model and the Uri is launched in the view model's viewModelScope.
                if (uri != null) {
                    ContextAction block = new ContextAction(context, 1);
                    SuspendTask task = new SuspendTask(block, viewModel, uri, null, 11);
                    Launcher.launch(ViewModelKt.getViewModelScope(viewModel), null, task, 3);
                }
                invoke = Unit.INSTANCE;
                break;
            }
            // Pushes obj to the sink first, then to the listener only if one was captured, since
            // the listener may be null.
            case 22: {
                ((ValueSink) this.receiver).update(obj);
                ValueListener listener = (ValueListener) this.argument;
                if (listener != null) {
                    listener.onValue(obj);
                }
                invoke = Unit.INSTANCE;
                break;
            }
            case 23: {
                ComposeRunner runner = (ComposeRunner) this.receiver;
                Throwable failure = (Throwable) this.argument;
                Throwable exception = (Throwable) obj;
                // Under the state lock, the captured failure becomes the close cause. A
                // non-cancellation exception passed as obj is attached to it as suppressed, while
                // a CancellationException is dropped. With no captured failure, the close cause is
                // null even if obj holds an error. For example, an IOException with a
                // CancellationException gives closeCause IOException with nothing suppressed. The
                // flow is then set to ShutDown inside the same lock.
                synchronized (runner.stateLock) {
                    if (failure != null) {
                        if (exception != null) {
                            if (exception instanceof CancellationException) {
                                exception = null;
                            }
                            if (exception != null) {
                                ExceptionsKt.addSuppressed(failure, exception);
                            }
                        }
                    } else {
                        failure = null;
                    }
                    runner.closeCause = failure;
                    MutableStateFlow state = runner.stateFlow;
                    Recomposer.State shutDown = Recomposer.State.ShutDown;
                    state.setValue(shutDown);
                }
                invoke = Unit.INSTANCE;
                break;
            }
            case 24: {
                ChildProps prevProps = (ChildProps) this.argument;
                ChildProps nextProps = (ChildProps) obj;
                // The captured props are the previous value and obj is the next value; both are
                // published together as one change object.
                PropsChange change = new PropsChange(prevProps, nextProps);
                ((PropsTracker) this.receiver).changes.setValue(change);
                invoke = Unit.INSTANCE;
                break;
            }
            case 25: {
                ScrollDelta delta = (ScrollDelta) obj;
                // The sign factor is -1 when reversed and 1 otherwise. The orientation chooses
                // which copyWith variant prepares the offset, which is then scaled by that factor
                // and dispatched with 1.
                float f = delta.reversed ? -1.0F : 1.0F;
                long amount = delta.amount;
                ((ScrollDispatcher) this.receiver).dispatch(1, Offsets.scale(f,
                        ((ScrollConfig) this.argument).orientation == ScrollAxis.Horizontal
                                ? Offsets.copyWith(amount, 0.0F, 1)
                                : Offsets.copyWith(amount, 0.0F, 2)));
                invoke = Unit.INSTANCE;
                break;
            }
            case 26:
                // Same as case 4, but uses the stroke node's paint.
                ShapeDrawScope.drawShape((ShapeDrawScope) obj, (ShapeOutline) this.receiver, ((StrokeNode) this.argument).paint);
                invoke = Unit.INSTANCE;
                break;
            case 27: {
                ObservableValue scaleState = (ObservableValue) this.receiver;
                MutableCell target = (MutableCell) this.argument;
                PackedFloatSize size = (PackedFloatSize) obj;
                float scale = ((Number) scaleState.getValue()).floatValue();
                // The size stores width as float bits in the high 32 bits and height in the low 32
                // bits; both are multiplied by the current scale. For example, 100 by 50 at scale
                // 0.5 gives 50 by 25.
                float width = Float.intBitsToFloat((int) (size.packedValue >> 32)) * scale;
                float height = Float.intBitsToFloat((int) (size.packedValue & 0xFFFFFFFFL)) * scale;
                // The target is written only when either scaled component differs from its current
                // value, which avoids a state write when nothing changed.
                if (Float.intBitsToFloat((int) (((PackedFloatSize) target.getValue()).packedValue >> 32)) != width
                        || Float.intBitsToFloat((int) (((PackedFloatSize) target.getValue()).packedValue & 0xFFFFFFFFL)) != height) {
                    // Repacks with width high and height low; the mask keeps the sign-extended
                    // bits of a negative height from overwriting the width.
                    long packed = (long) Float.floatToRawIntBits(width) << 32 | Float.floatToRawIntBits(height) & 0xFFFFFFFFL;
                    target.setValue(new PackedFloatSize(packed));
                }
                invoke = Unit.INSTANCE;
                break;
            }
            case 28: {
                DrawCacheScope cacheScope = (DrawCacheScope) obj;
                ColorHolder holder = (ColorHolder) this.argument;
                // The outline is built from the cache context's current size and layout direction,
                // so it is rebuilt each time this cache callback runs.
                OutlineData background = ((OutlineShape) this.receiver).createOutline(cacheScope.context.getSize(),
                        cacheScope.context.getLayoutDirection(), cacheScope);
                // Id 29 reaches the default branch, which draws this outline with the holder's
                // color.
                DispatchFunction backgroundDrawer = new DispatchFunction(29, background, holder);
                invoke = cacheScope.onDraw(new DrawHandler(backgroundDrawer, 12));
                break;
            }
            default:
                // Reads the color through the holder's ref on every draw, so a changed color takes
                // effect without rebuilding the outline.
                MapsBase.drawOutline((DrawingScope) obj, (OutlineData) this.receiver,
                        ((BrushColor) ((ColorHolder) this.argument).ref.get()).value);
                invoke = Unit.INSTANCE;
                break;
        }
        return invoke;
    }
}
