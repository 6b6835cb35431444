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
@XmlType(name = "", propOrder = { "docUuid" })
@XmlRootElement(name = "acknowledge")
public class Acknowledge
        extends B2GHeaderType
{

    // Serialized after the inherited AppId, TraderId and TraderAppId elements, because JAXB writes
    // base-class properties first. Marshalling does not enforce required, so an empty list writes
    // no DocUuid element at all.
    @XmlElement(name = "DocUuid", required = true)
    protected List<String> docUuid;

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
        // The list is created on first access, so this getter never returns null. An unmarshalled
        // message with no DocUuid elements yields an empty list.
        if (docUuid == null) {
            docUuid = new ArrayList<String>();
        }
        return this.docUuid;
    }

}
