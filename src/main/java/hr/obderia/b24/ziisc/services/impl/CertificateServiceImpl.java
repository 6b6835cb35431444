/*
 * Builds certificate choices from a key store's private-key entries and turns the chosen alias
 * into a signing builder or a saved certificate file. showNonRepudiationCertificateDialog keeps
 * only certificates that are valid at the server time, carry non-repudiation key usage and match a
 * configured policy, then opens a modal dialog pre-filled with the configured production place.
 * getSignatureBuilder later reads the alias from its params and the place from the static fields.
 * chooseAlias serves the save and authentication pickers, and signature checks use one static
 * trust store loaded when the class initializes.
 */
package hr.obderia.b24.ziisc.services.impl;

import hr.obderia.b24.ziisc.services.CertificateService;
import hr.obderia.b24.ziisc.ui.components.configurator.ConfigureHandler;
import hr.obderia.b24.ziisc.ui.components.dialog.SignatureDialog;
import hr.obderia.b24.ziisc.ui.controller.Controller;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import net.croz.pki.signature.xml.SignatureBuilder;
import net.croz.pki.signature.xml.SignatureFactory;
import net.croz.pki.signature.xml.validation.SignatureValidationResult;
import net.croz.pki.signature.xml.validation.SignatureValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.w3c.dom.Node;

/**
 * Certificate service over a PKCS#11 key store (card or soft token) and the trust store
 * conf/truststore.jks.
 */
public class CertificateServiceImpl implements CertificateService {
	private Log log = LogFactory.getLog(CertificateServiceImpl.class);

	/**
	 * Extended key usage value for TLS client authentication; chooseAlias compares it with the
	 * strings getExtendedKeyUsage returns.
	 */
	private static final String CLIENT_AUTH = "1.3.6.1.5.5.7.3.2";

	// production place of the signature, set by the signature dialog
	public static String s_city;
	public static String s_state;
	public static String s_code;
	public static String s_country;

	/**
	 * Loaded once when the class initializes, so ConfigureHandler.truststoreFile must already
	 * point at the file; a later change to that field has no effect here.
	 */
	public static KeyStore trustKeyStore = loadTrustKeyStore();

	private ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(CertificateService.class);

