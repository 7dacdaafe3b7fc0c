package unnamed

/** A pair as MapUtils reads it (kotlin's Pair, with fields Java reads). */
class KeyValuePair<A, B>(@JvmField val first: A, @JvmField val second: B)

/** The shared empty read-only map (kotlin's EmptyMap). */
object ImmutableEmptyMap : Map<Any?, Nothing> by emptyMap()
