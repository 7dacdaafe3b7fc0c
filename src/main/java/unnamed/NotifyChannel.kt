package unnamed

/** Glance's snapshot-notification channel, signalled by its global write observer. */
interface NotifyChannel {
    fun trySend(element: Any?)
}
