package hr.obderia.b24.ziisc.services;

import java.security.KeyStore;
import java.util.Calendar;
import java.util.HashMap;

import net.croz.pki.signature.xml.SignatureBuilder;
import net.croz.pki.signature.xml.validation.SignatureValidationResult;

import org.w3c.dom.Node;

/**
 * Choosing certificates from a key store, signing and checking signatures.
 */
public interface CertificateService {

	/**
	 * Opens the modal signature dialog; OK sets Controller.signatureDialogParams, Cancel leaves it
	 * null.
	 */
	public void showNonRepudiationCertificateDialog(KeyStore keystore, Calendar serverTime);

	public SignatureBuilder getSignatureBuilder(HashMap<String, String> params, KeyStore keystore, Calendar serverTime);

	/**
	 * true checks a client's XAdES signature with its countersignatures, false a plain signature.
	 */
	public SignatureValidationResult getSignatureValidationResult(Node signatureNode, boolean xades);

	public void showCertificateDialog(KeyStore keystore);

	/**
	 * @return the alias of the chosen client authentication certificate, or null
	 */
	public String showAuthenticationCertificateDialog(KeyStore keystore);

}
