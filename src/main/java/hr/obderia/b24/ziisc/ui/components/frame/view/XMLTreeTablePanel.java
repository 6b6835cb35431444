/*
 * Shows an XMLTreeTableModel as a tree table with no column headers and light grey grid lines,
 * inside a scroll pane that fills the panel's center.
 */
package hr.obderia.b24.ziisc.ui.components.frame.view;

import hr.obderia.b24.ziisc.ui.components.frame.model.XMLTreeTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTreeTable;

public class XMLTreeTablePanel extends JPanel {
    public JXTreeTable treeTable;
    public XMLTreeTableModel model;

    public XMLTreeTablePanel() {
        this.setLayout(new BorderLayout());
        // The tree table is built on this same instance, so changes made through the public model
        // field show in it.
        model = new XMLTreeTableModel();
        treeTable = new JXTreeTable(model);
        treeTable.setTableHeader(null);//ne ispisuje naslove kolona
        treeTable.setShowGrid(true);
        treeTable.setGridColor(new Color(0xEAEAEA));
        // A one-pixel gap between cells leaves room for the grid lines to be drawn.
        treeTable.setIntercellSpacing(new Dimension(1, 1));
        // dodaju se ikone razredima....   
        treeTable.setTreeCellRenderer(new XMLTreeTableCellRenderer());
        JScrollPane pane = new JScrollPane(treeTable);
        this.add(pane, BorderLayout.CENTER);
    }

}
