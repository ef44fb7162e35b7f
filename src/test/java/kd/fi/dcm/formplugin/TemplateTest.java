/*
 * Checks the collection template's billtree. Its single root is the bill entity, shown opened,
 * with header fields and entries as children and entry fields keyed "entry.field". The tree
 * follows changes to billentity and empties when billentity is cleared. Clicking a leaf appends
 * "{key}" to tplcontent, which is the placeholder form that AbstractMessageHandle fills.
 */
package kd.fi.dcm.formplugin;

import static kd.fi.dcm.formplugin.Host.object;
import static kd.fi.dcm.formplugin.Host.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormView;
import kd.bos.form.control.TreeView;

/** The collection template's property tree. */
class TemplateTest {

    /**
     * Node ids in tree order.
     */
    private static List<String> ids(List<TreeNode> nodes) {
        return nodes.stream().map(TreeNode::getId).collect(Collectors.toList());
    }

    @Test
    void billTreeFollowsTheBillEntity() {
        Object id = save(object("dcm_collectiontpl", "billentity", object("bos_entityobject", "id", "dcm_collrecord"))).getPkValue();
        FormView tpl = FormView.openBill("dcm_collectiontpl", id);
        TreeView tree = tpl.getControl("billtree");
        TreeNode root = tree.getNodes().get(0);
        assertEquals("dcm_collrecord", root.getId());
        assertTrue(root.getIsOpened());
        assertEquals(List.of("billno", "earlistdate", "overdueday", "actiondetailentry", "srcentry"), ids(root.getChildren()));
        // The fifth child is srcentry, and its children's ids carry the "srcentry." prefix.
        assertEquals(List.of("srcentry.e_billentity", "srcentry.e_srcbillno", "srcentry.e_srcbillid"), ids(root.getChildren().get(4).getChildren()));

        tpl.getModel().setValue("billentity", object("bos_entityobject", "id", "dcm_collaction"));
        // Changing billentity rebuilds the root for the new entity.
        assertEquals("dcm_collaction", tree.getNodes().get(0).getId());
        tpl.getModel().setValue("billentity", null);
        // Clearing billentity leaves no nodes.
        assertTrue(tree.getNodes().isEmpty());
    }

    @Test
    void clickingALeafAppendsItsPlaceholder() {
        FormView tpl = FormView.openBill("dcm_collectiontpl", null);
        tpl.getModel().setValue("billentity", object("bos_entityobject", "id", "dcm_collaction"));
        tpl.getModel().setValue("tplcontent", "Dear ");
        TreeView tree = tpl.getControl("billtree");
        tree.treeNodeClick("billno");
        tree.treeNodeClick("backentry.e_backdate");
        // The entry node backentry and an unknown key add nothing, so only the two leaf clicks
        // append placeholders after the existing "Dear ".
        tree.treeNodeClick("backentry");
        tree.treeNodeClick("nosuchfield");
        assertEquals("Dear {billno}{backentry.e_backdate}", tpl.getModel().getValue("tplcontent"));
    }
}
