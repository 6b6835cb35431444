package hr.synodor.b2gservice.model.service;

import java.util.ArrayList;
import java.util.List;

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
@XmlType(name = "", propOrder = { "sentDocumentsList" })
@XmlRootElement(name = "listSentDocumentsResponse")
public class ListSentDocumentsResponse
        extends B2GHeaderType
{

    // Wrapper element holding the repeated SentDocumentInfo entries. A null value omits the
    // wrapper entirely.
    @XmlElement(name = "SentDocumentsList", required = true)
    protected SentDocumentsList sentDocumentsList;

    /**
     * Gets the value of the sentDocumentsList property.
     * 
     * @return possible object is {@link SentDocumentsList }
     * 
     */
    public SentDocumentsList getSentDocumentsList() {
        return sentDocumentsList;
    }

    /**
     * Sets the value of the sentDocumentsList property.
     * 
     * @param value allowed object is {@link SentDocumentsList }
     * 
     */
    public void setSentDocumentsList(SentDocumentsList value) {
        this.sentDocumentsList = value;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "sentDocumentInfo" })
    public static class SentDocumentsList
    {

        // Zero or more entries, kept in document order. An empty list marshals to an empty
        // SentDocumentsList element.
        @XmlElement(name = "SentDocumentInfo")
        protected List<SentDocumentInfoType> sentDocumentInfo;

        /**
         * Gets the value of the sentDocumentInfo property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a
         * snapshot. Therefore any modification you make to the returned list
         * will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the sentDocumentInfo property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getSentDocumentInfo().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link SentDocumentInfoType }
         * 
         * 
         */
        public List<SentDocumentInfoType> getSentDocumentInfo() {
            // Created on first access, so the getter never returns null. Items are added through
            // the returned list.
            if (sentDocumentInfo == null) {
                sentDocumentInfo = new ArrayList<SentDocumentInfoType>();
            }
            return this.sentDocumentInfo;
        }

    }

}
