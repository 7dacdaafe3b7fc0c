package unnamed

// kotlin's function interfaces under the names ComposeUtils checks and calls them by.

typealias LambdaMarker = Function<*>
typealias ArityLambda = kotlin.jvm.internal.FunctionBase<*>
typealias Lambda0 = Function0<*>
typealias Lambda1 = (Any?) -> Any?
typealias Lambda2 = (Any?, Any?) -> Any?
typealias Lambda3 = Function3<*, *, *, *>
typealias Lambda4 = Function4<*, *, *, *, *>
typealias Lambda5 = Function5<*, *, *, *, *, *>
typealias Lambda6 = Function6<*, *, *, *, *, *, *>
typealias Lambda7 = Function7<*, *, *, *, *, *, *, *>
typealias Lambda8 = Function8<*, *, *, *, *, *, *, *, *>
typealias Lambda9 = Function9<*, *, *, *, *, *, *, *, *, *>
typealias Lambda10 = Function10<*, *, *, *, *, *, *, *, *, *, *>
typealias Lambda11 = Function11<*, *, *, *, *, *, *, *, *, *, *, *>
typealias Lambda12 = Function12<*, *, *, *, *, *, *, *, *, *, *, *, *>
typealias Lambda13 = Function13<*, *, *, *, *, *, *, *, *, *, *, *, *, *>
typealias Lambda14 = Function14<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *>
typealias Lambda15 = Function15<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *>
typealias Lambda16 = Function16<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *>
typealias Lambda17 = Function17<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *>
typealias Lambda18 = Function18<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *>
typealias Lambda19 = Function19<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *>
typealias Lambda20 = Function20<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *>
typealias Lambda21 = Function21<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *>
