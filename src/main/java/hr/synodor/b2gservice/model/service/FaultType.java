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
@XmlType(name = "", propOrder = { "code", "msg", "details" })
@XmlRootElement(name = "faultType")
public class FaultType
{

    // Order on the wire is Code, Msg, Details, as propOrder sets. A null Code or Msg omits that
    // element.
    @XmlElement(name = "Code", required = true)
    protected String code;
    @XmlElement(name = "Msg", required = true)
    protected String msg;
    // Details is nillable, so a null value is written as an empty element marked xsi:nil rather
    // than being omitted. On read, a nil element gives null.
    @XmlElement(name = "Details", required = true, nillable = true)
    protected String details;

    /**
     * Gets the value of the code property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets the value of the code property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setCode(String value) {
        this.code = value;
    }

    /**
     * Gets the value of the msg property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getMsg() {
        return msg;
    }

    /**
     * Sets the value of the msg property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setMsg(String value) {
        this.msg = value;
    }

    /**
     * Gets the value of the details property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDetails() {
        return details;
    }

    /**
     * Sets the value of the details property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDetails(String value) {
        this.details = value;
    }

}
