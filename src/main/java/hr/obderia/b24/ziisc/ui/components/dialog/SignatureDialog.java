/*
 * Collects a certificate choice and the signer's city, state, code and country, alongside a
 * warning text, the server time and a link to the signature policy. When OK is pressed, all five
 * values must be non-blank. The values are then stored as a map on the Controller singleton, and
 * all but the alias are also copied into static fields of CertificateServiceImpl, after which the
 * dialog closes. Cancel clears the Controller's map instead. The combo box item is turned into an
 * alias through the public aliasMap, which must be filled before OK is pressed.
 */
package hr.obderia.b24.ziisc.ui.components.dialog;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import hr.obderia.b24.ziisc.services.impl.CertificateServiceImpl;
import hr.obderia.b24.ziisc.ui.components.configurator.ConfigureHandler;
import hr.obderia.b24.ziisc.ui.controller.Controller;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.util.Calendar;
import java.util.HashMap;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.application.Application;

public class SignatureDialog extends JDialog {

    private Log log = LogFactory.getLog(SignatureDialog.class);
    private JLabel linkLabel;
    public JComboBox certificateComboBox;
    private JLabel stateLabel;
    public JTextField cityTextField;
    private JLabel dateLabel;
    private JLabel warningLabel;
    private JScrollPane jScrollPane1;
    private JButton cancelButton;
    private JButton okButton;
    public JTextField countryTextField;
    public JTextField codeTextField;
    public JTextField stateTextField;
    private JLabel countryLabel;
    private JLabel codeLabel;
    private JLabel cityLabel;
    private JLabel certificateLabel;
    private JLabel sppLabel;
    public JList invalidCertList;
    private JLabel invalidCertsLabel;
    /**
     * Maps each combo box item to the value stored under "alias". An item with no entry yields
     * null, which the OK check rejects as blank.
     */
    public HashMap<String, String> aliasMap;
    /**
     * This is read while the GUI is built, so the constructor assigns it before calling initGUI.
     * In this class it is only formatted into the time label.
     */
    public Calendar serverTime;

    public SignatureDialog(JFrame frame, Calendar p_serverTime) {
        super(frame);
        this.serverTime = p_serverTime;
        initGUI();
    }

    private void initGUI() {
        try {

            // Column 2 (49dlu) holds the field names and column 4 (199dlu) holds the inputs. Rows
            // run as follows: warning 2, time 4, link 6, certificate 8, invalid-certificate
            // caption 10, list 12 (37dlu), row 14, city to country 16 through 22, and buttons 24.
            FormLayout thisLayout = new FormLayout(
                    "max(p;5dlu), 49dlu, max(p;5dlu), 199dlu, 5dlu",
                    "5dlu, max(p;15dlu), 5dlu, max(p;15dlu), 5dlu, max(p;5dlu), max(p;5dlu), max(p;5dlu), max(p;5dlu), max(p;15dlu), 5dlu, 37dlu, 5dlu, max(p;15dlu), 5dlu, max(p;15dlu), 5dlu, max(p;15dlu), 5dlu, max(p;15dlu), 5dlu, max(p;15dlu), 5dlu, max(p;15dlu), 5dlu");
            getContentPane().setLayout(thisLayout);

            // The anchor's href is empty; the mouse listener below opens the policy address, not
            // the anchor.
            linkLabel = new JLabel("<html><a href=\"\">Pročitaj pravila uporabe elektroničkog potpisa</a></html>");
            linkLabel.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseEntered(MouseEvent me) {
                    // The hand cursor appears only while the pointer is over the link, and
                    // mouseExited restores the default.
                    linkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                }

                @Override
                public void mouseExited(MouseEvent me) {
                    linkLabel.setCursor(Cursor.getDefaultCursor());
                }

                @Override
                public void mouseClicked(MouseEvent me) {
                    try {
                        // Opens ConfigureHandler.CONFIG_POLICY_IDENTIFIER in the system browser. A
                        // malformed URI or a platform without Desktop support throws; the error is
                        // only logged and the dialog stays open.
                        Desktop.getDesktop().browse(new URI(ConfigureHandler.CONFIG_POLICY_IDENTIFIER));
                    } catch (Exception e) {
                        log.error("Ne mogu otvoriti browser!", e);
                    }
                }
            });
            getContentPane().add(linkLabel, new CellConstraints("4, 6, 1, 1, default, default"));
            linkLabel.setName("linkLabel");

