/*
 * Namespace prefix mapper for the JAXB reference implementation that requests the prefix b2g for
 * every namespace, whatever is suggested or required.
 */
package hr.obderia.b24.ziisc.services.impl.marshaller;

import com.sun.xml.bind.marshaller.NamespacePrefixMapper;

public class B2gNamespaceMapper extends NamespacePrefixMapper {
    
    public String[] getPreDeclaredNamespaceUris() {
      return new String[] {"b2g"};
    }

    @Override
    public String getPreferredPrefix(String namespaceUri, String suggestion, boolean requirePrefix) {
        return "b2g";
    }
    
    
}
