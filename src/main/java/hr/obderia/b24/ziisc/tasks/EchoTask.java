/*
 * Checks whether the service is reachable by sending an echo with the text Test. It builds an HTML
 * status line that done shows: green with the server time when the same text comes back, red with
 * a message and a code-subcode pair when the call throws. The pair is first derived from keywords
 * in the cause's message, and a SOAP fault then overrides it with its own code, message and
 * details.
 */
package hr.obderia.b24.ziisc.tasks;

import hr.synodor.b2gservice.model.service.Echo;
import hr.synodor.b2gservice.model.service.EchoResponse;

import java.util.Locale;

import javax.xml.soap.Detail;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;

public class EchoTask extends Task {
    private Log log = LogFactory.getLog(EchoTask.class);
    private EchoResponse echoResponse = null;
    /**
     * Stays empty when the call returns without throwing but with a null or different echo text,
     * so done then shows an empty status.
     */
    private String serviceStatus = "";

    @Override
    protected Object doInBackground() throws Exception {
        if (b2gService == null) {
            return null;
        }
        
        setProgress(0);
        statusBar.setStatusText("Provjerava raspoloživost Carinskog G2B servisa...");
      
        Echo echo = new Echo();

        String echoMsg = "Test";
        echo.setMsg(echoMsg);
        
        try {
            echoResponse = b2gService.echo(echo);
            if (echoResponse != null && echoMsg.equals(echoResponse.getMsg())) {
                log.info("Server Time: " + echoResponse.getServerTime().toString());
                serviceStatus = "<FONT COLOR='green'>Carinski G2B servis je dostupan: " + 
                        echoResponse.getServerTime().toString() + "</FONT>";
            }
            
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
            String msg = "";
            // The UKN defaults remain when there is no cause message or no keyword matches.
            String code = "UKN";
            String subcode = "UKN";
            // Only the cause's message is inspected, not the message of the caught throwable
            // itself.
            boolean hasMessage = e.getCause() != null && e.getCause().getMessage() != null;
            if (hasMessage) {
                String causeMsg = e.getCause().getMessage();
                msg = causeMsg;
                // Example: a cause message containing UnknownHostException gives the text about an
                // unknown server address and the pair E008 - 3001.
                if (causeMsg.contains("UnknownHostException")) {
                    msg = "Adresa poslužitelja nije poznata";
                    code = "E008";
                    subcode = "3001";
                } else if (causeMsg.contains("ConnectException")) {
                    msg = "Problemi u komunikaciji s B2G Servisom";    
                    code = "E008";
                    subcode = "3002";
                } else if (causeMsg.contains("SSLHandshakeException")) {
                    // The certificate checks below are separate ifs, so the last matching keyword
                    // wins. A message containing both certificate_expired and bad_certificate ends
                    // with subcode 3014. If none matches, msg keeps the raw cause message and the
                    // subcode stays UKN.
                    code = "E007";
                    if (causeMsg.contains("certificate_expired")) {
                        msg = "Certifikat je istekao";
                        subcode = "3010";
                    }
                    if (causeMsg.contains("certificate_revoked")) {
                        msg = "Certifikat je povučen";                        
                        subcode = "3011";
                    }
                    if (causeMsg.contains("unknown_ca")) {
                        msg = "Certifikat nije izdao valjani CA";
                        subcode = "3012";
                    }
                    if (causeMsg.contains("certificate_unknown")) {
                        msg = "Certifikat nema pravilnu upotrebu";                           
                        subcode = "3013";
                    }
                    if (causeMsg.contains("bad_certificate")) {
                        msg = "Certifikat nije valjan";
                        subcode = "3014";
                    }
                }

            }
            
            // SOAPFaultException has code, reason, ...
            if (e instanceof SOAPFaultException) {
                // Runs after the keyword checks and overwrites the code and message; the subcode
                // from those checks survives unless a Details element is present.
                code = "E007";
                SOAPFaultException soapFaultException = (SOAPFaultException)e;
                String faultCode = soapFaultException.getFault().getFaultCode();
                String faultString = soapFaultException.getFault().getFaultString();
                String faultReason = "";
                try {
                    // Falls back to the fault string when the reason text cannot be read, for
                    // example when the fault has no SOAP 1.2 style reason.
                    faultReason = soapFaultException.getFault().getFaultReasonText(Locale.getDefault());
                } catch (Exception e1) {
                    faultReason = faultString;
                }
                msg = "Code: " + faultCode + " Reason:" + faultReason;
                
                Detail detail = soapFaultException.getFault().getDetail();
                if (detail != null) {
                    Node msgNode = detail.getElementsByTagName("Msg").item(0);
                    if (msgNode != null) {
                        // A Msg element in the detail replaces the Code/Reason text, and a Details
                        // element's text becomes the subcode.
                        msg = msgNode.getTextContent();
                    }
                    
                    Node detailsNode = detail.getElementsByTagName("Details").item(0);
                    if (detailsNode != null) {
                        subcode = detailsNode.getTextContent();
                    }
                }
            }            
            // Example: an unknown host yields a red line ending in Adresa poslužitelja nije
            // poznata. Šifra iznimke: E008 - 3001.
            serviceStatus = "<FONT COLOR='red'>Carinski G2B servis nije dostupan (Poruke: " + msg + ". Šifra iznimke: " + code + " - " + subcode + ")" +
                    "</FONT>";
            return null;
        } finally {
            // Runs on both the success path and the early return in the catch, so progress always
            // ends at 100 once the call was attempted.
            setProgress(100);
        }
        return null;
    }
    
    @Override
    public void done() {
        statusBar.setStatusText(serviceStatus);
        statusBar.progressBar.setValue(0);
    }  
}
