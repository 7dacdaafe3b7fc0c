package unnamed

// The nodes StateCaptureFunction's traversal callbacks are given.

interface TargetNode

interface StatefulNode {
    fun stateName(): String
}

class CandidateNode(@JvmField val eligible: Boolean)

interface TreeNode

/** A node wrapping a delegate that may be active. */
class WrappedNode(@JvmField val delegate: Delegate) : TreeNode {
    class Delegate(@JvmField val active: Boolean)
}

/** A node carrying [data]. */
class DataNode(@JvmField val data: NodeData) : TreeNode

interface NodeData