            // The combo box starts with this two-item model. The OK handler looks up the selected
            // item in aliasMap, so the items it holds must be keys there.
            ComboBoxModel certificateComboBoxModel =
                    new DefaultComboBoxModel(
                    new String[]{"Item One", "Item Two"});
            certificateComboBox = new JComboBox();
            getContentPane().add(certificateComboBox, new CellConstraints("4, 8, 1, 1, default, default"));
            certificateComboBox.setModel(certificateComboBoxModel);

            invalidCertsLabel = new JLabel();
            getContentPane().add(invalidCertsLabel, new CellConstraints("4, 10, 1, 1, default, default"));
            invalidCertsLabel.setName("invalidCertsLabel");

            jScrollPane1 = new JScrollPane();
            getContentPane().add(jScrollPane1, new CellConstraints("4, 12, 1, 1, default, default"));

            // DefaultComboBoxModel implements ListModel, so it can back the JList directly.
            ListModel invalidCertListModel =
                    new DefaultComboBoxModel(
                    new String[]{"Item One", "Item Two"});
            invalidCertList = new JList();
            jScrollPane1.setViewportView(invalidCertList);
            invalidCertList.setModel(invalidCertListModel);

            sppLabel = new JLabel();
            getContentPane().add(sppLabel, new CellConstraints("4, 14, 1, 1, default, default"));
            sppLabel.setName("sppLabel");

            certificateLabel = new JLabel();
            getContentPane().add(certificateLabel, new CellConstraints("2, 8, 1, 1, default, default"));
            certificateLabel.setName("certificateLabel");

            cityLabel = new JLabel();
            getContentPane().add(cityLabel, new CellConstraints("2, 16, 1, 1, default, default"));
            cityLabel.setName("cityLabel");

            stateLabel = new JLabel();
            getContentPane().add(stateLabel, new CellConstraints("2, 18, 1, 1, default, default"));
            stateLabel.setName("stateLabel");

            codeLabel = new JLabel();
            getContentPane().add(codeLabel, new CellConstraints("2, 20, 1, 1, default, default"));
            codeLabel.setName("codeLabel");

            countryLabel = new JLabel();
            getContentPane().add(countryLabel, new CellConstraints("2, 22, 1, 1, default, default"));
            countryLabel.setName("countryLabel");

            cityTextField = new JTextField();
            getContentPane().add(cityTextField, new CellConstraints("4, 16, 1, 1, default, default"));
            cityTextField.setName("cityTextField");

            // The state, code and country fields get no component name, so resource injection does
            // not touch them.
            stateTextField = new JTextField();
            getContentPane().add(stateTextField, new CellConstraints("4, 18, 1, 1, default, default"));

            codeTextField = new JTextField();
            getContentPane().add(codeTextField, new CellConstraints("4, 20, 1, 1, default, default"));

            countryTextField = new JTextField();
            getContentPane().add(countryTextField, new CellConstraints("4, 22, 1, 1, default, default"));

            okButton = new JButton();
            okButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // OK:
                    log.info("OK!");

                    HashMap<String, String> params = new HashMap<String, String>();
                    // getSelectedItem() returns null when nothing is selected; aliasMap.get then
                    // gives null, and the check below rejects it.
                    String p_alias = aliasMap.get(certificateComboBox.getSelectedItem());
                    String p_city = cityTextField.getText();
                    String p_state = stateTextField.getText();
                    String p_code = codeTextField.getText();
                    String p_country = countryTextField.getText();

