/*
 * Stand-in for the B2G SOAP service, which can't be had here: publishes the program's own
 * B2GService interface with CXF over HTTPS on 127.0.0.1 (client certificates of the test CA
 * required) and keeps its state in a data folder:
 *   sent/<TraderMsgId>.b2g                the countersigned documents it accepted
 *   outbox/<TraderId>/<AppId>/<DocUuid>.b2g  documents waiting for the trader (put there by hand)
 *   delivered/<TraderId>/<AppId>/         the acknowledged ones
 *   signed/<DocUuid>.b2g                  the signed copies it handed out
 * It signs and checks through the net.croz.pki stand-in, with the key made by stubs/setup-token.sh.
 * Start (after mvn test-compile and stubs/setup-token.sh), from the repository root:
 *   java -cp "target/classes:target/test-classes:target/lib/*" standin.B2GServiceStandIn 8443 stubs-data/service stubs-data/pki
 */
package standin;

import hr.synodor.b2gservice.model.service.Acknowledge;
import hr.synodor.b2gservice.model.service.AcknowledgeResponse;
import hr.synodor.b2gservice.model.service.B2GHeaderType;
import hr.synodor.b2gservice.model.service.B2GService;
import hr.synodor.b2gservice.model.service.Echo;
import hr.synodor.b2gservice.model.service.EchoResponse;
import hr.synodor.b2gservice.model.service.FaultType;
import hr.synodor.b2gservice.model.service.GetDocument;
import hr.synodor.b2gservice.model.service.GetDocumentResponse;
import hr.synodor.b2gservice.model.service.GetSentDocument;
import hr.synodor.b2gservice.model.service.GetSentDocumentResponse;
import hr.synodor.b2gservice.model.service.ListMsgBox;
import hr.synodor.b2gservice.model.service.ListMsgBoxResponse;
import hr.synodor.b2gservice.model.service.ListSentDocuments;
import hr.synodor.b2gservice.model.service.ListSentDocumentsResponse;
import hr.synodor.b2gservice.model.service.MsgInfoType;
import hr.synodor.b2gservice.model.service.SendDocument;
import hr.synodor.b2gservice.model.service.SendDocumentResponse;
import hr.synodor.b2gservice.model.service.ServiceFault;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPFault;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.ws.soap.SOAPFaultException;

import net.croz.pki.signature.xml.SignatureBuilder;
import net.croz.pki.signature.xml.SignatureFactory;
import net.croz.pki.signature.xml.validation.SignatureValidationError;
import net.croz.pki.signature.xml.validation.SignatureValidationResult;
import net.croz.pki.signature.xml.validation.SignatureValidator;

