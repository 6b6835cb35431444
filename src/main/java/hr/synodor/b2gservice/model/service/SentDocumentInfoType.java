package hr.synodor.b2gservice.model.service;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for SentDocumentInfoType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SentDocumentInfoType", propOrder = {
        "docUuid",
        "traderMsgId",
        "description",
        "corId",
        "docType",
        "receiveTimestamp"
})
public class SentDocumentInfoType {

    // JAXB binds these fields directly (FIELD access), so the setters below are bypassed when
    // unmarshalling. Element order follows propOrder, which lists field names; renaming a field
    // means renaming it there too.
    @XmlElement(name = "DocUuid", required = true)
    protected String docUuid;
    @XmlElement(name = "TraderMsgId", required = true)
    protected String traderMsgId;
    @XmlElement(name = "Description", required = true)
    protected String description;
    @XmlElement(name = "CorId", required = true)
    protected String corId;
    @XmlElement(name = "DocType", required = true)
    protected String docType;
    // Written in xs:dateTime form (date, T, time and an optional zone offset); a calendar with no
    // timezone set is written without one.
    @XmlElement(name = "ReceiveTimestamp", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar receiveTimestamp;

    /**
     * Gets the value of the docUuid property.
     *
     * @return possible object is {@link String }
     */
    public String getDocUuid() {
        // Can be null: required = true only shapes the generated schema, so unmarshalling without
        // schema validation accepts a missing DocUuid.
        return docUuid;
    }

    /**
     * Sets the value of the docUuid property.
     *
     * @param value allowed object is {@link String }
     */
    public void setDocUuid(String value) {
        this.docUuid = value;
    }

    /**
     * Gets the value of the traderMsgId property.
     *
     * @return possible object is {@link String }
     */
    public String getTraderMsgId() {
        return traderMsgId;
    }

    /**
     * Sets the value of the traderMsgId property.
     *
     * @param value allowed object is {@link String }
     */
    public void setTraderMsgId(String value) {
        this.traderMsgId = value;
    }

    /**
     * Gets the value of the description property.
     *
     * @return possible object is {@link String }
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     *
     * @param value allowed object is {@link String }
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the corId property.
     *
     * @return possible object is {@link String }
     */
    public String getCorId() {
        return corId;
    }

    /**
     * Sets the value of the corId property.
     *
     * @param value allowed object is {@link String }
     */
    public void setCorId(String value) {
        this.corId = value;
    }

    /**
     * Gets the value of the docType property.
     *
     * @return possible object is {@link String }
     */
    public String getDocType() {
        return docType;
    }

    /**
     * Sets the value of the docType property.
     *
     * @param value allowed object is {@link String }
     */
    public void setDocType(String value) {
        this.docType = value;
    }

    /**
     * Gets the value of the receiveTimestamp property.
     *
     * @return possible object is {@link XMLGregorianCalendar }
     */
    public XMLGregorianCalendar getReceiveTimestamp() {
        return receiveTimestamp;
    }

    /**
     * Sets the value of the receiveTimestamp property.
     *
     * @param value allowed object is {@link XMLGregorianCalendar }
     */
    public void setReceiveTimestamp(XMLGregorianCalendar value) {
        // Stores the caller's calendar itself, not a copy, so later changes to it alter what gets
        // marshalled.
        this.receiveTimestamp = value;
    }

}
