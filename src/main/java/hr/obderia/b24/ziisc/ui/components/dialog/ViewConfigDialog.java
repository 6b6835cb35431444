/*
 * Shows the current configuration read-only: service URL, sigKS and authKS entries, service and
 * CRL proxy values, and proxy host, port and user. Everything appears as labels in a two-column
 * form with a single close button. Some labels are created inline in initGUI and the rest through
 * lazy getters, most of which also set a component name. Texts for named labels are injected from
 * the application resource map. The value labels are public, so their texts can be set after
 * construction.
 */
package hr.obderia.b24.ziisc.ui.components.dialog;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.JideButton;

import hr.obderia.b24.ziisc.ui.components.splash.SplashScreenUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.jdesktop.application.Application;

public class ViewConfigDialog extends JDialog {
    /**
     * Every display field is a JLabel, including the ones named TextField, so nothing in the
     * dialog is editable.
     */
    public JLabel serviceURLLabel;
    public JLabel serviceURLValue;
    public JLabel sigKSValue;
    public JLabel authKSValue;
    public JLabel authKSLabel;
    public JLabel authKeyLabel;
    /**
     * The two button groups are created only by their getters.
     */
    public ButtonGroup authRadioGroup;
    public JLabel sigKeyLabel;
    public ButtonGroup sigRadioGroup;
    public JLabel sigKSLabel;
    public JLabel proxyUserTextField;
    public JLabel proxyPortTextField;
    public JLabel proxyHostTextField;
    public JLabel serviceProxyValue;
    public JLabel crlProxyValue;
    public JLabel crlProxyLabel;
    public JLabel serviceProxyLabel;
    public JLabel proxyUserLabel;
    public JLabel proxyPortLabel;
    public JLabel proxyHostLabel;
    public JideButton cancelButton;

    public ViewConfigDialog(JFrame frame) {
        super(frame);
        // The splash screen is closed only after initGUI returns, so it stays visible while the
        // dialog is built.
        initGUI();
        // iskljuciti spashscreen!
        SplashScreenUtil.closeSplashScreen();
    }

