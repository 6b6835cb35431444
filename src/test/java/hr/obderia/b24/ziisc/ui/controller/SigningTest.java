/*
 * Signs drafts through an open document's form and checks what is saved, shown and validated.
 * startSigning answers the authentication and PIN prompts, the signature dialog confirms the place
 * fields, and save writes the file. The sign helpers skip the form: they build
 * controller.signatureBuilder for a chosen key store and time and call signAndSaveDocument.
 * ServiceTest uses the same helpers. Tests that change static settings (the card flag, the trust
 * store) put them back in finally blocks. Each test works on its own draft written in prepare.
 */
package hr.obderia.b24.ziisc.ui.controller;

import static hr.obderia.b24.ziisc.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hr.obderia.b24.ziisc.GuiTestSupport;
import hr.obderia.b24.ziisc.services.impl.CertificateServiceImpl;
import hr.obderia.b24.ziisc.services.impl.PrivateKeyStoreUtil;
import hr.obderia.b24.ziisc.ui.components.configurator.ConfigureHandler;
import hr.obderia.b24.ziisc.ui.components.frame.panel.BasicDocumentForm;
import hr.obderia.b24.ziisc.ui.components.frame.panel.MainDocumentPanel;
import hr.obderia.b24.ziisc.ui.components.frame.view.DocumentsTable;

import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import net.croz.pki.certificate.validation.CertificateValidationResult.CertificateValidity;
import net.croz.pki.signature.xml.validation.SignatureValidationResult;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Signing drafts with the test token (SoftHSM, see stubs/setup-token.sh), removing and checking
 * signatures, and saving a certificate.
 */
class SigningTest {

	/**
	 * The subject of the card's signing certificate as the program shows it in the status pane and
	 * in the signer column.
	 */
	static final String SIGNER = "CN=Ivan Horvat (potpis),O=Test d.o.o.,C=HR";
	static DocumentsTable table;

	@BeforeAll
	static void prepare() throws Exception {
		configure();
		for (String name : new String[] { "potpis", "soft", "odustani", "mjesto", "ukloni", "izmijeni", "nepouzdan", "obrt" }) {
			writeDocument(new File(documents, "drafts"), name, "NCTSHR", "IE015", "sadrzaj " + name);
		}
		GuiTestSupport.start();
		table = controller.documentContentPanel.listDocumentsPanel.documentsTable;
	}

	@AfterAll
	static void end() {
		shutdown();
	}

	/**
	 * Sign: the service's server time first (its PIN and, once, the authentication certificate;
	 * no service here), then the signing PIN.
	 */
	static void startSigning(BasicDocumentForm form, String signingPin) throws Exception {
		// Queued with later so this thread stays free to answer the prompts the click opens.
		later(() -> form.signatureButton.doClick());
		answerAuthentication();
		answerPin(signingPin);
	}

	/**
	 * Signs and saves an open draft with the card; returns the saved file.
	 */
	static File signAndSave(MainDocumentPanel panel) throws Exception {
		// The form's buttons and fields are read from the panel each time, so the returned file is
		// the one the panel has open.
		BasicDocumentForm form = panel.documentTabbedPanel.basicDocumentForm;
		startSigning(form, PIN);
		Dialog signature = dialog();
		assertEquals("Potpisivanje dokumenta", signature.getTitle());
		click(signature, "Potpi\u0161i");
		later(() -> form.saveButton.doClick());
		idle();
		return panel.documentFile;
	}

