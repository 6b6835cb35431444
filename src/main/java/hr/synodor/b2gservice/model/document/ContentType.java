/*
 * Maps a document's content block by field: type, MIME type and description as text elements, then
 * the payload in the nested Data with its Encoding attribute.
 */
package hr.synodor.b2gservice.model.document;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ContentType complex type. The Id attribute is what the signature references.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContentType", propOrder = { "docType", "mimeType", "description", "data" })
public class ContentType
{

    @XmlElement(name = "DocType", required = true)
    protected String docType;
    @XmlElement(name = "MimeType", required = true)
    protected String mimeType;
    @XmlElement(name = "Description", required = true)
    protected String description;
    @XmlElement(name = "Data", required = true)
    protected Data data;
    // Write-only here: there is no getter, so the value only reaches the XML through marshalling.
    @XmlAttribute(name = "Id", required = true)
    protected String id;

    public String getDocType() {
        return docType;
    }

    public void setDocType(String value) {
        this.docType = value;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String value) {
        this.mimeType = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data value) {
        this.data = value;
    }

    public void setId(String value) {
        this.id = value;
    }

    /**
     * <p>
     * The payload: mixed content, a String for text and Base64 and a DOM element for embedded XML.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "content" })
    public static class Data
    {

        // Mixed plus any-element mapping keeps text runs and child elements interleaved in
        // document order; without lax, child elements stay DOM Elements instead of being bound to
        // classes.
        @XmlMixed
        @XmlAnyElement
        protected List<Object> content;
        // GuiTestSupport.writeDocument sets it to EMBEDDED for plain text content.
        @XmlAttribute(name = "Encoding", required = true)
        protected String encoding;

        /**
         * Gets the live list of the content: {@link String} and {@link org.w3c.dom.Element} items.
         */
        public List<Object> getContent() {
            // Created on first access so callers can add items straight to the list; edits change
            // what is marshalled, as the test helper does with data.getContent().add(text).
            if (content == null) {
                content = new ArrayList<Object>();
            }
            return this.content;
        }

        public String getEncoding() {
            return encoding;
        }

        public void setEncoding(String value) {
            this.encoding = value;
        }

    }

}
