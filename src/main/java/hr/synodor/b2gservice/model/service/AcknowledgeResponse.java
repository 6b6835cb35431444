package hr.synodor.b2gservice.model.service;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "docUuid", "acknowledgeTimestamp" })
@XmlRootElement(name = "acknowledgeResponse")
public class AcknowledgeResponse
        extends B2GHeaderType
{

    // Optional, so an empty list simply produces no DocUuid elements. Entries come after the
    // header elements and before AcknowledgeTimestamp, as propOrder requires.
    @XmlElement(name = "DocUuid")
    protected List<String> docUuid;
    // Serialized as an xs:dateTime in its lexical form. Fields left undefined in the calendar,
    // such as the timezone, are omitted from the text. A null value omits the element even though
    // it is marked required.
    @XmlElement(name = "AcknowledgeTimestamp", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar acknowledgeTimestamp;

    /**
     * Gets the value of the docUuid property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the docUuid property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getDocUuid().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link String }
     * 
     * 
     */
    public List<String> getDocUuid() {
        // Created lazily, so callers add entries through the returned list and never receive null.
        if (docUuid == null) {
            docUuid = new ArrayList<String>();
        }
        return this.docUuid;
    }

    /**
     * Gets the value of the acknowledgeTimestamp property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getAcknowledgeTimestamp() {
        return acknowledgeTimestamp;
    }

    /**
     * Sets the value of the acknowledgeTimestamp property.
     * 
     * @param value allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setAcknowledgeTimestamp(XMLGregorianCalendar value) {
        this.acknowledgeTimestamp = value;
    }

}
