/*
 * Builds a settings form as a grid of labels beside text fields, a password field, two check boxes
 * and two pairs of radio buttons, with OK and Cancel buttons at the bottom. The constructor builds
 * the whole form through initGUI and then closes the splash screen. Label texts and other
 * properties come from the application's resource map, matched to components by the names set on
 * them, so every name must be set before injection runs. Both buttons hand their work to the
 * ConfigureHandler singleton: OK asks it to write the configuration, and Cancel passes a flag
 * taken from its action command.
 */
package hr.obderia.b24.ziisc.ui.components.configurator;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.JideButton;

import hr.obderia.b24.ziisc.ui.components.splash.SplashScreenUtil;

import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.jdesktop.application.Application;

/**
 * The input fields are protected, so code in this package or in subclasses can read and fill them.
 * The private labels are reachable only from inside this class.
 */
public class ConfigureJDialog extends JDialog {

	private JLabel serviceURLLabel;

	protected JTextField serviceURLTextField;

	protected JTextField policyURLTextField;

	protected JTextField cityTextField;
	/**
	 * Created lazily by getWarningLabel. It sits in row 14, directly above the signature key-store
	 * row, with no spacer row between them.
	 */
	private JLabel warningLabel;

	/**
	 * Each group makes its two radio buttons mutually exclusive. No button is selected here, so
	 * both groups start with nothing chosen.
	 */
	protected ButtonGroup authRadioGroup;

	protected JRadioButton authSoftRadioButton;

	protected JRadioButton authCardRadioButton;

	private JLabel authKeyStoreLabel;

	protected ButtonGroup sigRadioGroup;

	protected JRadioButton sigSoftRadioButton;

	protected JRadioButton sigCardRadioButton;

	private JLabel signatureKeyStoreLabel;

	protected JTextField b2gDocumentsDirTextField;

	private JLabel b2gDocumentsDirLabel;

	protected JTextField countryTextField;

	protected JTextField codeTextField;

	protected JTextField stateTextField;

	protected JLabel countryLabel;

	protected JLabel codeLabel;

	protected JLabel stateLabel;

	protected JLabel cityLabel;

	protected JLabel locationLabel;

	protected JCheckBox proxyCRLCheckBox;

	protected JCheckBox proxySSLCheckBox;

	protected JPasswordField proxyPasswordField;

	protected JTextField proxyUserTextField;

	protected JTextField proxyPortTextField;

	protected JTextField proxyHostTextField;

	protected JLabel proxyPasswordLabel;

	protected JLabel proxyUserLabel;

	protected JLabel proxyPortLabel;

	protected JLabel proxyHostLabel;

	protected JTextField traderIdTextField;

	protected JLabel traderIdLabel;

	protected JideButton cancelButton;

	protected JideButton okButton;

	protected JTextField pkcs11DLLTextField;

	protected JLabel pkcs11DLLLabel;

	protected JTextField policyDigestTextField;

	protected JLabel policyDigestLabel;

	protected JLabel policyURLLabel;

	/**
	 * The frame becomes the dialog's owner. The splash screen closes only after initGUI returns,
	 * which also happens when initGUI caught an exception and left the form partly built.
	 */
	public ConfigureJDialog(JFrame frame) {
		super(frame);
		initGUI();
		SplashScreenUtil.closeSplashScreen();
	}

