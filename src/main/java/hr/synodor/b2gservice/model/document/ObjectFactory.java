package hr.synodor.b2gservice.model.document;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Factory methods for the classes of the hr.synodor.b2gservice.model.document package, and the
 * B2GDocument root element.
 * 
 */
@XmlRegistry
public class ObjectFactory
{

    private final static QName _B2GDocument_QNAME = new QName("http://www.synodor.hr/B2GService/document/v1.0.0#", "B2GDocument");

    public B2GDocumentType createB2GDocumentType() {
        return new B2GDocumentType();
    }

    public RequestHeaderType createRequestHeaderType() {
        return new RequestHeaderType();
    }

    public ContentType createContentType() {
        return new ContentType();
    }

    public ContentType.Data createContentTypeData() {
        return new ContentType.Data();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link B2GDocumentType }{@code >}, the
     * document's root element.
     * 
     */
    @XmlElementDecl(namespace = "http://www.synodor.hr/B2GService/document/v1.0.0#", name = "B2GDocument")
    public JAXBElement<B2GDocumentType> createB2GDocument(B2GDocumentType value) {
        return new JAXBElement<B2GDocumentType>(_B2GDocument_QNAME, B2GDocumentType.class, null, value);
    }

}
