package unnamed

/** A layout placement aligned by an [AlignAdapter] (compose layout machinery). */
class AlignedPlacement(@JvmField val target: PlacementTarget, @JvmField val adapter: AlignAdapter)

class AlignAdapter(@JvmField val spec: AlignSpec, @JvmField val id: Int)

interface AlignSpec

interface PlacementTarget
