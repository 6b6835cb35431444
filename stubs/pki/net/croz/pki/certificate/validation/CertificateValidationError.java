/*
 * Stand-in for the commercial net.croz.pki library (served by no registry): only the members this
 * program calls, doing the work with the JDK (javax.xml.crypto.dsig, PKIX).
 */
package net.croz.pki.certificate.validation;

public class CertificateValidationError {

	private String description;

	public CertificateValidationError(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
