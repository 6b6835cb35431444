package hr.synodor.b2gservice.model.document.xmldsig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * The xmldsig Signature element of a signed B2G document. Only its presence is read; the signature
 * itself is made and checked on the DOM.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignatureType")
public class SignatureType
{
}
