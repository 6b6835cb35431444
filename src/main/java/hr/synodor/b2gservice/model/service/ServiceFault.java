/*
 * Checked exception that JAX-WS maps to a SOAP fault element named faultType in the service types
 * namespace, carrying an optional FaultType detail.
 */
package hr.synodor.b2gservice.model.service;

import javax.xml.ws.WebFault;

@WebFault(name = "faultType", targetNamespace = "http://www.synodor.hr/B2GService/types/v1.0.0#")
public class ServiceFault extends Exception {

    public static final long serialVersionUID = 20110728110836L;
    /**
     * Fault detail exposed through getFaultInfo; stays null when built by the first three
     * constructors.
     */
    private FaultType faultType;

    public ServiceFault() {
        super();
    }

    public ServiceFault(String message) {
        super(message);
    }

    public ServiceFault(String message, Throwable cause) {
        super(message, cause);
    }

    public ServiceFault(String message, FaultType faultType) {
        super(message);
        this.faultType = faultType;
    }

    public ServiceFault(String message, FaultType faultType, Throwable cause) {
        super(message, cause);
        this.faultType = faultType;
    }

    /**
     * Read as the fault detail; may return null.
     */
    public FaultType getFaultInfo() {
        return this.faultType;
    }
}