	/**
	 * A missing or unreadable trust store gives an empty one, which trusts nothing.
	 */
	private static KeyStore loadTrustKeyStore() {
		try {
			KeyStore keyStore = KeyStore.getInstance("JKS");
			try (FileInputStream in = new FileInputStream(ConfigureHandler.truststoreFile)) {
				keyStore.load(in, null);
			} catch (Exception e) {
				LogFactory.getLog(CertificateServiceImpl.class).error("Can't load " + ConfigureHandler.truststoreFile, e);
				keyStore.load(null, null);
			}
			return keyStore;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void showNonRepudiationCertificateDialog(KeyStore keystore, Calendar serverTime) {
		// Cleared first so that a Cancel, or closing the dialog, cannot leave the result of an
		// earlier signing in place.
		Controller.getInstance().signatureDialogParams = null;
		SignatureDialog dialog = new SignatureDialog(Controller.getInstance().mainFrame, serverTime);
		dialog.aliasMap = new HashMap<String, String>();
		ArrayList<String> invalid = new ArrayList<String>();
		// Each key entry goes to exactly one list: the signing choices keyed by description, or
		// the invalid list. The HashMap gives the combo box no fixed order, and two certificates
		// with the same subject and serial collapse into one entry, the later alias winning.
		for (String alias : getKeyAliases(keystore)) {
			X509Certificate certificate = getCertificate(keystore, alias);
			if (isNonRepudiation(certificate, serverTime)) {
				dialog.aliasMap.put(describe(certificate), alias);
			} else {
				invalid.add(describe(certificate));
			}
		}
		dialog.certificateComboBox.setModel(new DefaultComboBoxModel(dialog.aliasMap.keySet().toArray()));
		dialog.invalidCertList.setModel(new DefaultComboBoxModel(invalid.toArray()));
		dialog.cityTextField.setText(ConfigureHandler.CONFIG_SPP_CITY);
		dialog.stateTextField.setText(ConfigureHandler.CONFIG_SPP_STATE);
		dialog.codeTextField.setText(ConfigureHandler.CONFIG_SPP_CODE);
		dialog.countryTextField.setText(ConfigureHandler.CONFIG_SPP_COUNTRY);
		dialog.setTitle(resourceMap.getString("signatureDialogTitle"));
		// Modal, so setVisible blocks until the dialog closes and the caller can read
		// signatureDialogParams right after this method returns.
		dialog.setModal(true);
		dialog.setLocationRelativeTo(Controller.getInstance().mainFrame);
		dialog.setVisible(true);
	}

	@Override
	public SignatureBuilder getSignatureBuilder(HashMap<String, String> params, KeyStore keystore, Calendar serverTime) {
		// Only the "alias" entry of params is read; the production place comes from the static
		// fields, so they must be set before this call.
		String alias = params.get("alias");
		try {
			// No password is passed to getKey; a missing key, a wrong key type or a builder
			// failure is logged and gives null, so callers must check for it.
			return SignatureFactory.newXadesSignatureBuilder((PrivateKey) keystore.getKey(alias, null), getCertificate(keystore, alias))
					.withSigningTime(serverTime)
					.withSignaturePolicy(ConfigureHandler.CONFIG_POLICY_IDENTIFIER, ConfigureHandler.CONFIG_POLICY_DIGEST)
					.withProductionPlace(s_city, s_state, s_code, s_country);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}

	@Override
	public SignatureValidationResult getSignatureValidationResult(Node signatureNode, boolean xades) {
		return new SignatureValidator(trustKeyStore).validate(signatureNode, xades);
	}

	@Override
	public void showCertificateDialog(KeyStore keystore) {
		String alias = chooseAlias(keystore, false, resourceMap.getString("saveCertTitle"));
		if (alias == null) {
			return;
		}
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setSelectedFile(new File(alias + ".cer"));
		if (fileChooser.showSaveDialog(Controller.getInstance().mainFrame) == JFileChooser.APPROVE_OPTION) {
			try {
				Controller.getInstance().fileService.saveFile(fileChooser.getSelectedFile(), getCertificate(keystore, alias).getEncoded());
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
	}

	@Override
	public String showAuthenticationCertificateDialog(KeyStore keystore) {
		return chooseAlias(keystore, true, resourceMap.getString("authCertTitle"));
	}

	/**
	 * Lets the user pick one of the key store's certificates (with clientAuth only those for client
	 * authentication); null when there is none or on cancel.
	 */
	private String chooseAlias(KeyStore keystore, boolean clientAuth, String title) {
		// Insertion order keeps the key store's alias order, so the preselected first item is the
		// first matching certificate; equal descriptions collapse into one choice.
		LinkedHashMap<String, String> choices = new LinkedHashMap<String, String>();
		for (String alias : getKeyAliases(keystore)) {
			X509Certificate certificate = getCertificate(keystore, alias);
			try {
				// Without clientAuth every key entry qualifies; with it, a certificate lacking the
				// extension is skipped, and one whose extension cannot be parsed is skipped after
				// a debug log.
				if (!clientAuth || (certificate.getExtendedKeyUsage() != null && certificate.getExtendedKeyUsage().contains(CLIENT_AUTH))) {
					choices.put(describe(certificate), alias);
				}
			} catch (Exception e) {
				log.debug(e.getMessage(), e);
			}
		}
		if (choices.isEmpty()) {
			JOptionPane.showMessageDialog(Controller.getInstance().mainFrame, resourceMap.getString("noCertMsg"));
			return null;
		}
		Object[] texts = choices.keySet().toArray();
		Object choice = JOptionPane.showInputDialog(Controller.getInstance().mainFrame, resourceMap.getString("selectCertMsg"),
				title, JOptionPane.QUESTION_MESSAGE, null, texts, texts[0]);
		// Cancel makes the input dialog return null, and looking up null finds no entry, so the
		// method returns null.
		return choices.get(choice);
	}

	private ArrayList<String> getKeyAliases(KeyStore keystore) {
		ArrayList<String> aliases = new ArrayList<String>();
		try {
			// Only key entries whose certificate is X.509 are kept, which the cast in
			// getCertificate depends on; an error part way through returns the aliases found so
			// far.
			for (String alias : Collections.list(keystore.aliases())) {
				if (keystore.isKeyEntry(alias) && keystore.getCertificate(alias) instanceof X509Certificate) {
					aliases.add(alias);
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return aliases;
	}

	private X509Certificate getCertificate(KeyStore keystore, String alias) {
		try {
			return (X509Certificate) keystore.getCertificate(alias);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String describe(X509Certificate certificate) {
		// RFC 2253 subject name plus the decimal serial, e.g. "CN=Test,O=Example [4660]"; the same
		// string is shown to the user and is the map key back to the alias.
		return certificate.getSubjectX500Principal().getName() + " [" + certificate.getSerialNumber() + "]";
	}

	/**
	 * A signing certificate: non-repudiation key usage, valid at the server time, and one of the
	 * allowed certificate policies.
	 */
	private boolean isNonRepudiation(X509Certificate certificate, Calendar serverTime) {
		try {
			certificate.checkValidity(serverTime.getTime());
		} catch (Exception e) {
			return false;
		}
		boolean[] keyUsage = certificate.getKeyUsage();
		byte[] policies = certificate.getExtensionValue("2.5.29.32");
		// Index 1 of the key usage bits is nonRepudiation; a certificate without key usage or
		// without the certificate policies extension is rejected.
		if (keyUsage == null || !keyUsage[1] || policies == null) {
			return false;
		}
		// The configured list is comma separated and trimmed, so "1.2.3, 1.2.840" tests both; the
		// first one whose encoding occurs in the extension accepts the certificate.
		for (String policy : ConfigureHandler.CONFIG_ALLOWED_CERTIFICATE_POLICIES.split(",")) {
			// ISO-8859-1 turns each byte into the char of the same value, so contains finds the
			// encoded identifier as a byte sequence anywhere in the extension.
			if (new String(policies, StandardCharsets.ISO_8859_1).contains(encodeOid(policy.trim()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The DER encoding (tag, length, value) of an object identifier, as it stands in the policies
	 * extension; one byte a character.
	 */
	private String encodeOid(String oid) {
		// Worked example: "1.2.840" gives first arc 40*1+2=42, byte 0x2A; 840 is 6*128+72, bytes
		// 0x86 0x48; with tag 0x06 and length 3 the result is 06 03 2A 86 48.
		String[] arcs = oid.split("\\.");
		StringBuilder value = new StringBuilder();
		for (int i = 1; i < arcs.length; i++) {
			long arc = (i == 1) ? 40 * Long.parseLong(arcs[0]) + Long.parseLong(arcs[1]) : Long.parseLong(arcs[i]);
			int shift = 63;
			while (shift > 0 && (arc >> shift) == 0) {
				shift -= 7;
			}
			for (; shift > 0; shift -= 7) {
				value.append((char) (0x80 | ((arc >> shift) & 0x7f)));
			}
			value.append((char) (arc & 0x7f));
		}
		return (char) 6 + "" + (char) value.length() + value;
	}
}
