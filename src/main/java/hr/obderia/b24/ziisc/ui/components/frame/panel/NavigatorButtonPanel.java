/*
 * Builds a fixed-size panel of four folder buttons (drafts, sent, inbox, archive), each with a
 * label holding a document count read from its configured folder. All four buttons trigger the
 * same application action and differ only in their action command. The constructor calls initGUI,
 * which follows a set order: inject resource fields, build the border from them, create the
 * components, place them in a FormLayout grid, then inject resources into the named components.
 */
package hr.obderia.b24.ziisc.ui.components.frame.panel;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.JideButton;

import hr.obderia.b24.ziisc.ui.components.configurator.ConfigureHandler;
import hr.obderia.b24.ziisc.ui.controller.Controller;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.application.Application;
import org.jdesktop.application.Resource;

public class NavigatorButtonPanel
    extends JPanel
{
    /**
     * Created in the constructor and used only by the catch in initGUI, which records build
     * failures at debug level.
     */
    private Log log;
    /**
     * Public so other code can reach the buttons and counter labels; each label sits in the same
     * row as the button for its folder.
     */
    public JideButton inboxButton;
    public JideButton draftsButton;
    public JideButton archiveButton;
    public JLabel sentCounterLabel;
    public JLabel archiveCounterLabel;
    public JLabel inboxCounterLabel;
    public JLabel draftsCounterLabel;
    public JideButton sentButton;

    /**
     * Filled by injectFields from this class's resource map under the given key, and null until
     * then.
     */
    @Resource(key = "borderTitle")
    private String borderTitle;
    @Resource(key = "borderTitleFont")
    private Font borderTitleFont;
    @Resource(key = "borderTitleColor")
    private Color borderTitleColor;

    public NavigatorButtonPanel() {
        super();
        log = LogFactory.getLog(NavigatorButtonPanel.class);
        initGUI();
    }

    private void initGUI() {
        try {
            // Must come before the border is built, since the title, font and colour are read from
            // the injected fields and would still be null otherwise.
            Application.getInstance().getContext().getResourceMap(getClass()).injectFields(this);
            // Four columns and seven rows; components go only in rows 1, 3, 5 and 7, with buttons
            // in column 1 and counters in column 3. Rows 2 and 4 are fixed 5dlu and 4dlu gaps, and
            // column 3 is held at 30dlu.
            FormLayout thisLayout = new FormLayout(      
                "max(p;5dlu), max(p;5dlu), 30dlu, 16dlu", 
                "max(p;5dlu), 5dlu, max(p;5dlu), 4dlu, max(p;5dlu), max(p;5dlu), max(p;15dlu)");
            this.setLayout(thisLayout);
            this.setName("this");
            TitledBorder titledBorder = BorderFactory.createTitledBorder(borderTitle);
            titledBorder.setTitleFont(borderTitleFont);
            titledBorder.setTitleColor(borderTitleColor);
            this.setBorder(titledBorder);            
            this.setPreferredSize(new Dimension(209, 297));
            {
                draftsButton = new JideButton();
                // Drafts is the only button created in the selected state.
                draftsButton.setSelected(true);                
                draftsButton.setName("draftsButton");
                draftsButton.setMargin(new Insets(6, 6, 6, 6));
                // The command is set after setAction because setAction copies the action's own
                // command onto the button and would replace one set earlier. The command is what
                // tells the shared action which folder was picked.
                draftsButton.setAction(Controller.getInstance().getAppActionMap().get("actionDisplayDocumentList"));
                draftsButton.setActionCommand("cmdListDrafts");
            }
            {
                sentButton = new JideButton();
                sentButton.setName("sentButton");
                sentButton.setMargin(new Insets(6, 6, 6, 6));
                sentButton.setAction(Controller.getInstance().getAppActionMap().get("actionDisplayDocumentList"));
                sentButton.setActionCommand("cmdListSent");
                sentButton.setBounds(0, 28, 102, 28);
            }
            {
                inboxButton = new JideButton();
                inboxButton.setName("inboxButton");
                inboxButton.setMargin(new Insets(6, 6, 6, 6));
                inboxButton.setAction(Controller.getInstance().getAppActionMap().get("actionDisplayDocumentList"));
                inboxButton.setActionCommand("cmdListInbox");
            }
            {
                archiveButton = new JideButton();
                archiveButton.setMargin(new Insets(6, 6, 6, 6));
                archiveButton.setName("archiveButton");
                archiveButton.setAction(Controller.getInstance().getAppActionMap().get("actionDisplayDocumentList"));
                archiveButton.setActionCommand("cmdListArchive");
            }
            {
                inboxCounterLabel = new JLabel();
                // The inbox label shows unmarked over total: with 10 documents of which 3 are
                // marked, the text is "(7/10)". Both counts are read once, here, from the
                // configured inbox folder.
                int inboxCounter = Controller.getInstance().fileService
                    .documentCounter(new File(ConfigureHandler.inboxFolder));
                int inboxMarkedCounter = Controller.getInstance().fileService
                    .inboxMarkedCounter(new File(ConfigureHandler.inboxFolder));
                inboxCounterLabel.setText("(" + (inboxCounter - inboxMarkedCounter) + "/" 
                    + inboxCounter + ")");
            }
            {
                archiveCounterLabel = new JLabel();
                // The archive, sent and drafts labels show only the total, such as "(4)", and this
                // class never refreshes any label after construction.
                int archiveCounter = Controller.getInstance().fileService
                    .documentCounter(new File(ConfigureHandler.archiveFolder));
                archiveCounterLabel.setText("(" + archiveCounter + ")");
            }
            {
                sentCounterLabel = new JLabel();
                int sentCounter = Controller.getInstance().fileService
                    .documentCounter(new File(ConfigureHandler.sentFolder));
                sentCounterLabel.setText("(" + sentCounter + ")");
            }
            {
                draftsCounterLabel = new JLabel();
                int draftsCounter = Controller.getInstance().fileService
                    .documentCounter(new File(ConfigureHandler.draftsFolder));
                draftsCounterLabel.setText("(" + draftsCounter + ")");
            }
            // Each cell string gives column, row, column span, row span, horizontal alignment and
            // vertical alignment.
            this.add(draftsButton, new CellConstraints("1, 1, 1, 1, left, default"));
            this.add(draftsCounterLabel, new CellConstraints("3, 1, 1, 1, fill, fill"));
            this.add(sentButton, new CellConstraints("1, 3, 1, 1, left, default"));
            this.add(sentCounterLabel, new CellConstraints("3, 3, 1, 1, default, fill"));
            this.add(inboxButton, new CellConstraints("1, 5, 1, 1, left, default"));
            this.add(inboxCounterLabel, new CellConstraints("3, 5, 1, 1, default, fill"));
            this.add(archiveButton, new CellConstraints("1, 7, 1, 1, left, default"));
            this.add(archiveCounterLabel, new CellConstraints("3, 7, 1, 1, default, fill"));
            // Runs last because it walks the components already added and matches resources by the
            // names set above, such as "draftsButton".
            Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(this);
        } catch (Exception e) {
            // Any exception, for example from a folder counter, stops the build at that point and
            // leaves only the components already added. It is logged at debug level only.
            log.debug(e.getMessage(), e);
        }
    }

}
