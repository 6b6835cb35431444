package hr.synodor.b2gservice.model.service;

import javax.activation.DataHandler;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlMimeType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "value" })
@XmlRootElement(name = "sendDocumentResponse")
public class SendDocumentResponse
{

    // The sent document as the service keeps it, countersigned.
    @XmlValue
    @XmlMimeType("application/octet-stream")
    protected DataHandler value;

    /**
     * Gets the value of the value property.
     * 
     * @return possible object is {@link DataHandler }
     * 
     */
    public DataHandler getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value allowed object is {@link DataHandler }
     * 
     */
    public void setValue(DataHandler value) {
        this.value = value;
    }

}
