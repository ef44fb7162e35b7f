/*
 * Lets the user build collection template text by picking fields from a property tree of the
 * chosen bill entity. On binding, and whenever "billentity" changes, loadBillTreeNodeByCache
 * builds that entity's dynamic property tree and stores it as JSON in the page cache, keyed by the
 * entity's primary key. setBillTreeNode then reads the tree back through getRootNode and redraws
 * the "billtree" control. Clicking a leaf appends a "{nodeId}" placeholder to "tplcontent". The
 * page cache is the only state shared between events, so the tree must be loaded into the cache
 * before it is drawn.
 */
package kd.fi.dcm.formplugin;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IPageCache;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.treebuilder.FormTreeBuilder;
import kd.bos.metadata.treebuilder.PropTreeBuildOption;
import kd.fi.dcm.common.util.CollectionUtils;
import kd.fi.dcm.common.util.StringUtils;

/**
 * 催收模板编辑表单插件
 */
public class CollectionTplEditPlugin extends AbstractFormPlugin implements TreeNodeClickListener {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Registers the plugin on the tree control; without this, treeNodeClick is never called.
        TreeView treeView = this.getView().getControl("billtree");
        treeView.addTreeNodeClickListener(this);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // The order matters: the cache entry for the current entity must exist before
        // setBillTreeNode reads it, otherwise a bill opened with an entity already set shows an
        // empty tree.
        loadBillTreeNodeByCache();
        setBillTreeNode();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String key = e.getProperty().getName();
        ChangeData[] changeSet = e.getChangeSet();
        // Only a change of the bill entity affects the tree; all other fields are ignored.
        if (!"billentity".equals(key)) {
            return;
        }
        DynamicObject oldValueDo = (DynamicObject) changeSet[0].getOldValue();
        // Going from no entity to an entity: nothing is cached for it yet, so build the tree
        // first, then draw it.
        if (null == oldValueDo) {
            loadBillTreeNodeByCache();
            setBillTreeNode();
            return;
        }
        String oldValue = StringUtils.toSafeString(oldValueDo.getPkValue());
        DynamicObject newValueDo = (DynamicObject) changeSet[0].getNewValue();
        // The entity was cleared, so only redraw. getRootNode finds no entity and returns null,
        // which leaves the control emptied.
        if (null == newValueDo) {
            setBillTreeNode();
            return;
        }
        String newValue = StringUtils.toSafeString(newValueDo.getPkValue());
        // If the same key is set again, the cached tree is kept. If the key differs, the tree is
        // rebuilt under the new key, and the old key's cache entry stays where it is.
        if (!oldValue.equals(newValue)) {
            loadBillTreeNodeByCache();
            setBillTreeNode();
        }
    }

    @Override
    public void treeNodeClick(TreeNodeEvent e) {
        String nodeId = StringUtils.toSafeString(e.getNodeId());
        if (StringUtils.isBlank(nodeId)) {
            return;
        }
        TreeNode root = getRootNode();
        if (null == root) {
            return;
        }
        // Searches a freshly deserialized copy of the cached tree for the clicked id; an id not
        // found there is ignored.
        TreeNode selectedNode = root.getTreeNode(nodeId, 16);
        if (null == selectedNode) {
            return;
        }
        // Only leaves are inserted; a node with children only groups the fields beneath it.
        if (CollectionUtils.isNotEmpty(selectedNode.getChildren())) {
            return;
        }
        IDataModel model = getModel();
        // Appends to the end of the current text. For example, text "Dear " and node id "billno"
        // give "Dear {billno}".
        String text = StringUtils.toSafeString(model.getValue("tplcontent"));
        model.setValue("tplcontent", text + "{" + nodeId + "}");
    }

    /**
     * Returns null when no entity is selected or its key has no cached JSON. Otherwise it returns
     * a new TreeNode parsed from the cached JSON on every call.
     */
    private TreeNode getRootNode() {
        IPageCache pageCache = getPageCache();
        DynamicObject billEntity = (DynamicObject) getModel().getValue("billentity");
        if (null == billEntity) {
            return null;
        }
        String json = pageCache.get(StringUtils.toSafeString(billEntity.getPkValue()));
        if (StringUtils.isNotBlank(json)) {
            return SerializationUtils.fromJsonString(json, TreeNode.class);
        }
        return null;
    }

    /**
     * Asks the builder to include the entry entity key as a prefix in node keys, so fields inside
     * entries get keys that are distinct from header fields.
     */
    private void loadBillTreeNodeByCache() {
        PropTreeBuildOption option = new PropTreeBuildOption();
        option.setIncludeEntryEntityAsKeyPrefix(true);

        DynamicObject billEntityDo = (DynamicObject) getModel().getValue("billentity");
        if (null == billEntityDo) {
            return;
        }
        String billEntityNumber = StringUtils.toSafeString(billEntityDo.getPkValue());
        // The entity's primary key serves both as the number for the metadata lookup and as the
        // cache key that getRootNode later reads.
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(billEntityNumber);
        TreeNode billTreeNode = FormTreeBuilder.buildDynamicPropertyTree(mainEntityType, option);
        // 展开树节点
        billTreeNode.setIsOpened(true);
        String billTreeNodeJson = SerializationUtils.toJsonString(billTreeNode);
        getPageCache().put(billEntityNumber, billTreeNodeJson);
    }

    private void setBillTreeNode() {
        TreeView treeView = this.getView().getControl("billtree");
        // Clears the control even when no root is found, so the previous entity's fields never
        // stay visible.
        treeView.deleteAllNodes();
        TreeNode root = getRootNode();
        if (null != root) {
            root.setIsOpened(true);
            treeView.addNode(root);
        }
    }

}
