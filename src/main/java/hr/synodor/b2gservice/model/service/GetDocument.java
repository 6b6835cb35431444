package hr.synodor.b2gservice.model.service;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "docUuid" })
@XmlRootElement(name = "getDocument")
public class GetDocument
        extends B2GHeaderType
{

    // Unlike GetSentDocument, the document identifier is mandatory here. It follows the three
    // header elements.
    @XmlElement(name = "DocUuid", required = true)
    protected String docUuid;

    /**
     * Gets the value of the docUuid property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDocUuid() {
        return docUuid;
    }

    /**
     * Sets the value of the docUuid property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDocUuid(String value) {
        this.docUuid = value;
    }

}
