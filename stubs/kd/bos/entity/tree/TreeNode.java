// Stand-in of the host platform: a node of a tree control; a bean, so that it goes through JSON.
package kd.bos.entity.tree;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {
    private String id;
    private String text;
    private boolean isOpened;
    private List<TreeNode> children = new ArrayList<>();

    public TreeNode() {
    }

    public TreeNode(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean getIsOpened() {
        return isOpened;
    }

    public void setIsOpened(boolean isOpened) {
        this.isOpened = isOpened;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNode> children) {
        this.children = children;
    }

    /** This node or the first one below it, at most depth levels down, with that id. */
    public TreeNode getTreeNode(String id, int depth) {
        if (id.equals(this.id)) {
            return this;
        }
        for (int i = 0; depth > 0 && i < children.size(); i++) {
            TreeNode found = children.get(i).getTreeNode(id, depth - 1);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
