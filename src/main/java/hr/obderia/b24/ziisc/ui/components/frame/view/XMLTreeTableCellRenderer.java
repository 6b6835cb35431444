package hr.obderia.b24.ziisc.ui.components.frame.view;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.w3c.dom.Node;

/**
 * Tree renderer of the XML tree table: shows each DOM node by its name.
 */
public class XMLTreeTableCellRenderer extends DefaultTreeCellRenderer {

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		if (value instanceof Node) {
			setText(((Node) value).getNodeName());
		}
		return this;
	}
}
