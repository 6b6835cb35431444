/**
 * Binds the package's JAXB classes to the XAdES 1.4.1 namespace, qualifying local elements.
 */
@XmlSchema(namespace = "http://uri.etsi.org/01903/v1.4.1#", elementFormDefault = XmlNsForm.QUALIFIED)
package hr.synodor.b2gservice.model.document.xades.v141;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
