/*
 * Base class that owns a StateStore built from a default-value factory and decides, for each
 * Request, whether an existing state holder can be reused or a new one must be created. Subclasses
 * supply buildRequest; createRequest and resolve are shared by all of them.
 */
package unnamed;

import androidx.compose.runtime.SnapshotMutationPolicy;
import androidx.compose.runtime.SnapshotStateKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class StateProvider {
   public final StateStore store;

   public StateProvider(Function0<Object> defaultValue) {
      super();
      this.store = new StateStore(defaultValue);
   }

   public abstract Request buildRequest(Object value);

   public State getStore() {
      return this.store;
   }

   public final Request createRequest(Function1<Object, Object> key) {
      // Builds a Request bound to this provider that carries only the given key function.
      return new Request(this, null, false, null, key, false);
   }

   /**
    * A holder is reused only when its kind matches the request. A StringValueState is reused for
    * keyed requests and gets the new value. A StringObjectState is reused when its value equals
    * the newly computed one. A KeyState is reused when it holds the very same key.
    */
   public final State resolve(Request request, State current) {
      State reused = null;
      if (current instanceof StringValueState) {
         if (request.isKeyed) {
            StringValueState valueState = (StringValueState) current;
            reused = valueState;
            valueState.state.setValue(request.computeValue());
         }
      } else if (current instanceof StringObjectState) {
         if ((request.keepValue || request.initialValue != null) && !request.isKeyed) {
            // computeValue may run here and again further down when the values differ and the
            // request has no key.
            Object value = request.computeValue();
            StringObjectState objectState = (StringObjectState) current;
            if (Intrinsics.areEqual(value, objectState.value)) {
               reused = objectState;
            }
         }
      } else if (current instanceof KeyState) {
         KeyState keyState = (KeyState) current;
         // Compares by reference, so an equal but distinct key object produces a new KeyState.
         if (request.key == keyState.key) {
            reused = keyState;
         }
      }

      if (reused == null) {
         if (request.isKeyed) {
            // A null factory falls back to structuralEqualityPolicy().
            SnapshotMutationPolicy factory = request.factory == null ? SnapshotStateKt.structuralEqualityPolicy() : request.factory;
            return new StringValueState(SnapshotStateKt.mutableStateOf(request.initialValue, factory));
         }
         if (request.key != null) {
            return new KeyState(request.key);
         }
         return new StringObjectState(request.computeValue());
      }

      return reused;
   }
}
