/*
 * Stand-in for the commercial net.croz.pki library (served by no registry): only the members this
 * program calls, doing the work with the JDK (javax.xml.crypto.dsig, PKIX).
 */
package net.croz.pki.signature.xml;

/**
 * A same-document reference ("#Id") of a signature, with its transformation algorithms.
 */
public class Reference {

	private String uri;
	private String[] transformations = new String[0];

	Reference(String uri, String[] transformations) {
		this.uri = uri;
		this.transformations = transformations;
	}

	public String getUri() {
		return uri;
	}

	public String[] getTransformations() {
		return transformations;
	}
}