import org.apache.cxf.configuration.jsse.TLSServerParameters;
import org.apache.cxf.configuration.security.ClientAuthentication;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.apache.cxf.transport.http_jetty.JettyHTTPServerEngineFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class B2GServiceStandIn implements B2GService {

	private static final String DS = "http://www.w3.org/2000/09/xmldsig#";
	private static final String EXC_C14N = "http://www.w3.org/2001/10/xml-exc-c14n#";

	private File data;
	private PrivateKey key;
	private X509Certificate certificate;
	private KeyStore trust;
	private Server server;

	public static void main(String[] args) throws Exception {
		new B2GServiceStandIn(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
		System.out.println("B2G service stand-in on https://localhost:" + args[0] + "/B2GService");
	}

	/**
	 * Publishes the service on the port; pki holds service.p12 (password changeit) and ca.pem.
	 */
	public B2GServiceStandIn(int port, File data, File pki) throws Exception {
		this.data = data;
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(pki, "service.p12"))) {
			keys.load(in, "changeit".toCharArray());
		}
		key = (PrivateKey) keys.getKey("service", "changeit".toCharArray());
		certificate = (X509Certificate) keys.getCertificate("service");
		trust = KeyStore.getInstance("JKS");
		trust.load(null, null);
		try (InputStream in = new FileInputStream(new File(pki, "ca.pem"))) {
			trust.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(in));
		}

		TLSServerParameters tls = new TLSServerParameters();
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "changeit".toCharArray());
		tls.setKeyManagers(keyManagers.getKeyManagers());
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(trust);
		tls.setTrustManagers(trustManagers.getTrustManagers());
		ClientAuthentication clientAuthentication = new ClientAuthentication();
		clientAuthentication.setRequired(true);
		tls.setClientAuthentication(clientAuthentication);
		new JettyHTTPServerEngineFactory().setTLSServerParametersForPort("127.0.0.1", port, tls);

		JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
		factory.setServiceClass(B2GService.class);
		factory.setServiceBean(this);
		factory.setAddress("https://127.0.0.1:" + port + "/B2GService");
		factory.getProperties(true).put("mtom-enabled", Boolean.TRUE);
		server = factory.create();
	}

	public void stop() {
		server.destroy();
	}

	@Override
	public EchoResponse echo(Echo echo) {
		EchoResponse response = new EchoResponse();
		response.setMsg(echo.getMsg());
		response.setServerTime(now());
		return response;
	}

	/**
	 * Accepts a document with a valid client signature: keeps it under its TraderMsgId with the
	 * service's countersignature over the client's SignatureValue, and returns that copy.
	 */
	@Override
	public SendDocumentResponse sendDocument(SendDocument sendDocument) throws ServiceFault {
		Document document = parse(sendDocument.getValue());
		checkTraderId(text(document, "TraderId"));
		Node signature = document.getElementsByTagNameNS(DS, "Signature").item(0);
		if (signature == null) {
			throw fault("E001", "Dokument nije potpisan", "ds:Signature");
		}
		SignatureValidationResult result = new SignatureValidator(trust).validate(signature, true);
		if (!result.isValid()) {
			StringBuilder details = new StringBuilder(String.valueOf(result.getCertificateValidity()));
			for (SignatureValidationError error : result.getErrors()) {
				details.append(' ').append(error.getDescription());
			}
			throw fault("E002", "Potpis dokumenta nije ispravan", details.toString());
		}
		Element signatureValue = (Element) document.getElementsByTagNameNS(DS, "SignatureValue").item(0);
		Element qualifyingProperties = (Element) document.getElementsByTagNameNS(SignatureBuilder.XADES, "QualifyingProperties").item(0);
		Element counterSignature = append(append(append(qualifyingProperties, "UnsignedProperties"), "UnsignedSignatureProperties"),
				"CounterSignature");
		sign(counterSignature, "#" + signatureValue.getAttribute("Id"));
		File kept = new File(data, "sent/" + text(document, "TraderMsgId") + ".b2g");
		write(document, kept);
		SendDocumentResponse response = new SendDocumentResponse();
		response.setValue(dataHandler(kept));
		return response;
	}

	@Override
	public GetSentDocumentResponse getSentDocument(GetSentDocument getSentDocument) throws ServiceFault {
		checkTraderId(getSentDocument.getTraderId());
		File kept = new File(data, "sent/" + getSentDocument.getTraderMsgId() + ".b2g");
		if (!kept.exists()) {
			throw fault("W002", "Dokument nije zaprimljen", getSentDocument.getTraderMsgId());
		}
		GetSentDocumentResponse response = new GetSentDocumentResponse();
		response.setValue(dataHandler(kept));
		return response;
	}

	/**
	 * The trader's documents of the application: with AckStatus N those waiting, otherwise those
	 * delivered.
	 */
	@Override
	public ListMsgBoxResponse listMsgBox(ListMsgBox listMsgBox) throws ServiceFault {
		checkTraderId(listMsgBox.getTraderId());
		ListMsgBoxResponse response = header(new ListMsgBoxResponse(), listMsgBox);
		response.setMsgList(new ListMsgBoxResponse.MsgList());
		File[] files = box("N".equals(listMsgBox.getAckStatus()) ? "outbox" : "delivered", listMsgBox).listFiles();
		for (File file : files == null ? new File[0] : files) {
			Document document = parse(file);
			MsgInfoType info = new MsgInfoType();
			info.setDocUuid(file.getName().replace(".b2g", ""));
			info.setCorId(text(document, "TraderMsgId"));
			info.setDocType(text(document, "DocType"));
			GregorianCalendar received = new GregorianCalendar();
			received.setTimeInMillis(file.lastModified());
			info.setReceiveTimestamp(DatatypeFactory.newDefaultInstance().newXMLGregorianCalendar(received));
			response.getMsgList().getMsgInfo().add(info);
		}
		return response;
	}

	/**
	 * A waiting document, signed by the service (a plain signature over its parts with an Id).
	 */
	@Override
	public GetDocumentResponse getDocument(GetDocument getDocument) throws ServiceFault {
		checkTraderId(getDocument.getTraderId());
		File file = new File(box("outbox", getDocument), getDocument.getDocUuid() + ".b2g");
		if (!file.exists()) {
			throw fault("E004", "Dokument ne postoji", getDocument.getDocUuid());
		}
		Document document = parse(file);
		Element root = document.getDocumentElement();
		List<String> references = new ArrayList<String>();
		for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && ((Element) child).hasAttribute("Id")) {
				references.add("#" + ((Element) child).getAttribute("Id"));
			}
		}
		sign(root, references.toArray(new String[references.size()]));
		File signed = new File(data, "signed/" + file.getName());
		write(document, signed);
		GetDocumentResponse response = new GetDocumentResponse();
		response.setValue(dataHandler(signed));
		return response;
	}

	/**
	 * Marks the documents delivered: they move from the outbox to delivered.
	 */
	@Override
	public AcknowledgeResponse acknowledge(Acknowledge acknowledge) throws ServiceFault {
		checkTraderId(acknowledge.getTraderId());
		AcknowledgeResponse response = header(new AcknowledgeResponse(), acknowledge);
		File delivered = box("delivered", acknowledge);
		delivered.mkdirs();
		for (String docUuid : acknowledge.getDocUuid()) {
			if (new File(box("outbox", acknowledge), docUuid + ".b2g").renameTo(new File(delivered, docUuid + ".b2g"))) {
				response.getDocUuid().add(docUuid);
			}
		}
		response.setAcknowledgeTimestamp(now());
		return response;
	}

	@Override
	public ListSentDocumentsResponse listSentDocuments(ListSentDocuments listSentDocuments) throws ServiceFault {
		throw fault("E999", "Nije podr\u017eano", "listSentDocuments");
	}

	private File box(String folder, B2GHeaderType request) {
		return new File(data, folder + "/" + request.getTraderId() + "/" + request.getAppId());
	}

	private <T extends B2GHeaderType> T header(T response, B2GHeaderType request) {
		response.setAppId(request.getAppId());
		response.setTraderId(request.getTraderId());
		response.setTraderAppId(request.getTraderAppId());
		return response;
	}

	private void sign(Node parent, String... references) {
		SignatureBuilder builder = SignatureFactory.newSignatureBuilder(key, certificate).asChildOf(parent);
		for (String reference : references) {
			builder.addReference(SignatureFactory.newReferenceBuilder().references(reference)
					.withTransformations(new String[] { EXC_C14N }).build());
		}
		try {
			builder.build().create();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A request whose TraderId is not an OIB (11 digits) fails its input check: a SOAP fault whose
	 * detail holds Code, Msg and Details.
	 */
	private void checkTraderId(String traderId) {
		if (traderId == null || !traderId.matches("\\d{11}")) {
			try {
				SOAPFault soapFault = SOAPFactory.newInstance().createFault("Neispravan OIB",
						new QName(SOAPConstants.URI_NS_SOAP_ENVELOPE, "Client"));
				javax.xml.soap.Detail detail = soapFault.addDetail();
				detail.addChildElement("Code").addTextNode("E006");
				detail.addChildElement("Msg").addTextNode("Neispravan OIB");
				detail.addChildElement("Details").addTextNode(String.valueOf(traderId));
				throw new SOAPFaultException(soapFault);
			} catch (javax.xml.soap.SOAPException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static ServiceFault fault(String code, String msg, String details) {
		FaultType faultType = new FaultType();
		faultType.setCode(code);
		faultType.setMsg(msg);
		faultType.setDetails(details);
		return new ServiceFault(msg, faultType);
	}

	private static XMLGregorianCalendar now() {
		return DatatypeFactory.newDefaultInstance().newXMLGregorianCalendar(new GregorianCalendar());
	}

	private static String text(Document document, String localName) {
		Node node = document.getElementsByTagNameNS("*", localName).item(0);
		return node == null ? null : node.getTextContent();
	}

	private static Element append(Element parent, String name) {
		return (Element) parent.appendChild(parent.getOwnerDocument().createElementNS(SignatureBuilder.XADES, "xades:" + name));
	}

	private static Document parse(Object source) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return source instanceof File ? factory.newDocumentBuilder().parse((File) source)
					: factory.newDocumentBuilder().parse(((DataHandler) source).getInputStream());
		} catch (Exception e) {
			throw new IllegalArgumentException("Not a B2G document", e);
		}
	}

	/**
	 * A failure here (say, the data folder can't be written) reaches the client as a SOAP fault.
	 */
	private static void write(Document document, File file) {
		try {
			file.getParentFile().mkdirs();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(file));
		} catch (Exception e) {
			throw new IllegalStateException("Can't write " + file, e);
		}
	}

	private static DataHandler dataHandler(File file) {
		return new DataHandler(new FileDataSource(file));
	}
}
