/*
 * Stand-in for the commercial net.croz.pki library (served by no registry): only the members this
 * program calls, doing the work with the JDK (javax.xml.crypto.dsig, PKIX).
 */
package net.croz.pki.signature.xml;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SignatureFactory {

	public static ReferenceBuilder newReferenceBuilder() {
		return new ReferenceBuilder();
	}

	/**
	 * A builder of XAdES-EPES signatures: signing time, signing certificate, signature policy and
	 * production place as signed properties.
	 */
	public static SignatureBuilder newXadesSignatureBuilder(PrivateKey key, X509Certificate certificate) {
		return new SignatureBuilder(key, certificate, true);
	}

	/**
	 * A builder of plain XML signatures.
	 */
	public static SignatureBuilder newSignatureBuilder(PrivateKey key, X509Certificate certificate) {
		return new SignatureBuilder(key, certificate, false);
	}

	/**
	 * Marks every "Id" attribute under the node as an XML ID, so that "#Id" references resolve.
	 */
	public static void registerIds(Node node) {
		if (node instanceof Element) {
			Attr id = ((Element) node).getAttributeNode("Id");
			if (id != null) {
				((Element) node).setIdAttributeNode(id, true);
			}
		}
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			registerIds(children.item(i));
		}
	}

	public static class ReferenceBuilder {

		private String uri;
		private String[] transformations = new String[0];

		public ReferenceBuilder references(String uri) {
			this.uri = uri;
			return this;
		}

		public ReferenceBuilder withTransformations(String[] transformations) {
			this.transformations = transformations;
			return this;
		}

		public Reference build() {
			return new Reference(uri, transformations);
		}
	}
}
