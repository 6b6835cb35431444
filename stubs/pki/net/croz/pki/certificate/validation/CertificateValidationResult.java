/*
 * Stand-in for the commercial net.croz.pki library (served by no registry): only the members this
 * program calls, doing the work with the JDK (javax.xml.crypto.dsig, PKIX).
 */
package net.croz.pki.certificate.validation;

import java.security.KeyStore;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertPathValidator;
import java.security.cert.PKIXParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CertificateValidationResult {

	public enum CertificateValidity {
		VALID, INVALID
	}

	private CertificateValidationError[] errors;

	private CertificateValidationResult(List<CertificateValidationError> errors) {
		this.errors = errors.toArray(new CertificateValidationError[errors.size()]);
	}

	/**
	 * Checks the certificate's dates and its PKIX path to the trust store's certificates, both at
	 * the given date, without revocation checks.
	 */
	public static CertificateValidationResult validate(X509Certificate certificate, KeyStore trustStore, Date date) {
		List<CertificateValidationError> errors = new ArrayList<CertificateValidationError>();
		try {
			certificate.checkValidity(date);
			PKIXParameters parameters = new PKIXParameters(trustStore);
			parameters.setRevocationEnabled(false);
			parameters.setDate(date);
			CertPathValidator.getInstance("PKIX").validate(CertificateFactory.getInstance("X.509")
					.generateCertPath(Collections.singletonList(certificate)), parameters);
		} catch (CertificateExpiredException e) {
			errors.add(new CertificateValidationError("certificate.expired"));
		} catch (CertificateNotYetValidException e) {
			errors.add(new CertificateValidationError("certificate.not.yet.valid"));
		} catch (Exception e) {
			errors.add(new CertificateValidationError("certificate.untrusted"));
		}
		return new CertificateValidationResult(errors);
	}

	public CertificateValidity getValidity() {
		return errors.length == 0 ? CertificateValidity.VALID : CertificateValidity.INVALID;
	}

	public CertificateValidationError[] getErrors() {
		return errors;
	}
}
