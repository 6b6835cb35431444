package hr.synodor.b2gservice.model.service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * hr.synodor.b2gservice.model.service package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory
{

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: hr.synodor.b2gservice.model.service
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link GetDocumentResponse }
     * 
     */
    public GetDocumentResponse createGetDocumentResponse() {
        // The registry lets a JAXBContext discover every message class in this package. B2GService
        // reaches it through XmlSeeAlso. A class with no factory method here, and no other
        // reference, is unknown to that context.
        return new GetDocumentResponse();
    }

    /**
     * Create an instance of {@link GetDocument }
     * 
     */
    public GetDocument createGetDocument() {
        return new GetDocument();
    }

    /**
     * Create an instance of {@link B2GHeaderType }
     * 
     */
    public B2GHeaderType createB2GHeaderType() {
        // B2GHeaderType is concrete, so the header can also be marshalled on its own. Its
        // XmlSeeAlso registers the request and response subclasses.
        return new B2GHeaderType();
    }

    /**
     * Create an instance of
     * {@link ListSentDocumentsResponse.SentDocumentsList }
     * 
     */
    public ListSentDocumentsResponse.SentDocumentsList createListSentDocumentsResponseSentDocumentsList() {
        // Nested wrapper types are built through their outer class; the method name joins both
        // names.
        return new ListSentDocumentsResponse.SentDocumentsList();
    }

    /**
     * Create an instance of {@link ListMsgBox }
     * 
     */
    public ListMsgBox createListMsgBox() {
        return new ListMsgBox();
    }

    /**
     * Create an instance of {@link Echo }
     * 
     */
    public Echo createEcho() {
        return new Echo();
    }

    /**
     * Create an instance of {@link ListSentDocumentsResponse }
     * 
     */
    public ListSentDocumentsResponse createListSentDocumentsResponse() {
        return new ListSentDocumentsResponse();
    }

    /**
     * Create an instance of {@link MsgInfoType }
     * 
     */
    public MsgInfoType createMsgInfoType() {
        return new MsgInfoType();
    }

    /**
     * Create an instance of {@link Acknowledge }
     * 
     */
    public Acknowledge createAcknowledge() {
        return new Acknowledge();
    }

    /**
     * Create an instance of {@link FaultType }
     * 
     */
    public FaultType createFaultType() {
        // The fault body has no header fields, so it does not extend B2GHeaderType.
        return new FaultType();
    }

    /**
     * Create an instance of {@link ListMsgBoxResponse }
     * 
     */
    public ListMsgBoxResponse createListMsgBoxResponse() {
        return new ListMsgBoxResponse();
    }

    /**
     * Create an instance of {@link SendDocument }
     * 
     */
    public SendDocument createSendDocument() {
        return new SendDocument();
    }

    /**
     * Create an instance of {@link SentDocumentInfoType }
     * 
     */
    public SentDocumentInfoType createSentDocumentInfoType() {
        return new SentDocumentInfoType();
    }

    /**
     * Create an instance of {@link AcknowledgeResponse }
     * 
     */
    public AcknowledgeResponse createAcknowledgeResponse() {
        return new AcknowledgeResponse();
    }

    /**
     * Create an instance of {@link EchoResponse }
     * 
     */
    public EchoResponse createEchoResponse() {
        return new EchoResponse();
    }

    /**
     * Create an instance of {@link ListMsgBoxResponse.MsgList }
     * 
     */
    public ListMsgBoxResponse.MsgList createListMsgBoxResponseMsgList() {
        // The same pattern as the sent-documents wrapper: a static nested class that needs no
        // enclosing instance.
        return new ListMsgBoxResponse.MsgList();
    }

    /**
     * Create an instance of {@link ListSentDocuments }
     * 
     */
    public ListSentDocuments createListSentDocuments() {
        return new ListSentDocuments();
    }

    /**
     * Create an instance of {@link GetSentDocumentResponse }
     * 
     */
    public GetSentDocumentResponse createGetSentDocumentResponse() {
        return new GetSentDocumentResponse();
    }

    /**
     * Create an instance of {@link GetSentDocument }
     * 
     */
    public GetSentDocument createGetSentDocument() {
        return new GetSentDocument();
    }

    /**
     * Create an instance of {@link SendDocumentResponse }
     * 
     */
    public SendDocumentResponse createSendDocumentResponse() {
        // Each method only calls the no-argument constructor. JAXB also needs that constructor to
        // create instances while unmarshalling.
        return new SendDocumentResponse();
    }

}
