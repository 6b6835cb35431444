/*
 * Stand-in for the commercial net.croz.pki library (served by no registry): only the members this
 * program calls, doing the work with the JDK (javax.xml.crypto.dsig, PKIX).
 */
package net.croz.pki.signature.xml.validation;

import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.datatype.DatatypeFactory;

import net.croz.pki.certificate.validation.CertificateValidationResult;
import net.croz.pki.signature.xml.SignatureBuilder;
import net.croz.pki.signature.xml.SignatureFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Checks a ds:Signature element: the signature with the key of the certificate in its KeyInfo,
 * and that certificate against the trust store (at the XAdES signing time, or now).
 */
public class SignatureValidator {

	private KeyStore trustStore;

	public SignatureValidator(KeyStore trustStore) {
		this.trustStore = trustStore;
	}

	/**
	 * With xades, the signed properties are checked too, and each xades:CounterSignature gives a
	 * nested (plain) result.
	 */
	public SignatureValidationResult validate(Node signatureNode, boolean xades) {
		Element signature = (Element) signatureNode;
		List<SignatureValidationError> errors = new ArrayList<SignatureValidationError>();
		Map<String, SignatureValidationResult> nested = new LinkedHashMap<String, SignatureValidationResult>();
		final X509Certificate[] signer = new X509Certificate[1];
		boolean valid = false;
		Date date = new Date();
		try {
			SignatureFactory.registerIds(signature.getOwnerDocument());
			DOMValidateContext context = new DOMValidateContext(new KeySelector() {
				@Override
				public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method, XMLCryptoContext context)
						throws KeySelectorException {
					for (Object data : keyInfo.getContent()) {
						for (Object item : data instanceof X509Data ? ((X509Data) data).getContent() : new ArrayList<Object>()) {
							if (item instanceof X509Certificate) {
								signer[0] = (X509Certificate) item;
								return () -> signer[0].getPublicKey();
							}
						}
					}
					throw new KeySelectorException("No certificate in KeyInfo");
				}
			}, signature);
			XMLSignature xmlSignature = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context);
			valid = xmlSignature.validate(context);
			if (!xmlSignature.getSignatureValue().validate(context)) {
				errors.add(new SignatureValidationError("signature.value.invalid"));
			}
			List<String> referenced = new ArrayList<String>();
			for (Object reference : xmlSignature.getSignedInfo().getReferences()) {
				referenced.add(((Reference) reference).getURI());
				if (!((Reference) reference).validate(context)) {
					errors.add(new SignatureValidationError("reference.digest.invalid"));
				}
			}
			if (xades) {
				Element qualifyingProperties = child(child(signature, XMLSignature.XMLNS, "Object"), SignatureBuilder.XADES, "QualifyingProperties");
				Element signedProperties = child(qualifyingProperties, SignatureBuilder.XADES, "SignedProperties");
				if (signedProperties == null || !referenced.contains("#" + signedProperties.getAttribute("Id"))) {
					errors.add(new SignatureValidationError("xades.properties.missing"));
				} else {
					Element properties = child(signedProperties, SignatureBuilder.XADES, "SignedSignatureProperties");
					date = DatatypeFactory.newInstance().newXMLGregorianCalendar(
							child(properties, SignatureBuilder.XADES, "SigningTime").getTextContent()).toGregorianCalendar().getTime();
					String certDigest = child(child(child(child(properties, SignatureBuilder.XADES, "SigningCertificate"),
							SignatureBuilder.XADES, "Cert"), SignatureBuilder.XADES, "CertDigest"), XMLSignature.XMLNS, "DigestValue").getTextContent();
					if (signer[0] == null || !certDigest.equals(Base64.getEncoder().encodeToString(
							MessageDigest.getInstance("SHA-256").digest(signer[0].getEncoded())))) {
						errors.add(new SignatureValidationError("signing.certificate.mismatch"));
					}
				}
				Element unsigned = child(child(qualifyingProperties, SignatureBuilder.XADES, "UnsignedProperties"),
						SignatureBuilder.XADES, "UnsignedSignatureProperties");
				for (Node n = unsigned == null ? null : unsigned.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (SignatureBuilder.XADES.equals(n.getNamespaceURI()) && "CounterSignature".equals(n.getLocalName())) {
						nested.put("CounterSignature-" + (nested.size() + 1),
								validate(child((Element) n, XMLSignature.XMLNS, "Signature"), false));
					}
				}
			}
		} catch (Exception e) {
			errors.add(new SignatureValidationError("signature.unreadable"));
		}
		CertificateValidationResult certificateResult = CertificateValidationResult.validate(signer[0], trustStore, date);
		return new SignatureValidationResult(valid && errors.isEmpty(), signer[0], errors, certificateResult, nested);
	}

	private static Element child(Element parent, String namespace, String name) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (namespace.equals(n.getNamespaceURI()) && name.equals(n.getLocalName())) {
				return (Element) n;
			}
		}
		return null;
	}
}
