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
@XmlType(name = "", propOrder = { "msgList" })
@XmlRootElement(name = "listMsgBoxResponse")
public class ListMsgBoxResponse
        extends B2GHeaderType
{

    // The MsgList element wraps the repeated MsgInfo elements. A null value omits the wrapper, and
    // a receiver requiring it would reject the message.
    @XmlElement(name = "MsgList", required = true)
    protected MsgList msgList;

    /**
     * Gets the value of the msgList property.
     * 
     * @return possible object is {@link MsgList }
     * 
     */
    public MsgList getMsgList() {
        return msgList;
    }

    /**
     * Sets the value of the msgList property.
     * 
     * @param value allowed object is {@link MsgList }
     * 
     */
    public void setMsgList(MsgList value) {
        this.msgList = value;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "msgInfo" })
    public static class MsgList
    {

        // Zero or more MsgInfo entries, kept in document order. An empty list writes an empty
        // MsgList element.
        @XmlElement(name = "MsgInfo")
        protected List<MsgInfoType> msgInfo;

        /**
         * Gets the value of the msgInfo property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a
         * snapshot. Therefore any modification you make to the returned list
         * will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the msgInfo property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getMsgInfo().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link MsgInfoType }
         * 
         * 
         */
        public List<MsgInfoType> getMsgInfo() {
            // Lazily created, so the getter never returns null, even when the response held no
            // MsgInfo elements.
            if (msgInfo == null) {
                msgInfo = new ArrayList<MsgInfoType>();
            }
            return this.msgInfo;
        }

    }

}
