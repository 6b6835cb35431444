package hr.obderia.b24.ziisc.ui.components.frame.view;

import hr.obderia.b24.ziisc.ui.components.frame.model.DocumentsTableModel;
import hr.obderia.b24.ziisc.ui.controller.Controller;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.JXTable;

/**
 * Table of documents for the current list type; LIST_TYPE_SENT is treated as the sent list with
 * a clickable status in column 5.
 */
public class DocumentsTable extends JXTable {

    public DocumentsTableModel model;
    public TableRowSorter<DocumentsTableModel> sorter;
    public int selectedRow = -1;// index selektiranog reda u tabelarnom
                                // prikazu..
    public int[] selectedRows = {-1};// index selektiranih dokumenata u
                                     // tabelarnom prikazu

    public DocumentsTable() {
        // model tabele sa dokumentima podataka..
        model = new DocumentsTableModel();
        // The drafts must be loaded before the send button asks the model whether there are
        // documents to sign.
        model.setListTypeAndLoadData(DocumentsTableModel.LIST_TYPE_DRAFTS);
        // gumb za slanje je ukljucen samo ako ima dokumenata za potpis..
        Controller.getInstance().componentStateHandler.handleDisplayDocumentList();
        Controller.getInstance().componentStateHandler.doEnableSendButton(model.areThereDocumentsToSign());
        // postavlja se model tabele..
        model.addTableModelListener(this);
        this.setModel(model);
        this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // inicijalizacija sorterra za tabelarni prikaz...
        sorter = new TableRowSorter<DocumentsTableModel>(model);
        // From here on, getSelectedRow and rowAtPoint return view indices, which change with
        // sorting.
        this.setRowSorter(sorter);
        // sto se desi kad se dva puta klikne na red tabele..
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a double click acts, so single clicks are left to valueChanged.
                if (e.getClickCount() == 2) {
                    selectedRow = getSelectedRow();
                    Controller.getInstance().doHandleB2GDocuments(e, new int[]{selectedRow}, null);
                }
            }
        });
        // sto se desi kad pritisne u tabela i selektira red...
        this.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {

            }
            public void keyReleased(KeyEvent e) {

            }
            public void keyPressed(KeyEvent e) {
                // 10 je Code za pritisak ENTER
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    selectedRow = getSelectedRow();
                    Controller.getInstance().doHandleB2GDocuments(e, new int[]{selectedRow}, null);
                }
            }
        });
        this.addMouseMotionListener(new MouseAdapter() {
            // kad je mis iznad statusa slanja da pokaze link...
            public void mouseMoved(MouseEvent e) {
                // In other list types the cursor is never changed here and keeps whatever was last
                // set.
                if (model.listType == DocumentsTableModel.LIST_TYPE_SENT) {
                    Point p = e.getPoint();
                    int rowIndex = rowAtPoint(p);
                    int colIndex = columnAtPoint(p);
                    // rowAtPoint and columnAtPoint return -1 outside any cell, and getValueAt must
                    // not receive -1.
                    if (rowIndex < 0 || colIndex < 0) {
                        setCursor(Cursor.getDefaultCursor());
                        return;
                    }
                    // The view (sorted, columns moved) is turned into the model's row and column.
                    rowIndex = convertRowIndexToModel(rowIndex);
                    colIndex = convertColumnIndexToModel(colIndex);
                    // The hand cursor marks only the statuses that valueChanged acts on; OK is
                    // left with the default cursor.
                    if (colIndex == 5 && !model.getValueAt(rowIndex, colIndex).equals(model.sentStatusOK))// =
                                                                                                          // 5
                                                                                                          // =>
                                                                                                          // "sentStatus"
                        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    else
                        setCursor(Cursor.getDefaultCursor());
                }
            }
        });
        //  postavljanje renderera.. 
        DocumentsTableCellRenderer renderer = new DocumentsTableCellRenderer();
        // JTable already has its own renderer for Date, so registering only for Object would not
        // reach columns whose class is Date.
        this.setDefaultRenderer(Object.class, renderer);
        this.setDefaultRenderer(Date.class, renderer);

    }
    /**
     *  promjena liste...
     *  @param listType
     *  type.. 
     */
    public void switchTable(int listType) {
        // Both selection fields go back to the -1 sentinel so indices from the previous list are
        // not reused. The filter is reset only if the old list had data, and the structure is
        // refreshed only if the new list has data.
        selectedRow = -1;
        selectedRows = new int[]{-1};
        if (model.data.length > 0) //ukoliko ima podataka...
            Controller.getInstance().resetFilter();
        // get data for current view
        model.setListTypeAndLoadData(listType);
        // write new info to paging panel... 
        Controller.getInstance().doWriteListPagingInfo(true);
        // refresh table with documents ... ako ima podataka za prikazati...
        if (model.data.length > 0)
            model.fireTableStructureChanged();
    }
    
    
    //koji je index selectiranog reda i kolone...
    public void valueChanged(ListSelectionEvent e) {
        // Keeps JXTable's own selection handling before the extra work below.
        super.valueChanged(e);
        // Intermediate events while the selection is still being dragged are skipped, so the
        // controller runs once per finished change.
        if (e.getValueIsAdjusting())
            return;
        // On an empty selection selectedRow keeps its previous value, while selectedRows becomes
        // empty.
        selectedRows = this.getSelectedRows();
        if (selectedRows.length > 0)
            selectedRow = selectedRows[selectedRows.length - 1];// last row of
                                                                // selection is
                                                                // row in focus
        // ako je tabela poslatih poruka i klik je na kolonu 5 (sentStatus)
        if (model.listType == DocumentsTableModel.LIST_TYPE_SENT && convertColumnIndexToModel(this.getSelectedColumn()) == 5) {
            // The view row (sorted) is turned into the model row of this page, and that into the
            // absolute index of model.documents.
            int modelRow = convertRowIndexToModel(selectedRow);
            int documentIndex = modelRow + model.getPageOffset() * model.getPageSize();
            // The cast requires column 5 of the sent list to hold a String.
            String status = (String) model.getValueAt(modelRow, 5);
            // A fault shows the SOAP fault message and an unknown status fetches the sent
            // document. Both can change a row, so only they reach the refresh below.
            if (model.sentStatusFAULT.equals(status)) {
                Controller.getInstance().doShowSOAPFaultMessage(documentIndex);
            } else if (model.sentStatusUNKNOWN.equals(status)) {
                Controller.getInstance().doGetSentDocument(documentIndex);
            } else {
                return;// za očitavanje ispravno poslanih dokumenata ne radi
                       // ništa
            }
            // treba pozvat ažuriranje modela poslanih dokumenata jer je došlo
            // do promjene jednog retka..
            model.fireTableDataChanged();
            // A status click must not also be passed on as an ordinary document selection.
            return;
        }
        // Every other selection goes to the controller, including an empty array when nothing is
        // selected.
        Controller.getInstance().doHandleB2GDocuments(e, selectedRows, null);// obradi
                                                                             // selektirane
                                                                             // redove
    }
}
