/*
 * Stand-in for the commercial net.croz.pki library (served by no registry): only the members this
 * program calls, doing the work with the JDK (javax.xml.crypto.dsig, PKIX).
 */
package net.croz.pki.signature.xml.validation;

import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import net.croz.pki.certificate.validation.CertificateValidationResult;

public class SignatureValidationResult {

	private boolean signatureValid;
	private Signer signer;
	private SignatureValidationError[] errors;
	private CertificateValidationResult certificateValidationResult;
	private Map<String, SignatureValidationResult> nested;

	SignatureValidationResult(boolean signatureValid, X509Certificate certificate, List<SignatureValidationError> errors,
			CertificateValidationResult certificateValidationResult, Map<String, SignatureValidationResult> nested) {
		this.signatureValid = signatureValid;
		this.signer = new Signer(certificate);
		this.errors = errors.toArray(new SignatureValidationError[errors.size()]);
		this.certificateValidationResult = certificateValidationResult;
		this.nested = nested;
	}

	/**
	 * The signature itself: its references and its SignatureValue (and, for XAdES, its signed
	 * properties).
	 */
	public boolean isSignatureValid() {
		return signatureValid;
	}

	/**
	 * A valid signature by a VALID certificate.
	 */
	public boolean isValid() {
		return signatureValid && getCertificateValidity() == CertificateValidationResult.CertificateValidity.VALID;
	}

	public CertificateValidationResult.CertificateValidity getCertificateValidity() {
		return certificateValidationResult.getValidity();
	}

	public CertificateValidationResult getCertificateValidationResult() {
		return certificateValidationResult;
	}

	public Signer getSigner() {
		return signer;
	}

	public SignatureValidationError[] getErrors() {
		return errors;
	}

	/**
	 * The kinds of the signatures nested in this one, e.g. "CounterSignature-1".
	 */
	public String[] getNestedSignatureValidationTypes() {
		return nested.keySet().toArray(new String[nested.size()]);
	}

	public SignatureValidationResult getNestedSignatureValidationResult(String type) {
		return nested.get(type);
	}

	public static class Signer {

		private X509Certificate certificate;

		Signer(X509Certificate certificate) {
			this.certificate = certificate;
		}

		public X509Certificate getCertificate() {
			return certificate;
		}
	}
}
