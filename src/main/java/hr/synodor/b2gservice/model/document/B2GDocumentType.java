/*
 * JAXB maps the fields directly; propOrder fixes the marshalled order as header, content, then
 * signature.
 */
package hr.synodor.b2gservice.model.document;

import hr.synodor.b2gservice.model.document.xmldsig.SignatureType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for B2GDocumentType complex type: the request header, the content and, once signed,
 * the client's xmldsig Signature.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "B2GDocumentType", propOrder = { "requestHeader", "content", "signature" })
public class B2GDocumentType
{

    @XmlElement(name = "RequestHeader", required = true)
    protected RequestHeaderType requestHeader;
    @XmlElement(name = "Content", required = true)
    protected ContentType content;
    // Unlike the other two elements this one lives in the xmldsig namespace, and it has no setter:
    // JAXB fills the field when reading a signed document, and a null field is left out when
    // writing an unsigned one.
    @XmlElement(name = "Signature", namespace = "http://www.w3.org/2000/09/xmldsig#")
    protected SignatureType signature;

    public RequestHeaderType getRequestHeader() {
        return requestHeader;
    }

    public void setRequestHeader(RequestHeaderType value) {
        this.requestHeader = value;
    }

    public ContentType getContent() {
        return content;
    }

    public void setContent(ContentType value) {
        this.content = value;
    }

    public SignatureType getSignature() {
        return signature;
    }

}
