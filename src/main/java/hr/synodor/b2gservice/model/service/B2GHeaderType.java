package hr.synodor.b2gservice.model.service;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for B2GHeaderType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "B2GHeaderType", propOrder = { "appId", "traderId", "traderAppId" })
@XmlSeeAlso({ ListMsgBoxResponse.class, ListSentDocuments.class, AcknowledgeResponse.class, GetDocument.class, GetSentDocument.class,
        ListMsgBox.class, ListSentDocumentsResponse.class, Acknowledge.class })
public class B2GHeaderType
{

    // Common header for the request and response bodies listed in XmlSeeAlso. That annotation
    // brings those subclasses into a JAXBContext built from this class. The three header elements
    // are always written first, in propOrder order, ahead of any subclass elements. Marshalling
    // does not enforce required, so a null field omits its element.
    @XmlElement(name = "AppId", required = true)
    protected String appId;
    // A null value leaves out TraderId, which a schema-validating receiver would reject.
    @XmlElement(name = "TraderId", required = true)
    protected String traderId;
    // Kept in the position propOrder gives it, directly after TraderId.
    @XmlElement(name = "TraderAppId", required = true)
    protected String traderAppId;

    /**
     * Gets the value of the appId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Sets the value of the appId property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setAppId(String value) {
        this.appId = value;
    }

    /**
     * Gets the value of the traderId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTraderId() {
        return traderId;
    }

    /**
     * Sets the value of the traderId property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setTraderId(String value) {
        this.traderId = value;
    }

    /**
     * Gets the value of the traderAppId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTraderAppId() {
        return traderAppId;
    }

    /**
     * Sets the value of the traderAppId property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setTraderAppId(String value) {
        this.traderAppId = value;
    }

}
