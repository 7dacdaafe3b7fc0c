package unnamed

/** A child's props and the latest change of them. */
interface ChildProps

class PropsChange(@JvmField val previous: ChildProps?, @JvmField val next: ChildProps?)

class PropsTracker(@JvmField val changes: MutableCell<PropsChange?>)
