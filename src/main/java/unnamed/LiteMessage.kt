package unnamed

import java.util.concurrent.ConcurrentHashMap

/**
 * protobuf-lite's GeneratedMessageLite: default instances by class and the numbered method
 * dispatch (1 + MethodToInvoke ordinal: 3 message info, 4 new instance, 5 new builder, 6 default).
 */
abstract class LiteMessage {
    abstract fun invokeMethod(i: Int): Any?

    fun dynamicCall(i: Int): Any? = invokeMethod(i)

    fun createBuilderInstance(): Any? = invokeMethod(5)

    companion object {
        private val defaults = ConcurrentHashMap<Class<*>, LiteMessage>()

        @JvmStatic fun registerDefault(type: Class<*>, instance: LiteMessage) {
            defaults[type] = instance
        }

        @JvmStatic fun defaultInstanceOf(type: Class<out LiteMessage>): LiteMessage = defaults.getValue(type)
    }
}