                    // isBlank treats null, empty and whitespace-only text alike, so a city of "
                    // " is rejected. The dialog then stays open with the message parented to the
                    // main frame.
                    if (StringUtils.isBlank(p_alias) || StringUtils.isBlank(p_city) || StringUtils.isBlank(p_state) || StringUtils.isBlank(p_code) || StringUtils.isBlank(p_country)) {
                        // ne smije biti prazno
                        JOptionPane.showMessageDialog(Controller.getInstance().mainFrame, "Sva polja moraju biti popunjena!");
                    } else {

                        params.put("alias", p_alias);
                        params.put("city", p_city);
                        params.put("state", p_state);
                        params.put("code", p_code);
                        params.put("country", p_country);

                        // The keys are "alias", "city", "state", "code" and "country", and all
                        // five values are non-blank here.
                        Controller.getInstance().signatureDialogParams = params;
                        // ako je sve OK sa podacima!
                        // postaviti na CertificateService
                        CertificateServiceImpl.s_city = p_city;
                        CertificateServiceImpl.s_state = p_state;
                        CertificateServiceImpl.s_code = p_code;
                        CertificateServiceImpl.s_country = p_country;
                        // The dialog closes only on the valid path; a rejected OK leaves it open
                        // for correction.
                        dispose();
                    }

                }
            });
            // OK and Cancel share cell 4,24, aligned left and right.
            getContentPane().add(okButton, new CellConstraints("4, 24, 1, 1, left, default"));
            okButton.setName("okButton");
            cancelButton = new JButton();
            cancelButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Setting the field to null means parameters from an earlier OK do not remain
                    // after a cancel.
                    Controller.getInstance().signatureDialogParams = null;
                    dispose();
                }
            });
            getContentPane().add(cancelButton, new CellConstraints("4, 24, 1, 1, right, default"));
            cancelButton.setName("cancelButton");

            // Because the text starts with "<html>", the JLabel renders it as HTML, including the
            // red heading and rules.
            StringBuilder warningTxt = new StringBuilder();
            warningTxt.append("<html>");
            warningTxt.append("<center><font color=red><b>Upozorenje</b></font></center>");
            warningTxt.append("<hr>");
            warningTxt.append("<br>");
            warningTxt.append("<p>Certifikat kojim raspolažete, a koji se nalazi na vašoj kartici je kvalificirani certifikat, izdan od registriranog davatelja usluga izdavanja kvalificiranih  certifikata.</p>");
            warningTxt.append("<br>");
            warningTxt.append("<p>Vaš elektronički potpis ima istu pravnu snagu kao vlastoručni potpis i otisak pečata ih zamjenjuje.</p>");
            warningTxt.append("<br>");
            warningTxt.append("<p>Prihvaćam pravila uporabe elektroničkog potpisa i u potpunosti sam upoznat sa sadržajem dokumenta koji  potpisujem.</p>");
            warningTxt.append("<br>");
            warningTxt.append("<p>Prihvaćam vrijeme prikazano na zaslonu kao vrijeme kreiranja potpisa!</p>");
            warningTxt.append("<hr>");
            warningTxt.append("</html>");

            warningLabel = new JLabel(warningTxt.toString());
            getContentPane().add(warningLabel, new CellConstraints("4, 2, 1, 1, default, fill"));
            warningLabel.setName("warningLabel");

            StringBuilder dateTxt = new StringBuilder();
            // toLocaleString formats with the JVM's default locale and time zone, and serverTime
            // must be non-null at this point.
            dateTxt.append("<html><div align=right>Vrijeme: <b>" + serverTime.getTime().toLocaleString() + "</b></div></html>");
            dateLabel = new JLabel(dateTxt.toString());

            getContentPane().add(dateLabel, new CellConstraints("4, 4, 1, 1, default, default"));
            dateLabel.setName("dateLabel");


            pack();
            // The fixed 560x690 size replaces the packed size.
            setSize(560, 690);

            // Injection runs after sizing, so the injected texts fill named components without
            // changing the window size.
            Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
        } catch (Exception e) {
            // Any failure is only printed, and the steps after it are skipped.
            e.printStackTrace();
        }
    }
}
