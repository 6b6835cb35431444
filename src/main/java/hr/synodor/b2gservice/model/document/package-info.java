/**
 * The B2G document's own namespace; elements are qualified, so a saved document reads b2g:Data,
 * b2g:Content, ... with the prefix B2gNamespaceMapper gives.
 */
@XmlSchema(namespace = "http://www.synodor.hr/B2GService/document/v1.0.0#", elementFormDefault = XmlNsForm.QUALIFIED)
package hr.synodor.b2gservice.model.document;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
