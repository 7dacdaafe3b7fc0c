package unnamed

/** Compose's popup layout: moved to where its position provider says. */
interface PopupHostView {
    fun setPositionProvider(provider: PopupPositioner)
    fun updatePosition()
}

interface PopupPositioner
