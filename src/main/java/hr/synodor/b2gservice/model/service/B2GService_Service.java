/*
 * Creates JAX-WS proxies for B2GService from a WSDL location and a service QName. The static
 * initializer resolves a default WSDL URL once. The no-argument constructor uses that URL, and the
 * other constructors accept the caller's. Both getB2GService variants ask the Service base class
 * for a port proxy named by the B2GService QName.
 */
package hr.synodor.b2gservice.model.service;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "B2GService", wsdlLocation = "file:/D:/Progs/jazz/buildsystem/buildengine/Load/B2GClient/B24ZiiscB2GClientGuiParent/B24ZiiscB2GClientGui/src/main/wsdl/B2GService.wsdl", targetNamespace = "http://www.synodor.hr/B2GService/v1.0.0")
public class B2GService_Service
        extends Service
{

    /**
     * Assigned once, in the static block below, and left null if the URL cannot be parsed.
     */
    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://www.synodor.hr/B2GService/v1.0.0", "B2GService");
    /**
     * The port QName equals the service QName, and getPort uses it to choose the endpoint.
     */
    public final static QName B2GService = new QName("http://www.synodor.hr/B2GService/v1.0.0", "B2GService");
    static {
        URL url = null;
        try {
            url = new URL("file:/D:/Progs/jazz/buildsystem/buildengine/Load/B2GClient/B24ZiiscB2GClientGuiParent/B24ZiiscB2GClientGui/src/main/wsdl/B2GService.wsdl");
        } catch (MalformedURLException e) {
            // Prints the error and continues, so the class still loads with a null default
            // location.
            System.err
                    .println("Can not initialize the default wsdl from file:/D:/Progs/jazz/buildsystem/buildengine/Load/B2GClient/B24ZiiscB2GClientGuiParent/B24ZiiscB2GClientGui/src/main/wsdl/B2GService.wsdl");
        }
        // The assignment sits outside the try block, so the final field is set once on both paths.
        WSDL_LOCATION = url;
    }

    /**
     * Lets callers load a different WSDL while keeping the default service name.
     */
    public B2GService_Service(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public B2GService_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Depends on WSDL_LOCATION from the static block.
     */
    public B2GService_Service() {
        super(WSDL_LOCATION, SERVICE);
    }

    /**
     * 
     * @return returns B2GService
     */
    @WebEndpoint(name = "B2GService")
    public B2GService getB2GService() {
        // Returns a proxy implementing B2GService, bound to the port that the B2GService QName
        // names.
        return super.getPort(B2GService, B2GService.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure
     *            on the proxy. Supported features not in the
     *            <code>features</code> parameter will have their default
     *            values.
     * @return returns B2GService
     */
    @WebEndpoint(name = "B2GService")
    public B2GService getB2GService(WebServiceFeature... features) {
        return super.getPort(B2GService, B2GService.class, features);
    }

}