    private void initGUI() {
        try {
            // Column 2 (80dlu) holds the names and column 4 (252dlu) the values. The even rows 2
            // through 18 hold, in order: the service URL, sigKS, authKS, service proxy, CRL proxy,
            // proxy host, port, user, and the button.
            FormLayout thisLayout = new FormLayout(
                    "max(p;5dlu), 80dlu, 5dlu, 252dlu, 5dlu",
                    "max(p;5dlu), max(p;5dlu), max(p;5dlu), max(p;15dlu), 5dlu, max(p;15dlu), 5dlu, max(p;15dlu), 5dlu, max(p;15dlu), 5dlu, max(p;15dlu), 5dlu, max(p;15dlu), 5dlu, max(p;15dlu), 5dlu, max(p;15dlu), 5dlu");
            getContentPane().setLayout(thisLayout);
            getContentPane().add(getSigKeyLabel(), new CellConstraints("4, 4, 1, 1, default, default"));
            getContentPane().add(getAuthKeyLabel(), new CellConstraints("4, 6, 1, 1, default, default"));
            serviceURLLabel = new JLabel();
            getContentPane().add(serviceURLLabel, new CellConstraints("2, 2, 1, 1, default, default"));
            serviceURLLabel.setName("serviceURLLabel");
            serviceURLValue = new JLabel();
            getContentPane().add(serviceURLValue, new CellConstraints("4, 2, 1, 1, default, default"));
            serviceURLValue.setName("serviceURLValue");
            cancelButton = new JideButton();
            // Closing only disposes the dialog; nothing is saved.
            cancelButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
            getContentPane().add(cancelButton, new CellConstraints("4, 18, 1, 1, right, default"));
            cancelButton.setName("cancelButton");
            proxyHostLabel = new JLabel();
            getContentPane().add(proxyHostLabel, new CellConstraints("2, 12, 1, 1, default, default"));
            proxyHostLabel.setName("proxyHostLabel");
            proxyPortLabel = new JLabel();
            getContentPane().add(proxyPortLabel, new CellConstraints("2, 14, 1, 1, default, default"));
            proxyPortLabel.setName("proxyPortLabel");
            proxyUserLabel = new JLabel();
            getContentPane().add(proxyUserLabel, new CellConstraints("2, 16, 1, 1, default, default"));
            proxyUserLabel.setName("proxyUserLabel");
            proxyHostTextField = new JLabel();
            getContentPane().add(proxyHostTextField, new CellConstraints("4, 12, 1, 1, default, default"));
            proxyHostTextField.setName("proxyHostTextField");
            proxyPortTextField = new JLabel();
            getContentPane().add(proxyPortTextField, new CellConstraints("4, 14, 1, 1, default, default"));
            proxyPortTextField.setName("proxyPortTextField");
            proxyUserTextField = new JLabel();
            getContentPane().add(proxyUserTextField, new CellConstraints("4, 16, 1, 1, default, default"));
            proxyUserTextField.setName("proxyUserTextField");
            sigKSLabel = new JLabel();
            getContentPane().add(sigKSLabel, new CellConstraints("2, 4, 1, 1, default, default"));
            getContentPane().add(getSigKSValue(), new CellConstraints("4, 4, 1, 1, default, default"));
            getContentPane().add(getAuthKSLabel(), new CellConstraints("2, 6, 1, 1, default, default"));
            getContentPane().add(getAuthKSValue(), new CellConstraints("4, 6, 1, 1, default, default"));
            getContentPane().add(getServiceProxyLabel(), new CellConstraints("2, 8, 1, 1, default, default"));
            getContentPane().add(getCrlProxyLabel(), new CellConstraints("2, 10, 1, 1, default, default"));
            getContentPane().add(getServiceProxyValue(), new CellConstraints("4, 8, 1, 1, default, default"));
            getContentPane().add(getCrlProxyValue(), new CellConstraints("4, 10, 1, 1, default, default"));

            // The name is set after the label is added but before injectComponents, which matches
            // components by name.
            sigKSLabel.setName("sigKSLabel");

            // Injection runs before pack(), but setSize(538, 305) then replaces the packed size.
            Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
            pack();
            setSize(538, 305);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each getter creates its component on the first call and returns the same instance
     * afterwards.
     */
    private ButtonGroup getSigRadioGroup() {
        if (sigRadioGroup == null) {
            sigRadioGroup = new ButtonGroup();
        }
        return sigRadioGroup;
    }

    private ButtonGroup getAuthRadioGroup() {
        if (authRadioGroup == null) {
            authRadioGroup = new ButtonGroup();
        }
        return authRadioGroup;
    }

    /**
     * Unlike the value getters, this getter sets no component name, so resource injection leaves
     * this label's text empty.
     */
    private JLabel getSigKeyLabel() {
        if (sigKeyLabel == null) {
            sigKeyLabel = new JLabel();
        }
        return sigKeyLabel;
    }

    private JLabel getAuthKeyLabel() {
        if (authKeyLabel == null) {
            authKeyLabel = new JLabel();
        }
        return authKeyLabel;
    }

    /**
     * The name is set only on creation; that is enough because injection runs once, after every
     * getter has been called.
     */
    private JLabel getSigKSValue() {
        if (sigKSValue == null) {
            sigKSValue = new JLabel();
            sigKSValue.setName("sigKSValue");
        }
        return sigKSValue;
    }

    private JLabel getAuthKSLabel() {
        if (authKSLabel == null) {
            authKSLabel = new JLabel();
            authKSLabel.setName("authKSLabel");
        }
        return authKSLabel;
    }

    private JLabel getAuthKSValue() {
        if (authKSValue == null) {
            authKSValue = new JLabel();
            authKSValue.setName("authKSValue");
        }
        return authKSValue;
    }

    private JLabel getServiceProxyLabel() {
        if (serviceProxyLabel == null) {
            serviceProxyLabel = new JLabel();
            serviceProxyLabel.setName("serviceProxyLabel");
        }
        return serviceProxyLabel;
    }

    private JLabel getCrlProxyLabel() {
        if (crlProxyLabel == null) {
            crlProxyLabel = new JLabel();
            crlProxyLabel.setName("crlProxyLabel");
        }
        return crlProxyLabel;
    }

    private JLabel getServiceProxyValue() {
        if (serviceProxyValue == null) {
            serviceProxyValue = new JLabel();
            serviceProxyValue.setName("serviceProxyValue");
        }
        return serviceProxyValue;
    }

    private JLabel getCrlProxyValue() {
        if (crlProxyValue == null) {
            crlProxyValue = new JLabel();
            crlProxyValue.setName("crlProxyValue");
        }
        return crlProxyValue;
    }
}
