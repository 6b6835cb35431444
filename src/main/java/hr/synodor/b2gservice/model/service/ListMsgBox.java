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
@XmlType(name = "", propOrder = { "corId", "ackStatus" })
@XmlRootElement(name = "listMsgBox")
public class ListMsgBox
        extends B2GHeaderType
{

    // Optional filter, omitted when null. It is written before AckStatus.
    @XmlElement(name = "CorId")
    protected String corId;
    // The allowed values are defined by the service, not by this class. Any string is accepted
    // here.
    @XmlElement(name = "AckStatus", required = true)
    protected String ackStatus;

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

    /**
     * Gets the value of the ackStatus property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAckStatus() {
        return ackStatus;
    }

    /**
     * Sets the value of the ackStatus property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setAckStatus(String value) {
        this.ackStatus = value;
    }

}