	/**
	 * Clicks the client signature's status pane; returns the details dialog it opens.
	 */
	static Dialog details(MainDocumentPanel panel) throws Exception {
		// A synthetic single click at (5, 5) on the status pane, dispatched on the event thread,
		// opens the details dialog.
		later(() -> panel.signaturesStatusPanel.clientSignature.dispatchEvent(
				new MouseEvent(panel.signaturesStatusPanel.clientSignature, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		return dialog();
	}

	static Node signatureOf(File file) {
		// Returns the first xmldsig Signature element in document order, or null when the file has
		// none.
		return controller.fileService.openAsDocument(file, true)
				.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature").item(0);
	}

	@Test
	void aSignedDraftIsSavedSignedListedWithItsSignerAndLocked() throws Exception {
		MainDocumentPanel panel = open("Nacrti", "potpis.b2g");
		BasicDocumentForm form = panel.documentTabbedPanel.basicDocumentForm;
		File file = signAndSave(panel);
		assertNotNull(controller.fileService.loadB2GDocument(file).getSignature());
		Document document = controller.fileService.openAsDocument(file, true);
		// The place written into the signature is the configured city, and the policy identifier
		// is the configured one.
		assertEquals("Zagreb", document.getElementsByTagName("xades:City").item(0).getTextContent());
		assertEquals(ConfigureHandler.CONFIG_POLICY_IDENTIFIER, document.getElementsByTagName("xades:Identifier").item(0).getTextContent());
		// A signed draft is locked: the signature button offers removal, and the description and
		// save are disabled.
		assertEquals("Obri\u0161i potpis", form.signatureButton.getText());
		assertFalse(form.descriptionTextField.isEnabled());
		assertFalse(form.saveButton.isEnabled());

		later(() -> panel.signaturesStatusPanel.verifyClientSignatureButton.doClick());
		idle();
		String status = panel.signaturesStatusPanel.clientSignature.getText();
		assertTrue(status.contains(SIGNER), status);
		assertTrue(panel.signaturesStatusPanel.sendButton.isEnabled());
		Dialog details = details(panel);
		assertEquals("Detalji provjere potpisa", details.getTitle());
		click(details, "OK");

		click(controller.navigatorButtonPanel, "Nacrti");
		int row = row(table, "potpis.b2g");
		// Column 4 of the drafts list shows the signer, and column 5 ticks the signed draft for
		// sending.
		assertEquals(SIGNER, onEdt(() -> table.getValueAt(row, 4)));
		assertEquals(Boolean.TRUE, onEdt(() -> table.getValueAt(row, 5)));
	}

	@Test
	void theSoftKeystoreSignsToo() throws Exception {
		// The card flag is static, so it is restored in finally whether or not the check passes.
		ConfigureHandler.CONFIG_USE_CARD_FOR_SIGNATURE = false;
		try {
			File file = signAndSave(open("Nacrti", "soft.b2g"));
			assertTrue(controller.certificateService.getSignatureValidationResult(signatureOf(file), true).isValid());
		} finally {
			ConfigureHandler.CONFIG_USE_CARD_FOR_SIGNATURE = true;
		}
	}

	@Test
	void aWrongPinShowsItsMessageAndCancelSignsNothing() throws Exception {
		MainDocumentPanel panel = open("Nacrti", "odustani.b2g");
		BasicDocumentForm form = panel.documentTabbedPanel.basicDocumentForm;
		startSigning(form, "0000");
		Dialog wrong = dialog();
		// A wrong PIN gets its own message and leaves the panel unsigned.
		assertEquals("Pogre\u0161an pin!", message(wrong));
		click(wrong, "OK");
		assertFalse(panel.isSigned);

		later(() -> form.signatureButton.doClick());
		answerAuthentication();
		// Cancelling the PIN prompt ends signing with no further dialog, and the button still
		// offers to sign.
		click(dialog(), "CANCEL");
		idle();
		assertTrue(noDialog());
		assertFalse(panel.isSigned);
		assertEquals("Potpi\u0161i", form.signatureButton.getText());
	}

	@Test
	void everyPlaceFieldMustBeFilledAndCancelLeavesTheDraftUnsigned() throws Exception {
		MainDocumentPanel panel = open("Nacrti", "mjesto.b2g");
		startSigning(panel.documentTabbedPanel.basicDocumentForm, PIN);
		Dialog signature = dialog();
		// The city field is found by its prefilled value and emptied, so the signature dialog must
		// refuse to sign.
		JTextField city = find(signature, JTextField.class, f -> "Zagreb".equals(f.getText()));
		onEdt(() -> city.setText(""));
		click(signature, "Potpi\u0161i");
		Dialog refused = dialog();
		assertEquals("Sva polja moraju biti popunjena!", message(refused));
		click(refused, "OK");
		// After the refusal, the signature dialog stays open for correction.
		assertTrue(signature.isShowing());
		click(signature, "Odustani");
		// Cancelling clears the controller's pending signature parameters.
		assertNull(controller.signatureDialogParams);
		assertFalse(panel.isSigned);
	}

	@Test
	void aRemovedSignatureIsSavedUnsigned() throws Exception {
		File file = signAndSave(open("Nacrti", "ukloni.b2g"));
		// The draft is opened again after saving, so the form shows the signed state loaded from
		// the file.
		MainDocumentPanel panel = open("Nacrti", "ukloni.b2g");
		BasicDocumentForm form = panel.documentTabbedPanel.basicDocumentForm;
		assertEquals("Obri\u0161i potpis", form.signatureButton.getText());
		later(() -> form.signatureButton.doClick());
		idle();
		// Removing the signature unlocks the form, and the file is unsigned only after save.
		assertTrue(form.saveButton.isEnabled());
		later(() -> form.saveButton.doClick());
		idle();
		assertNull(controller.fileService.loadB2GDocument(file).getSignature());
		assertEquals("Potpi\u0161i", form.signatureButton.getText());
	}

	@Test
	void aChangedDocumentFailsTheCheckWithItsErrorInCroatian() throws Exception {
		File file = signAndSave(open("Nacrti", "izmijeni.b2g"));
		// The saved content is changed after signing. The signer can still be read, but the check
		// fails and sending stays disabled.
		Files.writeString(file.toPath(), Files.readString(file.toPath()).replace("sadrzaj izmijeni", "drugi sadrzaj"));
		MainDocumentPanel panel = open("Nacrti", "izmijeni.b2g");
		later(() -> panel.signaturesStatusPanel.verifyClientSignatureButton.doClick());
		idle();
		assertTrue(panel.signaturesStatusPanel.clientSignature.getText().contains(SIGNER));
		assertFalse(panel.signaturesStatusPanel.sendButton.isEnabled());
		Dialog details = details(panel);
		assertTrue(message(details).contains("Potpisani sadr\u017eaj je promijenjen."), message(details));
		click(details, "OK");
	}

	@Test
	void anUntrustedOrExpiredSignerIsNotValid() throws Exception {
		File file = signAndSave(open("Nacrti", "nepouzdan.b2g"));
		KeyStore trusted = CertificateServiceImpl.trustKeyStore;
		// An empty key store loaded with null input trusts nothing. The signature math still
		// checks out, but the certificate is marked invalid as untrusted.
		KeyStore empty = KeyStore.getInstance("JKS");
		empty.load(null, null);
		CertificateServiceImpl.trustKeyStore = empty;
		try {
			SignatureValidationResult untrusted = controller.certificateService.getSignatureValidationResult(signatureOf(file), true);
			assertTrue(untrusted.isSignatureValid());
			assertEquals(CertificateValidity.INVALID, untrusted.getCertificateValidity());
			assertEquals("certificate.untrusted", untrusted.getCertificateValidationResult().getErrors()[0].getDescription());
		} finally {
			// The static trust store is restored before anything else validates.
			CertificateServiceImpl.trustKeyStore = trusted;
		}

		// a signing time after the certificate's end
		sign(new File(documents, "drafts/mjesto.b2g"), new File(dir, "kasno.b2g"), new GregorianCalendar(2040, 0, 1));
		// The signing time lies after the certificate's end. The signed copy goes to dir, so no
		// draft changes, and it validates as expired although the signature itself is intact.
		SignatureValidationResult expired = controller.certificateService.getSignatureValidationResult(signatureOf(new File(dir, "kasno.b2g")), true);
		assertTrue(expired.isSignatureValid());
		assertFalse(expired.isValid());
		assertEquals("certificate.expired", expired.getCertificateValidationResult().getErrors()[0].getDescription());
	}

	/**
	 * Signs a draft into the target through the program's own classes: the card's key store (PIN
	 * answered), the certificate service's builder and Controller.signAndSaveDocument.
	 */
	static void sign(File draft, File target, Calendar time) throws Exception {
		// The one-element array lets the lambda store the key store. The PIN prompt it raises is
		// answered here, and waitFor holds until loading is done.
		KeyStore[] token = new KeyStore[1];
		later(() -> token[0] = new PrivateKeyStoreUtil(PrivateKeyStoreUtil.CARD_KEYSTORE).initPrivateKeystore());
		answerPin(PIN);
		waitFor(() -> token[0] != null);
		sign(draft, target, time, token[0], "sign");
	}

	static void sign(File draft, File target, Calendar time, KeyStore keystore, String alias) throws Exception {
		// The builder finds the signing key by the "alias" entry.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("alias", alias);
		// The place fields come from the configured values, so no signature dialog is needed.
		CertificateServiceImpl.s_city = ConfigureHandler.CONFIG_SPP_CITY;
		CertificateServiceImpl.s_state = ConfigureHandler.CONFIG_SPP_STATE;
		CertificateServiceImpl.s_code = ConfigureHandler.CONFIG_SPP_CODE;
		CertificateServiceImpl.s_country = ConfigureHandler.CONFIG_SPP_COUNTRY;
		// The signing time passed in becomes the time in the signature, which lets a test sign at
		// a time after the certificate's end.
		controller.signatureBuilder = controller.certificateService.getSignatureBuilder(params, keystore, time);
		controller.signAndSaveDocument(target, "RequestHeaderId", "ContentId", controller.fileService.openAsDocument(draft, true));
	}

	@Test
	void theDetailsShowTheSignersNamesAsWritten() throws Exception {
		// a signer whose organisation is written with angle brackets, in a key store of its own
		File store = new File(dir, "obrt.p12");
		// keytool makes a key pair whose organisation holds escaped angle brackets. Its output is
		// merged into the input stream for the failure message.
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
				"-alias", "obrt", "-keyalg", "RSA", "-dname", "CN=Ivan Horvat, O=Horvat \\<Obrt\\>, C=HR", "-storetype", "PKCS12",
				"-keystore", store.getPath(), "-storepass", "lozinka").redirectErrorStream(true).start();
		assertEquals(0, keytool.waitFor(), new String(keytool.getInputStream().readAllBytes()));
		KeyStore file = KeyStore.getInstance("PKCS12");
		file.load(Files.newInputStream(store.toPath()), "lozinka".toCharArray());
		// The key is copied into an in-memory key store under an empty key password and handed to
		// sign under the alias "obrt".
		KeyStore keystore = KeyStore.getInstance("PKCS12");
		keystore.load(null, null);
		keystore.setKeyEntry("obrt", file.getKey("obrt", "lozinka".toCharArray()), new char[0], file.getCertificateChain("obrt"));
		File draft = new File(documents, "drafts/obrt.b2g");
		sign(draft, draft, new GregorianCalendar(), keystore, "obrt");

		MainDocumentPanel panel = open("Nacrti", "obrt.b2g");
		later(() -> panel.signaturesStatusPanel.verifyClientSignatureButton.doClick());
		idle();
		Dialog details = details(panel);
		JLabel label = find(details, JLabel.class, l -> String.valueOf(l.getText()).startsWith("<html>"));
		// The HTML label's text is read from its rendered view, so markup is parsed and the check
		// sees the names as displayed.
		javax.swing.text.Document shown = ((View) label.getClientProperty(BasicHTML.propertyKey)).getDocument();
		String text = shown.getText(0, shown.getLength());
		click(details, "OK");
		// The subject must appear both in quoted form with plain brackets and in its escaped form.
		assertTrue(text.contains("Subject: CN=Ivan Horvat, O=\"Horvat <Obrt>\", C=HR") && text.contains("O=Horvat \\<Obrt\\>"), text);
	}

	@Test
	void aCertificateFromTheCardIsSavedForKeytool() throws Exception {
		File saved = new File(dir, "potpis.cer");
		later(() -> controller.doHelpSaveCert());
		answerPin(PIN);
		Dialog choice = dialog();
		assertEquals("Spremanje certifikata", choice.getTitle());
		click(choice, "OK");
		// The chosen file is then printed by keytool. Exit code 0 and the signer's name in the
		// output show the saved certificate can be read.
		chooseFile(dialog(), saved);
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-printcert", "-file",
				saved.getPath()).redirectErrorStream(true).start();
		String printed = new String(keytool.getInputStream().readAllBytes());
		assertEquals(0, keytool.waitFor(), printed);
		assertTrue(printed.contains("Ivan Horvat"), printed);
	}
}
