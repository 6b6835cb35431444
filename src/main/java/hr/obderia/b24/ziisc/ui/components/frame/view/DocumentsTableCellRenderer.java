package hr.obderia.b24.ziisc.ui.components.frame.view;

import hr.obderia.b24.ziisc.ui.components.configurator.ConfigureHandler;
import hr.obderia.b24.ziisc.ui.components.frame.model.DocumentsTableModel;

import java.awt.Component;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 *  Razred za prikazivanje podataka u tabelaricnom prikazu..
 */
public class DocumentsTableCellRenderer extends DefaultTableCellRenderer {

    public DocumentsTableCellRenderer() {
        // inicijalizacija locale...
        Locale currentLocale = new Locale("hr");// get croatian locale
        // getLocale() in getTableCellRendererComponent uses this locale to write month names in
        // Croatian.
        setLocale(currentLocale);// za format datuma...
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        DocumentsTableModel model = (DocumentsTableModel) table.getModel();
        // One renderer instance paints every cell, so the icon is cleared first or it would carry
        // over to the next cell.
        setIcon(null);
        switch (model.listType) {
            case DocumentsTableModel.LIST_TYPE_SENT :
                if (column == 5)/*poslano*/{
                    // value must not be null in column 5 of the sent list.
                    if (value.equals(model.sentStatusFAULT))
                        setIcon(new ImageIcon(DocumentsTableModel.class.getResource("resources/icons/view.png")));
                    else if (value.equals(model.sentStatusUNKNOWN))
                        setIcon(new ImageIcon(DocumentsTableModel.class.getResource("resources/icons/unknown.png")));
                    else
                        setIcon(new ImageIcon(DocumentsTableModel.class.getResource("resources/icons/tick2.png")));
                }
                break;
            case DocumentsTableModel.LIST_TYPE_INBOX :
                if (column == 0 /*obradeno*/) {
                    // A marker file named after the cell value in the inbox folder means the
                    // document was processed. It is checked on disk each time the cell is painted.
                    File markerFile = new File(ConfigureHandler.inboxFolder + File.separator + value + ".marker");
                    if (markerFile.exists())
                        setIcon(new ImageIcon(DocumentsTableModel.class.getResource("resources/icons/tick.png")));
                    else
                        setIcon(new ImageIcon(DocumentsTableModel.class.getResource("resources/icons/new.png")));
                }
                break;
            default :
                break;
        }
        if (value instanceof Date) {/*datum primanja / slanja dokumenta*/
            // HH counts hours 0 to 23, so midnight prints as 00:00:00. A day in the 9th month gives
            // "9", unpadded, before the full month name.
            SimpleDateFormat sf = new SimpleDateFormat("d MMMM yyyy HH:mm:ss", getLocale());
            setText(sf.format(value));
        }
        return comp;
    }

}
