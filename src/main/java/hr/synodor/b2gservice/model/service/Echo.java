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
@XmlType(name = "", propOrder = { "msg" })
@XmlRootElement(name = "echo")
public class Echo
{

    // Serialized as Msg in the package namespace. Echo has no header fields, unlike the other
    // request types.
    @XmlElement(name = "Msg", required = true)
    protected String msg;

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

}
