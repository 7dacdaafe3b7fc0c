package unnamed;

/** kotlin's Result.throwOnFailure for a raw result value. */
public final class ResultChecks {
    public static void throwOnFailure(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }
}
