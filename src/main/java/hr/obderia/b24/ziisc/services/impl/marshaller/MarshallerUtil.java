/*
 * Creates JAXB marshallers for B2GDocumentType documents. Each one writes namespaces with the b2g
 * prefix through B2gNamespaceMapper, which is set under the reference implementation's
 * prefix-mapper property.
 */
package hr.obderia.b24.ziisc.services.impl.marshaller;

import hr.synodor.b2gservice.model.document.B2GDocumentType;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MarshallerUtil {

    private static Log log = LogFactory.getLog(MarshallerUtil.class);

    /** Marshaller property key for the namespace prefix mapper */
    public static final String MARSHALLER_PROPERTY_PREFIX_MAPPER = "com.sun.xml.bind.namespacePrefixMapper";
    /** Marshaller property key for the character escape handler */
    public static final String MARSHALLER_PROPERTY_ESCAPE_HANDLER = "com.sun.xml.bind.characterEscapeHandler";
   
    /**
     * Builds a new JAXBContext on every call. Any failure, including a runtime that rejects the
     * mapper property, is logged only at debug level and null is returned, so callers must check
     * for null.
     */
    public static Marshaller createMarshaller() {
        Marshaller marshaller = null;
        try {
            JAXBContext jc = JAXBContext.newInstance(B2GDocumentType.class);

            marshaller = jc.createMarshaller();
            marshaller.setProperty(MARSHALLER_PROPERTY_PREFIX_MAPPER, new B2gNamespaceMapper());
        } catch (Exception e) {
	        log.debug(e.getMessage(), e);
        }
        return marshaller;
    }   
       
}
