/*
 * Shows the client's and the service's signature status side by side in two SignatureTextPane
 * instances, each with a label and a verify button, plus a send button. The panel holds the
 * document panel it serves, and each button hands that panel to a Controller call. Construction
 * injects the border resources, builds the components, lays them out with GroupLayout and finally
 * injects resources into the named components. The buttons start disabled, so nothing can be
 * verified or sent until other code enables them.
 */
package hr.obderia.b24.ziisc.ui.components.frame.panel;

import com.jidesoft.swing.JideButton;

import hr.obderia.b24.ziisc.ui.controller.Controller;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.border.TitledBorder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.application.Application;
import org.jdesktop.application.Resource;

public class SignaturesStatusPanel
    extends JPanel
{
    private Log log;
    /**
     * Public so other code can reach them. clientSignature and serviceSignature are the panes that
     * display each signature's validation result.
     */
    public SignatureTextPane clientSignature;
    public SignatureTextPane serviceSignature;
    public JLabel clientSignatureLabel;
    public JLabel serviceSignatureLabel;
    public JideButton sendButton;
    public JideButton verifyClientSignatureButton;
    public JideButton verifyServiceSignatureButton;
    /**
     * The listeners read this field when a button is clicked, not when they are created, so
     * assigning a different panel here redirects all three buttons.
     */
    public MainDocumentPanel mainDocumentPanel;

    /**
     * Injected in the constructor before initGUI runs, so the titled border can be built from
     * them.
     */
    @Resource(key = "thisBorderTitle")
    private String thisPanelBorderTitle;
    @Resource(key = "thisBorderTitleFont")
    private Font thisPanelBorderTitleFont;
    @Resource(key = "thisBorderTitleColor")
    private Color thisPanelBorderTitleColor;

    /**
     * Creates an instance of <code>SignaturesStatusPanel</code>.
     */
    public SignaturesStatusPanel(MainDocumentPanel mainDocumentPanel) {
        super();
        log = LogFactory.getLog(SignaturesStatusPanel.class);
        // Runs before initGUI because the border is created from the injected title, font and
        // colour; called later, these would still be null.
        Application.getInstance().getContext().getResourceMap(getClass()).injectFields(this);
        this.mainDocumentPanel = mainDocumentPanel;
        initGUI();
    }

    /**
     * Initialize the UI
     */
    private void initGUI() {
        try {
            GroupLayout thisLayout = new GroupLayout(this);
            this.setLayout(thisLayout);
            TitledBorder titledBorder = BorderFactory.createTitledBorder(thisPanelBorderTitle);
            titledBorder.setTitleFont(thisPanelBorderTitleFont);
            titledBorder.setTitleColor(thisPanelBorderTitleColor);
            this.setBorder(titledBorder);            
            this.setPreferredSize(new Dimension(532, 141));
            this.setName("this");
            {
                clientSignature = new SignatureTextPane();
                clientSignature.setSize(140, 140);
            }
            {
                sendButton = new JideButton();
                // Disabled at creation; this class never enables it or either verify button.
                sendButton.setEnabled(false);
                sendButton.setName("sendButton");
                sendButton.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                        // Sends whatever panel the field holds at click time.
                        Controller.getInstance().doSendDocument(mainDocumentPanel);
                    }
                });
            }
            {
                verifyClientSignatureButton = new JideButton();
                // The component names differ from the field names (verifySignatureButton,
                // signatureLabel, counterSignatureLabel), and injectComponents matches resource
                // keys against these names, not against the fields.
                verifyClientSignatureButton.setName("verifySignatureButton");
                verifyClientSignatureButton.setEnabled(false);
                verifyClientSignatureButton.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                        // The two verify buttons make the same call, and only the flag differs:
                        // false from this button and true from the service button.
                        Controller.getInstance().doVerifySignature(mainDocumentPanel, false);
                    }
                });
            }
            {
                verifyServiceSignatureButton = new JideButton();
                verifyServiceSignatureButton.setName("verifyCounterSignatureButton");
                verifyServiceSignatureButton.setEnabled(false);
                verifyServiceSignatureButton.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                        Controller.getInstance().doVerifySignature(mainDocumentPanel, true);
                    }
                });
            }
            {
                serviceSignature = new SignatureTextPane();
                serviceSignature.setSize(140, 140);
            }
            {
                clientSignatureLabel = new JLabel();
                clientSignatureLabel.setName("signatureLabel");
            }
            {
                serviceSignatureLabel = new JLabel();
                serviceSignatureLabel.setName("counterSignatureLabel");
            }
            
            // Vertically, both text panes span the full height (minimum 0, preferred 124,
            // unbounded maximum) beside one column of the labels row, the verify buttons aligned
            // on baseline, a 23-pixel gap and the send button. A gap that can shrink to 0 takes
            // the slack, and 7 pixels are left at the bottom.
            thisLayout.setVerticalGroup(thisLayout.createSequentialGroup()
                .addGroup(thisLayout.createParallelGroup()
                 .addComponent(clientSignature, GroupLayout.Alignment.LEADING, 0, 124, Short.MAX_VALUE)
                 .addComponent(serviceSignature, GroupLayout.Alignment.LEADING, 0, 124, Short.MAX_VALUE)
                 .addGroup(GroupLayout.Alignment.LEADING, thisLayout.createSequentialGroup()
                  .addGroup(thisLayout.createParallelGroup()
                   .addComponent(clientSignatureLabel, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                   .addComponent(serviceSignatureLabel, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                   .addComponent(verifyClientSignatureButton, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                   .addComponent(verifyServiceSignatureButton, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
                  .addGap(23)
                  .addComponent(sendButton, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                  .addGap(0, 18, Short.MAX_VALUE)))
                .addGap(7));
            
            // Horizontally: client pane at 119, a gap of 18, then the client column, whose width
            // is max(119+28, 147, 119+28) = 147. Next comes a flexible gap preferring 23, then the
            // service pane at 118, a gap of 18, and the service column at max(106+40, 146) = 146.
            // GroupLayout needs every component in both groups, so a new one must be added here
            // too.
            thisLayout.setHorizontalGroup(thisLayout.createSequentialGroup()
                .addComponent(clientSignature, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
                .addGap(18)
                .addGroup(thisLayout.createParallelGroup()
                    .addGroup(GroupLayout.Alignment.LEADING, thisLayout.createSequentialGroup()
                        .addComponent(verifyClientSignatureButton, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
                        .addGap(28))
                    .addComponent(clientSignatureLabel, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                    .addGroup(GroupLayout.Alignment.LEADING, thisLayout.createSequentialGroup()
                        .addComponent(sendButton, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
                        .addGap(28)))
                .addGap(0, 23, Short.MAX_VALUE)
                .addComponent(serviceSignature, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
                .addGap(18)
                .addGroup(thisLayout.createParallelGroup()
                    .addGroup(GroupLayout.Alignment.LEADING, thisLayout.createSequentialGroup()
                        .addComponent(verifyServiceSignatureButton, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE)
                        .addGap(40))
                    .addComponent(serviceSignatureLabel, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 146, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(17, 17));
            // Must run after all components are created and named, since it sets their text and
            // other properties by name from the resource map.
            Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(this);
        } catch (Exception e) {
            // An exception stops construction at that point, leaves the panel partly built, and is
            // recorded only at debug level.
            log.debug(e.getMessage(), e);
        }
    }

}
