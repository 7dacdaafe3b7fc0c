/*
 * Moves one observer entry, a key and its listener state, toward the shared sync's target state:
 * down for mode 0, up for any other mode. Each step dispatches one lifecycle event while a state
 * sits on the sync's pendingStates stack. The walk ends early if the key leaves the observer map
 * or an event becomes pending.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;

public final class LifecycleEventFunction implements Function1<Object, Object> {
	/**
	 * Selects the direction: 0 lowers listeners, every other value raises them.
	 */
	public final int mode;
	public final LifecycleSync syncState;
	public final LifecycleOwner owner;

	public LifecycleEventFunction(LifecycleSync syncState, LifecycleOwner owner, int mode) {
		this.mode = mode;
		this.syncState = syncState;
		this.owner = owner;
	}

	@Override
	public final Object invoke(Object obj) {
		int mode = this.mode;
		Unit unit = Unit.INSTANCE;
		LifecycleOwner host = this.owner;
		LifecycleSync sync = this.syncState;
		Map.Entry entry = (Map.Entry) obj;
		switch (mode) {
			case 0:
				entry.getClass();
				ListenerKey downKey = (ListenerKey) entry.getKey();
				ListenerState downState = (ListenerState) entry.getValue();
				// Step the listener down one event at a time until it reaches the target state
				while (true) {
					// Stop at or below the target, or as soon as sync.eventPending is set, which
					// can leave the listener part-way.
					if (downState.state.compareTo(sync.targetState) <= 0 || sync.eventPending) {
						return unit;
					}
					ObserverMap observerMap = sync.observerMap;
					observerMap.getClass();
					downKey.getClass();
					// A listener whose key has left the observer map, for example during an
					// earlier dispatch, is left where it is.
					if (!((EntryLookup) observerMap.entries).contains(downKey)) {
						return unit;
					}
					ArrayList arrayList = sync.pendingStates;
					Lifecycle.Event.Companion companion = Lifecycle.Event.Companion;
					Lifecycle.State state = downState.state;
					companion.getClass();
					state.getClass();
					int ordinal = state.ordinal();
					// Ordinals follow Lifecycle.State order, so CREATED gives ON_DESTROY, STARTED
					// gives ON_STOP and RESUMED gives ON_PAUSE, while DESTROYED and INITIALIZED
					// have no downward event.
					Lifecycle.Event event = (ordinal == 2) ? Lifecycle.Event.ON_DESTROY : (ordinal == 3) ? Lifecycle.Event.ON_STOP : (ordinal == 4) ? Lifecycle.Event.ON_PAUSE : null;
					if (event == null) {
						break;
					}
					// Going down, the state the event leads to is pushed for the length of the
					// dispatch and popped right after.
					arrayList.add(event.getTargetState());
					downState.dispatchEvent(host, event);
					CollectionsKt.removeLast(arrayList);
				}
				// Reached only for a state with no downward event, which is reported as a failure.
				Failures.throwState(downState.state, "no event down from ");
				return null;
			default:
				entry.getClass();
				ListenerKey upKey = (ListenerKey) entry.getKey();
				ListenerState upState = (ListenerState) entry.getValue();
				// Step the listener up one event at a time until it reaches the target state
				while (true) {
					// Mirror of the downward test: stop at or above the target, or on a pending
					// event.
					if (upState.state.compareTo(sync.targetState) >= 0 || sync.eventPending) {
						return unit;
					}
					ObserverMap observerMap2 = sync.observerMap;
					observerMap2.getClass();
					upKey.getClass();
					if (!((EntryLookup) observerMap2.entries).contains(upKey)) {
						return unit;
					}
					// Going up, the stack holds the listener's current state during dispatch, not
					// the destination.
					sync.pendingStates.add(upState.state);
					Lifecycle.Event.Companion companion2 = Lifecycle.Event.Companion;
					Lifecycle.State state2 = upState.state;
					companion2.getClass();
					state2.getClass();
					int ordinal2 = state2.ordinal();
					// INITIALIZED gives ON_CREATE, CREATED gives ON_START and STARTED gives
					// ON_RESUME, while RESUMED and DESTROYED have no upward event.
					Lifecycle.Event event = (ordinal2 == 1) ? Lifecycle.Event.ON_CREATE : (ordinal2 == 2) ? Lifecycle.Event.ON_START : (ordinal2 == 3) ? Lifecycle.Event.ON_RESUME : null;
					if (event == null) {
						break;
					}
					upState.dispatchEvent(host, event);
					CollectionsKt.removeLast(sync.pendingStates);
				}
				Failures.throwState(upState.state, "no event up from ");
				return null;
		}
	}
}
