package unnamed

/** kotlin's Continuation under the name the Java code uses. */
interface ContinuationHandle : kotlin.coroutines.Continuation<Any?>
