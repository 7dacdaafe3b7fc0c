/*
 * One function object whose kind picks among six traversal callbacks, each reading or writing the
 * shared target reference. They record the last node seen, the first waiting, active or eligible
 * node, test whether a bundle in target lacks a key, or collect node data into a list. Boolean
 * results turn false once a match is recorded or the key is found, and the collector returns
 * SkipSubtreeAndContinueTraversal.
 */
package unnamed;

import android.os.Bundle;

import androidx.compose.ui.node.TraversableNode.Companion.TraverseDescendantsAction;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class StateCaptureFunction implements Function1<Object, Object> {
    // Selects which capture behaviour this instance performs.
    public final int kind;

    /**
     * Holds the captured node, bundle or list, and persists across invocations.
     */
    public final ValueRef target;

    public StateCaptureFunction(ValueRef target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object argument) {
        boolean result = true;
        ValueRef target = this.target;
        switch(this.kind) {
            case 0: {
                // Always returns true, so each visit overwrites target and the last node visited
                // remains.
                target.value = (TargetNode)argument;
                return Boolean.TRUE;
            }
            case 1: {
                StatefulNode node = (StatefulNode)argument;
                if(Intrinsics.areEqual(node.stateName(), "waiting")) {
                    target.value = node;
                    result = false;
                }

                return Boolean.valueOf(result);
            }
            case 2: {
                CandidateNode candidate = (CandidateNode)argument;
                Object current = target.value;
                // Only the first eligible candidate is kept; later candidates never replace it.
                if(current == null && candidate.eligible) {
                    target.value = candidate;
                }
                else if(current != null) {
                    candidate.getClass();
                }

                return Boolean.TRUE;
            }
            case 3: {
                String key = (String)argument;
                key.getClass();
                Object bundle = target.value;
                // A null bundle yields true for every key.
                if(bundle != null && ((Bundle)bundle).containsKey(key)) {
                    result = false;
                }

                return Boolean.valueOf(result);
            }
            case 4: {
                TreeNode node = (TreeNode)argument;
                // The cast assumes every node given to this kind is a WrappedNode.
                if(((WrappedNode)node).delegate.active) {
                    target.value = node;
                    result = false;
                }

                return Boolean.valueOf(result);
            }
        }

        TreeNode node = (TreeNode)argument;
        node.getClass();
        NodeData data = ((DataNode)node).data;
        Object collected = target.value;
        // The list is created for the first node and grown afterwards, so data accumulates in
        // visit order.
        if(collected != null) {
            ((List)collected).add(data);
        }
        else {
            collected = ComposeUtils.mutableListOf(new NodeData[]{data});
        }

        target.value = collected;
        // Descendants of each collected node are skipped, so nested nodes under it add nothing.
        return TraverseDescendantsAction.SkipSubtreeAndContinueTraversal;
    }
}
