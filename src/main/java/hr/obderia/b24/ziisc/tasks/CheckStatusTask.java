/*
 * Asks the service for the status of a previously sent document file. It copies four header IDs
 * from the loaded document into a GetSentDocument request and saves the response to the inbox as
 * RESP_ followed by the file name. It then deletes the file's .unknown marker in the sent folder.
 * A service fault with code W002 starts a new SendTask for the same file; any other fault code is
 * written to a .soapfault file next to the marker. Only failures that are not service faults clear
 * result, which keeps done from refreshing the sent list.
 */
package hr.obderia.b24.ziisc.tasks;

import hr.obderia.b24.ziisc.ui.components.configurator.ConfigureHandler;
import hr.obderia.b24.ziisc.ui.controller.Controller;
import hr.synodor.b2gservice.model.document.B2GDocumentType;
import hr.synodor.b2gservice.model.service.GetSentDocument;
import hr.synodor.b2gservice.model.service.GetSentDocumentResponse;
import hr.synodor.b2gservice.model.service.ServiceFault;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.soap.Detail;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;

public class CheckStatusTask extends Task {
    private Log log = LogFactory.getLog(CheckStatusTask.class);
    private File documentFile;
    /**
     * Starts true and is cleared only in the branch for non-fault exceptions, so fault responses
     * still lead done to refresh the list and report success.
     */
    private boolean result = true;
    
    public CheckStatusTask(File document) {
        this.documentFile = document;
    }

    @Override
    protected Object doInBackground() throws Exception {
        if (b2gService == null) {
            return null;
        }
        
        setProgress(0);
        statusBar.setStatusText("Provjerava status dokumenta: " + documentFile.getName());
        checkStatus();
        setProgress(100);
        return null;
    }
    
    @Override
    public void done() {
        if (result) {
            Controller.getInstance().listSent();
            statusBar.setStatusText("Provjera uspješna.");
        } 
        statusBar.progressBar.setValue(0);
    }    

    private void checkStatus() {

        // Loading sits outside the try, so anything thrown while reading the file leaves
        // checkStatus and doInBackground uncaught.
        B2GDocumentType document = fileService.loadB2GDocument(documentFile);

        // build the request from the sent document's header
        GetSentDocument getSentDocument = new GetSentDocument();
        getSentDocument.setTraderMsgId(document.getRequestHeader().getTraderMsgId());
        getSentDocument.setTraderAppId(document.getRequestHeader().getTraderAppId());
        getSentDocument.setTraderId(document.getRequestHeader().getTraderId());
        getSentDocument.setAppId(document.getRequestHeader().getAppId());

        try {
            GetSentDocumentResponse getSentDocumentResponse = b2gService.getSentDocument(getSentDocument);
            // save response to file
            File saveAs = fileService.getOverwriteSafeSaveAsFile(new File(ConfigureHandler.inboxFolder + File.separator + "RESP_" + documentFile.getName()), false);
            getSentDocumentResponse.getValue().writeTo(new FileOutputStream(saveAs));
            // The marker is removed only after the response has been written.
            removeUnknownStatus(documentFile);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            if (e instanceof ServiceFault) {
                ServiceFault serviceFault = (ServiceFault)e;
                String code = serviceFault.getFaultInfo().getCode();
                String msg = serviceFault.getFaultInfo().getMsg();
                String details = serviceFault.getFaultInfo().getDetails();
                // This multi-line text of code, message and details is what lands in the
                // .soapfault file when the code is not W002.
                String errMsg = "======== ServiceFault ======== \nCode: " + code + "\nMsg: " + msg + "\nDetails: " + details;
                handleFaultCode(code, errMsg, documentFile);
            } else if (e instanceof SOAPFaultException) {
                SOAPFaultException soapFaultException = (SOAPFaultException)e;
                Detail detail = soapFaultException.getFault().getDetail();
                // The code is taken from the first Code element in the fault detail, and the whole
                // detail, rendered by getStringValue, becomes the stored message.
                Node code = detail.getElementsByTagName("Code").item(0);
                handleFaultCode(code.getTextContent(), fileService.getStringValue(detail), documentFile);
            } else {
                result = false;
                statusBar.setStatusText("Provjera statusa je neuspješna!");
            }
        }
    }
  
    private void handleFaultCode(String code, String msg, File file) {
        // The marker is removed for every fault, before deciding between resending and storing the
        // fault.
        removeUnknownStatus(file);
        // W002: send the document again
        if (code != null && "W002".equals(code)) {
            // Resends only this one file; no .soapfault file is written in this case.
            new SendTask(new File[] {file}, false).execute();

        } else {
        // store code msg in sentFolder/<document-name>.soapfault
            File faultFile = new File(ConfigureHandler.sentFolder + File.separator + file.getName() + ".soapfault");
            fileService.writeStringToFile(faultFile, msg);
        }
    }
    
    private void removeUnknownStatus(File file) {
        try {
            System.gc();    
            // forceDelete throws an IOException, also when the marker does not exist. That is only
            // logged, so a missing marker never fails the status check.
            FileUtils.forceDelete(new File(ConfigureHandler.sentFolder + File.separator + file.getName() + ".unknown"));
            
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
    }    
        
}
