/*
 * Shows a DOM document as a two-column tree table: the first column is the node itself, the second
 * is its text. Attributes appear as children ahead of element children, and text, comment and
 * other non-element nodes are not listed as children. setDocument swaps the root and tells each
 * listener the whole structure changed.
 */
package hr.obderia.b24.ziisc.ui.components.frame.model;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLTreeTableModel extends AbstractTreeTableModel{

	private Node node;
    /**
     * Always true here; setting it false would hide attributes from both getChild and
     * getChildCount.
     */
    private boolean ATTRIBUTES_FLAG = true;
    
    public void setDocument(Document xmlDoc) {
        this.node = xmlDoc;
        // The event path holds only the new root, so listeners rebuild the whole tree.
        TreeModelEvent evt = new TreeModelEvent(this, new TreePath(xmlDoc));
        TreeModelListener listeners[] = getTreeModelListeners();
        for (TreeModelListener l : listeners)
            l.treeStructureChanged(evt);
    }
    
    @Override
    public Object getRoot(){
    	return this.node;
    }
    
    @Override
    public int getColumnCount(){
    	return 2;
    }
    
    @Override
    public Object getValueAt(Object node, int column){
    	if (column == 0){
    		return node;
    	}
    	else{
	    	Node n = (Node)node;
	        if (n.getNodeType() == Node.ELEMENT_NODE) {
	            NodeList children = n.getChildNodes();
	            int childCount = (children != null) ? children.getLength() : 0;
	
	            // An element with just one text child shows that text, e.g. <name>abc</name> gives
	            // "abc"; otherwise the DOM node value is returned, which for attributes is their
	            // value.
	            if (childCount == 1 && children.item(0).getNodeType() == Node.TEXT_NODE){
	                return children.item(0).getNodeValue();
	            }
	        }
	        return n.getNodeValue();
    	}
    }
    
    @Override
    public Object getChild(Object parent, int index){
        Node node = (Node)parent;

        NamedNodeMap attrs = null;
        if (ATTRIBUTES_FLAG){
            attrs =  node.getAttributes();
        }
        // A document node has no attribute map, so attrCount is 0 for the root.
        int attrCount = (attrs != null) ? attrs.getLength() : 0;
        // attributes come first, then element children
        if (index < attrCount){
            return attrs.item(index);
        }

        Vector<Element> children = new Vector<Element>();
        NodeList list = node.getChildNodes();
        for (int i=0; i< list.getLength(); i++){               
            if (list.item(i).getNodeType() == Node.ELEMENT_NODE){
                children.add( (Element)list.item(i));
            }
        }
        // Example: with 2 attributes and 3 child elements, indexes 0 and 1 are the attributes and
        // index 3 is the second element.
        return children.elementAt(index - attrCount);
    }
    
    public int getChildCount(Object parent){
        Node node = (Node)parent;

        NamedNodeMap attrs = null;
        if (ATTRIBUTES_FLAG){
            attrs = node.getAttributes();
        }
        int attrCount = attrs!=null ? attrs.getLength() : 0;

        Vector<Element> children = new Vector<Element>();
        NodeList list = node.getChildNodes();
        for (int i=0; i< list.getLength(); i++){             
            if (list.item(i).getNodeType() == Node.ELEMENT_NODE){
                children.add( (Element)list.item(i));
            }
        }
        int childCount = (children!=null) ? children.size() : 0;
        if (childCount == 1 && children.elementAt(0).getNodeType() == Node.TEXT_NODE){
            return attrCount;
        }
        else {
            return attrCount + childCount;
        }
    }

    public int getIndexOfChild(Object parent, Object child){
        return 0;
    }
}
