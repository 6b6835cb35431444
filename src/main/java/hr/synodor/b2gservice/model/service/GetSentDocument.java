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
@XmlType(name = "", propOrder = { "docUuid", "traderMsgId" })
@XmlRootElement(name = "getSentDocument")
public class GetSentDocument
        extends B2GHeaderType
{

    // Both selectors are optional, and each is omitted when null. Callers choose which one
    // identifies the sent document.
    @XmlElement(name = "DocUuid")
    protected String docUuid;
    // Serialized after DocUuid when present.
    @XmlElement(name = "TraderMsgId")
    protected String traderMsgId;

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

    /**
     * Gets the value of the traderMsgId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTraderMsgId() {
        return traderMsgId;
    }

    /**
     * Sets the value of the traderMsgId property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setTraderMsgId(String value) {
        this.traderMsgId = value;
    }

}
