package unnamed

/** What PairAction calls back. */
interface ActionHost {
    fun onAction()
}
