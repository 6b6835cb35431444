/**
 * Sets the default XML namespace for JAXB-mapped types in this package.
 */
@XmlSchema(namespace = "http://www.synodor.hr/B2GService/types/v1.0.0#")
package hr.synodor.b2gservice.model.service;

import javax.xml.bind.annotation.XmlSchema;
