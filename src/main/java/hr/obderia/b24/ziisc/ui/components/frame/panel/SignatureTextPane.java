package hr.obderia.b24.ziisc.ui.components.frame.panel;

import hr.obderia.b24.ziisc.ui.controller.Controller;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import net.croz.pki.certificate.validation.CertificateValidationError;
import net.croz.pki.certificate.validation.CertificateValidationResult;
import net.croz.pki.signature.xml.validation.SignatureValidationError;
import net.croz.pki.signature.xml.validation.SignatureValidationResult;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.application.Application;

/**
 * Provides a specialized text pane that can provide information about the
 * results of running a <code>SignatureValidator</code> over a document.
 */
public class SignatureTextPane
    extends JTextPane
{
    /**
     * The logger.
     */
    private Log log;

    /**
     * The string value of the newline character sequence.
     */
    private String newline;

    /**
     * The default style the text styles are based on.
     */
    private Style def;

    /**
     * The <code>StyledDocument</code> for the text pane
     */
    private StyledDocument doc;

    /**
     * The background image showing the validation outcome
     */
    private Image backgroundImage;

    /**
     * The <code>SignatureValidationResult</code>
     */
    private SignatureValidationResult m_signatureValidationResult;

    /**
     * Creates an instance of <code>SignatureTextPane</code>.
     */
    public SignatureTextPane() {
        super();
        log = LogFactory.getLog(SignatureTextPane.class);
        newline = "\n";
        // Base style that the "subject" and "serial" styles in write derive from.
        def = StyleContext.getDefaultStyleContext().getStyle(
            StyleContext.DEFAULT_STYLE);
        doc = this.getStyledDocument();
        setEditable(false);
        Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(this);
        // The cursor change and the details dialog only take effect once writeSignatureStatus has
        // stored a result. Before that, the mouse events do nothing.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                if (m_signatureValidationResult != null) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR ));
                }
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (m_signatureValidationResult != null) {
                    Properties properties = new Properties();
                    try (InputStream messages = getClass().getResourceAsStream(
                            "resources/SignatureValidationErrorMessages.properties")) {
                        // Maps error descriptions to display messages. If loading fails, the map
                        // stays empty and every message falls back to the raw description.
                        properties.load(messages);
                    } catch (IOException e1) {
                        log.error("Can't find SignatureValidationErrorMessages.properties!");
                    }
                    X509Certificate certificate = m_signatureValidationResult.getSigner().getCertificate();
                    SignatureValidationError[] signErrors = m_signatureValidationResult.getErrors();
                    CertificateValidationError[] certErrors = m_signatureValidationResult.getCertificateValidationResult().getErrors();

                    String fields = "<h4>Potpisni certifikat :</h4>"
                        + "Version: <b>" + certificate.getVersion() + "</b><br>"
                        + "Serial number: <b>" + certificate.getSerialNumber() + "</b><br>"
                        + "Signature algorithm: <b>" + certificate.getSigAlgName() + "</b><br>"
                        + "Issuer: <b>" + StringEscapeUtils.escapeHtml(certificate.getIssuerX500Principal().getName()) + "</b><br>"
                        + "Valid from: <b>" + certificate.getNotBefore() + "</b><br>"
                        + "Valid to: <b>" + certificate.getNotAfter() + "</b><br>"
                        + "Subject: <b>" + StringEscapeUtils.escapeHtml(certificate.getSubjectX500Principal().toString()) + "</b><br>"
                        + "Public key: <b>" + certificate.getPublicKey().getAlgorithm() + "</b><br>"
                        + "";

                    // The heading appears only when there is at least one error. Each error is
                    // looked up by its description. A missing or empty entry falls back to the
                    // description itself.
                    String signErr = (signErrors.length>0)?"<h4>Pogre\u0161ke prilikom provjere potpisa:</h4>":"";
                    for(SignatureValidationError err: signErrors) {
                        String value = properties.getProperty(err.getDescription());
                        if(value == null || value.length() == 0) {
                            value = err.getDescription();
                        }
                        signErr+= value + "<br>";
                    }
                    String certErr = (certErrors.length>0)?"<h4>Pogre\u0161ke prilikom provjere certifikata:</h4>":"";
                    for(CertificateValidationError err: certErrors) {
                        String value = properties.getProperty(err.getDescription());
                        if(value == null || value.length() == 0) {
                            value = err.getDescription();
                        }
                        certErr+= value + "<br>";
                    }

                    // The <html> wrapper makes the dialog's label render the tags instead of
                    // showing them as text; the certificate's names are escaped to show as written.
                    String msg = "<html>" + fields + signErr + certErr + "</html>";
                    JOptionPane.showMessageDialog(Controller.getInstance().mainFrame, msg, "Detalji provjere potpisa", JOptionPane.PLAIN_MESSAGE, null);
                }
            }
        });
    }

    /**
     * Write the status information out to the text pane based on the
     * <code>SignatureValidationResult</code> data.
     *
     * @param signatureValidationResult
     *            the <code>SignatureValidationResult</code> from running the
     *            <code>SignatureValidator</code>.
     */
    public void writeSignatureStatus(
        SignatureValidationResult signatureValidationResult) {

        // Keeps the result so that a later click can show its details.
        setBorder(BorderFactory.createRaisedBevelBorder());
        m_signatureValidationResult = signatureValidationResult;

        Toolkit kit = Toolkit.getDefaultToolkit();
        // The OK image needs both a valid signature and a certificate validity of exactly VALID.
        // Any other validity value gives the failure image.
        if(signatureValidationResult.isSignatureValid() 
            && signatureValidationResult.getCertificateValidity() == CertificateValidationResult.CertificateValidity.VALID) {
            // Toolkit images may load asynchronously. paint passes this pane as the image
            // observer, so it is repainted when loading finishes.
            backgroundImage = kit.getImage(getClass().getResource("resources/icons/sign_ok.png"));
        } else {
            backgroundImage = kit.getImage(getClass().getResource("resources/icons/sign_nok.png"));
        }

        X509Certificate certificate = signatureValidationResult.getSigner().getCertificate();
        String subject = certificate.getSubjectX500Principal().getName();
        BigInteger serialNumber = certificate.getSerialNumber();
        write(subject, serialNumber);
    }

    /**
     * Clear information from <code>SignatureTextPane</code> that is redering
     * <code>SignatureValidationResult</code> data.
     */
    public void clearSignatureStatus() {
        // Only the text is cleared. The stored result, image and border are kept, so the image and
        // the click dialog still reflect the last result.
        this.setText(null);
    }

    /**
     * Add text to the output with formatting for display.
     */
    private void write(String subject, BigInteger serialNumber) {

        // Removes earlier content so that repeated calls replace the text rather than appending to
        // it.
        this.setText(null);

        // Two segments: the subject followed by a blank line, then the serial number indented by
        // three spaces.
        String text[] = {subject + newline + newline, "   " + serialNumber.toString()};

        // Paired by index with text. Only as many styles as there are strings are used, so "error"
        // is never applied here.
        String[] styles = {"subject", "serial", "error"};

        Style s;
        s = doc.addStyle("subject", def);
        StyleConstants.setFontFamily(s, "SansSerif");
        StyleConstants.setFontSize(s, 9);

        s = doc.addStyle("serial", def);
        StyleConstants.setFontSize(s, 9);
        StyleConstants.setBold(s, true);
        
        insertStyledText(text, styles);
    }
    
    @Override
    public void paint(Graphics g)  {
        super.paint(g);
        // Drawn after the text and in XOR mode with white, so the image is combined with the text
        // instead of hiding it. The offset of -15 moves the image up 15 pixels.
        g.setXORMode(Color.white);
        g.drawImage(backgroundImage, 0, -15, this);
    }
    
    /**
     * This method inserts styled text from a String array of the strings and a
     * String array of the styles to the end of the styledDocument used by this
     * JTextPane. You can use this method to do styled text insertion once you
     * have created a String array of strings and a String array of styles.
     * 
     * @param strings
     *            The strings of text to be inserted.
     * @param styles
     *            The styles of the text that is to be inserted, with a 1:1
     *            mapping to the strings array.
     */
    private void insertStyledText(String[] strings, String[] styles) {
        // Each string is inserted at the current length, i.e. appended in array order. styles must
        // have at least as many entries as strings. On BadLocationException the remaining strings
        // are skipped.
        try {
            for (int i = 0; i < strings.length; i++) {
                doc.insertString(doc.getLength(), strings[i], doc
                    .getStyle(styles[i]));
            }
        } catch (BadLocationException ble) {
            System.err.println("Couldn't insert initial text into text pane.");
        }
    }
}
