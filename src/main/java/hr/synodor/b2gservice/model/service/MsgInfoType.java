package hr.synodor.b2gservice.model.service;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for MsgInfoType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MsgInfoType", propOrder = { "docUuid", "corId", "docType", "receiveTimestamp" })
public class MsgInfoType
{

    // All four fields are written in the order DocUuid, CorId, DocType, ReceiveTimestamp.
    // Marshalling does not enforce required, so a null field omits its element.
    @XmlElement(name = "DocUuid", required = true)
    protected String docUuid;
    // The same kind of identifier that ListMsgBox accepts as its optional filter.
    @XmlElement(name = "CorId", required = true)
    protected String corId;
    // Any string is accepted; this class does not check the value.
    @XmlElement(name = "DocType", required = true)
    protected String docType;
    // Parsed from and written as an xs:dateTime. Undefined calendar fields, such as the timezone
    // or fractional seconds, are absent from the lexical value.
    @XmlElement(name = "ReceiveTimestamp", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar receiveTimestamp;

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
     * Gets the value of the docType property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDocType() {
        return docType;
    }

    /**
     * Sets the value of the docType property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDocType(String value) {
        this.docType = value;
    }

    /**
     * Gets the value of the receiveTimestamp property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getReceiveTimestamp() {
        return receiveTimestamp;
    }

    /**
     * Sets the value of the receiveTimestamp property.
     * 
     * @param value allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setReceiveTimestamp(XMLGregorianCalendar value) {
        this.receiveTimestamp = value;
    }

}
