// Stand-in of the host platform: a click on a tree node.
package kd.bos.form.control.events;

public class TreeNodeEvent {
    private final Object nodeId;

    public TreeNodeEvent(Object nodeId) {
        this.nodeId = nodeId;
    }

    public Object getNodeId() {
        return nodeId;
    }
}
