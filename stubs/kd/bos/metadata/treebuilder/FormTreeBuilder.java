// Stand-in of the host platform: the property tree of an entity: a node per header field and a
// group node per entry holding its fields (ids "entry.field" with the entry key prefix option).
package kd.bos.metadata.treebuilder;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.tree.TreeNode;

public class FormTreeBuilder {
    public static TreeNode buildDynamicPropertyTree(MainEntityType entityType, PropTreeBuildOption option) {
        TreeNode root = null;
        for (EntityType entity : entityType.getAllEntities().values()) {
            TreeNode node = new TreeNode(entity.getName(), entity.getName());
            boolean prefixed = entity != entityType && option.isIncludeEntryEntityAsKeyPrefix();
            for (IDataEntityProperty prop : entity.getFields().values()) {
                String id = prefixed ? entity.getName() + "." + prop.getName() : prop.getName();
                node.getChildren().add(new TreeNode(id, ((FieldProp) prop).getCaption()));
            }
            if (root == null) {
                root = node;
            } else {
                root.getChildren().add(node);
            }
        }
        return root;
    }
}