	private void initGUI() {
		try {
			// Column 2 (80dlu) holds the labels and column 4 (261dlu) holds the inputs, while
			// columns 1, 3 and 5 are gaps. There are 40 rows. Up to row 12, entries sit on even
			// rows with spacer rows between them. Rows 14 and 15 are adjacent. From row 15 on,
			// entries sit on odd rows up to 39, with 5dlu even rows as spacers. Inserting a row
			// shifts every later row number used in the constraints below.
			FormLayout thisLayout = new FormLayout("max(p;5dlu), 80dlu, 5dlu, 261dlu, 5dlu", "max(p;5dlu), max(p;5dlu), max(p;5dlu), max(p;15dlu), 5dlu, max(p;15dlu), 5dlu, max(p;15dlu), 5dlu, max(p;15dlu), 5dlu, max(p;15dlu), 5dlu, max(p;15dlu), max(p;15dlu), 5dlu, max(p;15dlu), 5dlu, max(p;15dlu), 5dlu, max(p;15dlu), 5dlu, max(p;15dlu), 5dlu, max(p;15dlu), 5dlu, max(p;15dlu), 5dlu, max(p;15dlu), 5dlu, max(p;15dlu), 5dlu, max(p;15dlu), 5dlu, max(p;15dlu), 5dlu, max(p;15dlu), 5dlu, max(p;15dlu), 5dlu");
			getContentPane().setLayout(thisLayout);
			serviceURLLabel = new JLabel();
			// The string form reads "column, row, column span, row span, horizontal alignment,
			// vertical alignment". So this places the label at column 2, row 2, in a single cell.
			getContentPane().add(serviceURLLabel, new CellConstraints("2, 2, 1, 1, default, default"));
			serviceURLLabel.setName("serviceURLLabel");
			serviceURLTextField = new JTextField();
			getContentPane().add(serviceURLTextField, new CellConstraints("4, 2, 1, 1, default, default"));
			serviceURLTextField.setName("serviceURLTextField");
			policyURLLabel = new JLabel();
			getContentPane().add(policyURLLabel, new CellConstraints("2, 4, 1, 1, default, default"));
			policyURLLabel.setName("policyURLLabel");
			policyURLTextField = new JTextField();
			getContentPane().add(policyURLTextField, new CellConstraints("4, 4, 1, 1, default, default"));
			policyURLTextField.setName("policyURLTextField");
			policyDigestLabel = new JLabel();
			getContentPane().add(policyDigestLabel, new CellConstraints("2, 6, 1, 1, default, default"));
			policyDigestLabel.setName("policyDigestLabel");
			policyDigestTextField = new JTextField();
			getContentPane().add(policyDigestTextField, new CellConstraints("4, 6, 1, 1, default, default"));
			policyDigestTextField.setName("policyDigestTextField");
			pkcs11DLLLabel = new JLabel();
			getContentPane().add(pkcs11DLLLabel, new CellConstraints("2, 8, 1, 1, default, default"));
			pkcs11DLLLabel.setName("pkcs11DLLLabel");
			pkcs11DLLTextField = new JTextField();
			getContentPane().add(pkcs11DLLTextField, new CellConstraints("4, 8, 1, 1, default, default"));
			pkcs11DLLTextField.setName("pkcs11DLLTextField");
			okButton = new JideButton();
			okButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The handler does the writing. Nothing here hides or disposes the dialog.
					ConfigureHandler.getInstance().doWriteConfiguration();
				}
			});
			// OK and Cancel share cell (4, 39), and both are right-aligned. The 90-pixel right
			// inset moves OK left of Cancel. If Cancel's injected text makes it wider than about
			// 90 pixels, the two buttons overlap.
			getContentPane().add(okButton, new CellConstraints(4, 39, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 90)));
			okButton.setName("okButton");
			cancelButton = new JideButton();
			cancelButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The action command is the button text unless set otherwise, and that text
					// comes from the resource map. So the flag is false only when the text equals
					// CANCEL_BTN_ALT_NAME, ignoring case, and changing the label changes this
					// argument.
					ConfigureHandler.getInstance().doCancel(!ConfigureHandler.CANCEL_BTN_ALT_NAME.equalsIgnoreCase(e.getActionCommand()));
				}
			});
			getContentPane().add(cancelButton, new CellConstraints("4, 39, 1, 1, right, default"));
			cancelButton.setName("cancelButton");
			traderIdLabel = new JLabel();
			getContentPane().add(traderIdLabel, new CellConstraints("2, 10, 1, 1, default, default"));
			traderIdLabel.setName("traderIdLabel");
			traderIdTextField = new JTextField();
			getContentPane().add(traderIdTextField, new CellConstraints("4, 10, 1, 1, default, default"));
			traderIdTextField.setName("traderIdTextField");
			proxyHostLabel = new JLabel();
			getContentPane().add(proxyHostLabel, new CellConstraints("2, 31, 1, 1, default, default"));
			proxyHostLabel.setName("proxyHostLabel");
			proxyPortLabel = new JLabel();
			getContentPane().add(proxyPortLabel, new CellConstraints("2, 33, 1, 1, default, default"));
			proxyPortLabel.setName("proxyPortLabel");
			proxyUserLabel = new JLabel();
			getContentPane().add(proxyUserLabel, new CellConstraints("2, 35, 1, 1, default, default"));
			proxyUserLabel.setName("proxyUserLabel");
			proxyPasswordLabel = new JLabel();
			getContentPane().add(proxyPasswordLabel, new CellConstraints("2, 37, 1, 1, default, default"));
			proxyPasswordLabel.setName("proxyPasswordLabel");
			// The proxy host, port, user and password inputs get no name. The resource map
			// therefore has no key to match them, and they start empty.
			proxyHostTextField = new JTextField();
			getContentPane().add(proxyHostTextField, new CellConstraints("4, 31, 1, 1, default, default"));
			proxyPortTextField = new JTextField();
			getContentPane().add(proxyPortTextField, new CellConstraints("4, 33, 1, 1, default, default"));
			proxyUserTextField = new JTextField();
			getContentPane().add(proxyUserTextField, new CellConstraints("4, 35, 1, 1, default, default"));
			proxyPasswordField = new JPasswordField();
			getContentPane().add(proxyPasswordField, new CellConstraints("4, 37, 1, 1, default, default"));
			proxySSLCheckBox = new JCheckBox();
			// The SSL box is left-aligned in row 29. The CRL box below shares the same cell,
			// right-aligned with a 200-pixel left inset, so the two sit side by side.
			getContentPane().add(proxySSLCheckBox, new CellConstraints("4, 29, 1, 1, left, default"));
			proxySSLCheckBox.setName("proxySSLCheckBox");
			proxyCRLCheckBox = new JCheckBox();
			getContentPane().add(proxyCRLCheckBox, new CellConstraints(4, 29, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT, new Insets(0, 200, 0, 0)));
			proxyCRLCheckBox.setName("proxyCRLCheckBox");
			locationLabel = new JLabel();
			getContentPane().add(locationLabel, new CellConstraints("4, 19, 1, 1, default, default"));
			locationLabel.setName("locationLabel");
			cityLabel = new JLabel();
			getContentPane().add(cityLabel, new CellConstraints("2, 21, 1, 1, default, default"));
			cityLabel.setName("cityLabel");
			stateLabel = new JLabel();
			getContentPane().add(stateLabel, new CellConstraints("2, 23, 1, 1, default, default"));
			stateLabel.setName("stateLabel");
			codeLabel = new JLabel();
			getContentPane().add(codeLabel, new CellConstraints("2, 25, 1, 1, default, default"));
			codeLabel.setName("codeLabel");
			countryLabel = new JLabel();
			getContentPane().add(countryLabel, new CellConstraints("2, 27, 1, 1, default, default"));
			countryLabel.setName("countryLabel");
			// The location inputs also get no name, so injection leaves them untouched.
			cityTextField = new JTextField();
			getContentPane().add(cityTextField, new CellConstraints("4, 21, 1, 1, default, default"));
			stateTextField = new JTextField();
			getContentPane().add(stateTextField, new CellConstraints("4, 23, 1, 1, default, default"));
			codeTextField = new JTextField();
			getContentPane().add(codeTextField, new CellConstraints("4, 25, 1, 1, default, default"));
			countryTextField = new JTextField();
			getContentPane().add(countryTextField, new CellConstraints("4, 27, 1, 1, default, default"));
			b2gDocumentsDirLabel = new JLabel();
			getContentPane().add(b2gDocumentsDirLabel, new CellConstraints("2, 12, 1, 1, default, default"));
			b2gDocumentsDirLabel.setName("b2gDocumentsDirLabel");
			b2gDocumentsDirTextField = new JTextField();
			// This text field has no name, unlike its label, so no resource is injected into it.
			getContentPane().add(b2gDocumentsDirTextField, new CellConstraints("4, 12, 1, 1, default, default"));
			signatureKeyStoreLabel = new JLabel();
			getContentPane().add(signatureKeyStoreLabel, new CellConstraints("2, 15, 1, 1, default, default"));
			signatureKeyStoreLabel.setName("signatureKeyStoreLabel");
			// The card option is left-aligned. The soft option shares cell (4, 15) and starts 80
			// pixels in, so the two appear on one line.
			sigCardRadioButton = new JRadioButton();
			getContentPane().add(sigCardRadioButton, new CellConstraints("4, 15, 1, 1, left, default"));
			sigCardRadioButton.setName("sigCardRadioButton");
			sigSoftRadioButton = new JRadioButton();
			getContentPane().add(sigSoftRadioButton, new CellConstraints(4, 15, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 80, 0, 0)));
			getContentPane().add(getAuthKeyStoreLabel(), new CellConstraints("2, 17, 1, 1, default, default"));
			getContentPane().add(getAuthCardRadioButton(), new CellConstraints("4, 17, 1, 1, left, default"));
			getContentPane().add(getAuthSoftRadioButton(), new CellConstraints(4, 17, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 80, 0, 0)));
			// Placed in row 14, which needs nothing above row 15. It relies on row 14 having no
			// other component.
			getContentPane().add(getWarningLabel(), new CellConstraints("4, 14, 1, 1, default, default"));
			// This name is set after the button was added, but still before injection, which is
			// all that matching by name requires.
			sigSoftRadioButton.setName("sigSoftRadioButton");

			// Grouping happens after all four radio buttons exist. Adding them earlier would put
			// null fields into the groups.
			getSigRadioGroup().add(sigCardRadioButton);
			getSigRadioGroup().add(sigSoftRadioButton);
			getAuthRadioGroup().add(authCardRadioButton);
			getAuthRadioGroup().add(authSoftRadioButton);

			// Injection walks the content pane and sets properties on every named component, such
			// as label and button texts. It must follow all the setName calls above.
			Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());

			// Sizing comes after injection because the injected texts change each component's
			// preferred size. Packing earlier would size the dialog for empty labels.
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created on the first call and reused afterwards. The same lazy pattern holds for the getters
	 * below.
	 */
	private ButtonGroup getSigRadioGroup() {
		if (sigRadioGroup == null) {
			sigRadioGroup = new ButtonGroup();
		}
		return sigRadioGroup;
	}

	private JLabel getAuthKeyStoreLabel() {
		if (authKeyStoreLabel == null) {
			authKeyStoreLabel = new JLabel();
			authKeyStoreLabel.setName("authKeyStoreLabel");
		}
		return authKeyStoreLabel;
	}

	/**
	 * Sets the name at creation, so injection can find the button even though it is added through
	 * this getter.
	 */
	private JRadioButton getAuthCardRadioButton() {
		if (authCardRadioButton == null) {
			authCardRadioButton = new JRadioButton();
			authCardRadioButton.setName("authCardRadioButton");
		}
		return authCardRadioButton;
	}

	private JRadioButton getAuthSoftRadioButton() {
		if (authSoftRadioButton == null) {
			authSoftRadioButton = new JRadioButton();
			authSoftRadioButton.setName("authSoftRadioButton");
		}
		return authSoftRadioButton;
	}

	/**
	 * Needs the auth radio buttons to exist before they are added to it, which initGUI ensures by
	 * calling their getters first.
	 */
	private ButtonGroup getAuthRadioGroup() {
		if (authRadioGroup == null) {
			authRadioGroup = new ButtonGroup();
		}
		return authRadioGroup;
	}

	/**
	 * Named at creation so the resource map can supply its text. Without that, the label would
	 * stay blank.
	 */
	private JLabel getWarningLabel() {
		if (warningLabel == null) {
			warningLabel = new JLabel();
			warningLabel.setName("warningLabel");
		}
		return warningLabel;
	}
}
