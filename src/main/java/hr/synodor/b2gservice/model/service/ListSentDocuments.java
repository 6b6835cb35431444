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
@XmlType(name = "", propOrder = { "corId" })
@XmlRootElement(name = "listSentDocuments")
public class ListSentDocuments
        extends B2GHeaderType
{

    // Required correlation identifier, written after the three header elements. Marshalling does
    // not stop a null value; it only omits the element.
    @XmlElement(name = "CorId", required = true)
    protected String corId;

    /**
     * Gets the value of the corId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCorId() {
        return corId;
    }

    /**
     * Sets the value of the corId property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setCorId(String value) {
        this.corId = value;
    }

}
