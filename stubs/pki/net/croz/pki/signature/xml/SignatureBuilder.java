/*
 * Stand-in for the commercial net.croz.pki library (served by no registry): only the members this
 * program calls, doing the work with the JDK (javax.xml.crypto.dsig, PKIX).
 */
package net.croz.pki.signature.xml;

import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.crypto.dom.DOMStructure;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLObject;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.datatype.DatatypeFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds an enveloped RSA-SHA256 signature with the "ds" prefix, exclusive canonicalization, the
 * signer's certificate in KeyInfo and, for XAdES, the qualifying properties with the "xades" prefix.
 */
public class SignatureBuilder {

	public static final String XADES = "http://uri.etsi.org/01903/v1.3.2#";

	private PrivateKey key;
	private X509Certificate certificate;
	private boolean xades;
	private List<Reference> references = new ArrayList<Reference>();
	private String signatureId;
	private String signatureValueId;
	private Node parent;
	private Calendar signingTime;
	private String policyIdentifier;
	private String policyDigest;
	private String[] productionPlace;

	SignatureBuilder(PrivateKey key, X509Certificate certificate, boolean xades) {
		this.key = key;
		this.certificate = certificate;
		this.xades = xades;
	}

	public SignatureBuilder addReference(Reference reference) {
		references.add(reference);
		return this;
	}

	public SignatureBuilder withSignatureIdentifier(String id) {
		this.signatureId = id;
		return this;
	}

	public SignatureBuilder withSignatureValueIdentifier(String id) {
		this.signatureValueId = id;
		return this;
	}

	public SignatureBuilder asChildOf(Node parent) {
		this.parent = parent;
		return this;
	}

	public SignatureBuilder withSigningTime(Calendar signingTime) {
		this.signingTime = signingTime;
		return this;
	}

	public SignatureBuilder withSignaturePolicy(String identifier, String digest) {
		this.policyIdentifier = identifier;
		this.policyDigest = digest;
		return this;
	}

	public SignatureBuilder withProductionPlace(String city, String stateOrProvince, String postalCode, String countryName) {
		this.productionPlace = new String[] { city, stateOrProvince, postalCode, countryName };
		return this;
	}

	public XmlSignature build() {
		return new XmlSignature();
	}

	public class XmlSignature {

		/**
		 * Signs and appends the ds:Signature element to the parent; returns it.
		 */
		public Element create() throws Exception {
			Document document = parent.getOwnerDocument();
			SignatureFactory.registerIds(document);
			XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
			DigestMethod sha256 = factory.newDigestMethod(DigestMethod.SHA256, null);
			List<javax.xml.crypto.dsig.Reference> dsigReferences = new ArrayList<javax.xml.crypto.dsig.Reference>();
			for (Reference reference : references) {
				List<Transform> transforms = new ArrayList<Transform>();
				for (String uri : reference.getTransformations()) {
					transforms.add(factory.newTransform(uri, (TransformParameterSpec) null));
				}
				dsigReferences.add(factory.newReference(reference.getUri(), sha256, transforms, null, null));
			}
			List<XMLObject> objects = null;
			if (xades) {
				String signedPropertiesId = signatureId + "-SignedProperties";
				Element qualifyingProperties = qualifyingProperties(document, signedPropertiesId);
				dsigReferences.add(factory.newReference("#" + signedPropertiesId, sha256,
						Collections.singletonList(factory.newTransform(CanonicalizationMethod.EXCLUSIVE, (TransformParameterSpec) null)),
						"http://uri.etsi.org/01903#SignedProperties", null));
				objects = Collections.singletonList(factory.newXMLObject(
						Collections.singletonList(new DOMStructure(qualifyingProperties)), null, null, null));
			}
			SignedInfo signedInfo = factory.newSignedInfo(
					factory.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE, (C14NMethodParameterSpec) null),
					factory.newSignatureMethod(SignatureMethod.RSA_SHA256, null), dsigReferences);
			KeyInfoFactory keyInfoFactory = factory.getKeyInfoFactory();
			XMLSignature signature = factory.newXMLSignature(signedInfo,
					keyInfoFactory.newKeyInfo(Collections.singletonList(keyInfoFactory.newX509Data(Collections.singletonList(certificate)))),
					objects, signatureId, signatureValueId);
			DOMSignContext context = new DOMSignContext(key, parent);
			context.setDefaultNamespacePrefix("ds");
			signature.sign(context);
			return (Element) parent.getLastChild();
		}

		private Element qualifyingProperties(Document document, String signedPropertiesId) throws Exception {
			Element qualifyingProperties = document.createElementNS(XADES, "xades:QualifyingProperties");
			qualifyingProperties.setAttribute("Target", "#" + signatureId);
			Element signedProperties = append(qualifyingProperties, XADES, "SignedProperties");
			signedProperties.setAttribute("Id", signedPropertiesId);
			signedProperties.setIdAttribute("Id", true);
			Element properties = append(signedProperties, XADES, "SignedSignatureProperties");
			GregorianCalendar time = new GregorianCalendar();
			time.setTime(signingTime.getTime());
			append(properties, XADES, "SigningTime").setTextContent(DatatypeFactory.newInstance().newXMLGregorianCalendar(time).toXMLFormat());
			Element cert = append(append(properties, XADES, "SigningCertificate"), XADES, "Cert");
			digest(append(cert, XADES, "CertDigest"),
					Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded())));
			Element issuerSerial = append(cert, XADES, "IssuerSerial");
			append(issuerSerial, XMLSignature.XMLNS, "X509IssuerName").setTextContent(certificate.getIssuerX500Principal().getName());
			append(issuerSerial, XMLSignature.XMLNS, "X509SerialNumber").setTextContent(certificate.getSerialNumber().toString());
			Element policy = append(append(properties, XADES, "SignaturePolicyIdentifier"), XADES, "SignaturePolicyId");
			append(append(policy, XADES, "SigPolicyId"), XADES, "Identifier").setTextContent(policyIdentifier);
			digest(append(policy, XADES, "SigPolicyHash"), policyDigest);
			Element place = append(properties, XADES, "SignatureProductionPlace");
			String[] names = { "City", "StateOrProvince", "PostalCode", "CountryName" };
			for (int i = 0; i < names.length; i++) {
				append(place, XADES, names[i]).setTextContent(productionPlace[i]);
			}
			return qualifyingProperties;
		}

		private void digest(Element parent, String value) {
			append(parent, XMLSignature.XMLNS, "DigestMethod").setAttribute("Algorithm", DigestMethod.SHA256);
			append(parent, XMLSignature.XMLNS, "DigestValue").setTextContent(value);
		}

		private Element append(Element parent, String namespace, String name) {
			String prefix = XADES.equals(namespace) ? "xades:" : "ds:";
			return (Element) parent.appendChild(parent.getOwnerDocument().createElementNS(namespace, prefix + name));
		}
	}
}
