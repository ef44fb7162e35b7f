// Stand-in of the host platform: a tree control; treeNodeClick is a user's click on a node.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;

/**
 * Nodes sit in one flat list; treeNodeClick calls the listeners in the order they were added.
 */
public class TreeView extends Control {
    private final List<TreeNode> nodes = new ArrayList<>();
    private final List<TreeNodeClickListener> listeners = new ArrayList<>();

    public TreeView(String key) {
        super(key);
    }

    public void addTreeNodeClickListener(TreeNodeClickListener listener) {
        listeners.add(listener);
    }

    public void deleteAllNodes() {
        nodes.clear();
    }

    public void addNode(TreeNode node) {
        nodes.add(node);
    }

    public List<TreeNode> getNodes() {
        return nodes;
    }

    public void treeNodeClick(String nodeId) {
        for (TreeNodeClickListener listener : listeners) {
            listener.treeNodeClick(new TreeNodeEvent(nodeId));
        }
    }
}
