/*
 * Maps the request header by field, marshalled in propOrder as AppId, TraderId, TraderAppId and
 * TraderMsgId, all text elements, plus the Id attribute.
 */
package hr.synodor.b2gservice.model.document;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for RequestHeaderType complex type. The Id attribute is what the signature references.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequestHeaderType", propOrder = { "appId", "traderId", "traderAppId", "traderMsgId" })
public class RequestHeaderType
{

    @XmlElement(name = "AppId", required = true)
    protected String appId;
    @XmlElement(name = "TraderId", required = true)
    protected String traderId;
    @XmlElement(name = "TraderAppId", required = true)
    protected String traderAppId;
    // GuiTestSupport.writeDocument puts the document's file name here.
    @XmlElement(name = "TraderMsgId", required = true)
    protected String traderMsgId;
    // Write-only here with no getter; the test helper gives it RequestHeaderId and the content
    // ContentId, so the two elements carry different Id values within one document.
    @XmlAttribute(name = "Id", required = true)
    protected String id;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String value) {
        this.appId = value;
    }

    public String getTraderId() {
        return traderId;
    }

    public void setTraderId(String value) {
        this.traderId = value;
    }

    public String getTraderAppId() {
        return traderAppId;
    }

    public void setTraderAppId(String value) {
        this.traderAppId = value;
    }

    public String getTraderMsgId() {
        return traderMsgId;
    }

    public void setTraderMsgId(String value) {
        this.traderMsgId = value;
    }

    public void setId(String value) {
        this.id = value;
    }

}
