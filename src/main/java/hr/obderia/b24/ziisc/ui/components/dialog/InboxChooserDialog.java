/*
 * Lets the user pick one or more application entries from a list and starts a retrieval for them.
 * The OK button stays disabled until the list has a selection. Pressing OK turns each selected
 * entry's text into an ID, pairs the IDs with the configured trader list, hands both to a
 * RetrieveTask, starts it and closes the dialog. Label and button texts come from the application
 * resource map, matched by component name.
 */
package hr.obderia.b24.ziisc.ui.components.dialog;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import hr.obderia.b24.ziisc.tasks.RetrieveTask;
import hr.obderia.b24.ziisc.ui.components.configurator.ConfigureHandler;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.application.Application;

public class InboxChooserDialog extends JDialog {
    private JLabel appIdLabel;
    private JButton cancelButton;
    public JList appIdList;
    private JScrollPane jScrollPane2;
    private JButton okButton;

    public InboxChooserDialog(JFrame frame) {
        super(frame);
        initGUI();
    }

    private void initGUI() {
        try {
            // There are five columns and five rows, with the odd ones used as margins. Column 2
            // holds the label and column 4 holds the 198dlu list and the buttons; row 2 gives the
            // list its 44dlu height and row 4 holds the buttons.
            FormLayout thisLayout = new FormLayout(
                    "max(p;5dlu), max(p;15dlu), max(p;5dlu), 198dlu, max(p;5dlu)",
                    "max(p;5dlu), 44dlu, max(p;5dlu), max(p;15dlu), max(p;5dlu)");
            getContentPane().setLayout(thisLayout);

            appIdLabel = new JLabel();
            getContentPane().add(appIdLabel, new CellConstraints("2, 2, 1, 1, default, default"));
            appIdLabel.setName("appIdLabel");

            jScrollPane2 = new JScrollPane();
            jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            appIdList = new JList();
            appIdList.addListSelectionListener(new ListSelectionListener() {

                @Override
                public void valueChanged(ListSelectionEvent e) {
                    // This runs on every selection change, so clearing the selection disables OK
                    // again, and an empty list keeps it disabled.
                    okButton.setEnabled(appIdList.getSelectedIndices().length > 0);
                }
            });
            jScrollPane2.setViewportView(appIdList);
            getContentPane().add(jScrollPane2, new CellConstraints("4, 2, 1, 1, default, default"));

            okButton = new JButton();
            okButton.setEnabled(false);
            getContentPane().add(okButton, new CellConstraints("4, 4, 1, 1, left, default"));
            okButton.setName("okButton");
            okButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // kliknut OK:
                    Object[] applications = appIdList.getSelectedValues();
                    // The output array matches the selection one to one, in list order.
                    String[] appIds = new String[applications.length];
                    // appId --> tekst izmedju "/" i " ("
                    for (int i = 0; i < applications.length; i++) {
                        String tmp = applications[i].toString();
                        // Takes the text after the first "/" up to one character before the first
                        // "(". For example, "X/ABC (opis)" gives indices 1 and 6, so substring(2,
                        // 5) is "ABC". Every entry must contain a "/" before a "("; with no "("
                        // the end index is -2 and substring throws.
                        appIds[i] = tmp.substring(tmp.indexOf("/") + 1, (tmp.indexOf("(") - 1));
                    }

                    // ovdje dohvatiti Oib-ove
                    String[] traderIds = {ConfigureHandler.CONFIG_OIB_LIST};

                    // Both public fields must be set before execute() is called; the dialog is
                    // disposed right after the call.
                    RetrieveTask retrieveTask = new RetrieveTask();
                    retrieveTask.selectedApplications = appIds;
                    retrieveTask.selectedTraders = traderIds;
                    retrieveTask.execute();
                    dispose();
                }
            });

            cancelButton = new JButton();
            // This shares cell 4,4 with OK; right alignment plus a 120-pixel left inset keeps the
            // two buttons apart.
            getContentPane().add(cancelButton, new CellConstraints(4, 4, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT, new Insets(0, 120, 0, 0)));
            cancelButton.setName("cancelButton");
            cancelButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });

            // Resources are injected into the named components before pack(), so the packed size
            // fits the injected texts.
            Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
            pack();
        } catch (Exception e) {
            // A failure while building is only printed, which leaves a partly built dialog.
            e.printStackTrace();
        }
    }
}
