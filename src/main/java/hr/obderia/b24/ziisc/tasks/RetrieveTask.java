/*
 * Downloads new messages for every pair of selected trader and application. Each message box is
 * listed, each listed document is saved into the inbox under its document UUID with a .b2g
 * extension, and the saved ones are acknowledged in a single call per box. Per-box counts are
 * summed in msgCounter. done then shows the total and refreshes the inbox counter label from the
 * files in the inbox folder.
 */
package hr.obderia.b24.ziisc.tasks;

import hr.obderia.b24.ziisc.ui.components.configurator.ConfigureHandler;
import hr.obderia.b24.ziisc.ui.controller.Controller;
import hr.synodor.b2gservice.model.service.Acknowledge;
import hr.synodor.b2gservice.model.service.GetDocument;
import hr.synodor.b2gservice.model.service.GetDocumentResponse;
import hr.synodor.b2gservice.model.service.ListMsgBox;
import hr.synodor.b2gservice.model.service.ListMsgBoxResponse;
import hr.synodor.b2gservice.model.service.MsgInfoType;
import hr.synodor.b2gservice.model.service.ServiceFault;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RetrieveTask extends Task {
    private Log log = LogFactory.getLog(RetrieveTask.class);
    /**
     * Sums only boxes whose listing succeeded; a box that returns -1 adds nothing.
     */
    private int msgCounter = 0;
    
    /**
     * Both arrays must be set before the task runs. If either is empty, loopMax is 0 but the loop
     * bodies never run, so the division is never reached.
     */
    public String[] selectedApplications;
    public String[] selectedTraders;
    
    @Override
    protected Object doInBackground() throws Exception {
        if (b2gService == null) {
            return null;
        }
        
        setProgress(0);
        int loopMax = selectedTraders.length * selectedApplications.length;
        int loopCounter = 0;
        for (String traderId : selectedTraders) {
            for (String appId : selectedApplications) {
                loopCounter ++;
                // Example: 2 traders and 3 applications give loopMax 6, so progress is 16 after
                // the first box, 66 after the fourth and 100 after the last.
                setProgress(100*loopCounter/loopMax);
                statusBar.setStatusText("Otvara pretinac: " + appId + ", " +  traderId);
                int numDoc = retrieveDocuments(traderId, appId);
                // -1 marks a failed listing; the error text set by retrieveDocuments then stays on
                // the status bar.
                if (numDoc != -1) {
                    statusBar.setStatusText("Učitano dokumenata: " + numDoc);
                    msgCounter += numDoc;
                }
            }
        }
        return null;
    }
    
    @Override
    public void done() {
        int inboxCounter = fileService.documentCounter(new File(ConfigureHandler.inboxFolder)); 
        int inboxMarkedCounter = fileService.inboxMarkedCounter(new File(ConfigureHandler.inboxFolder));
        // Example: 10 documents in the inbox, of which 3 are counted as marked, give the label
        // (7/10).
        Controller.getInstance().navigatorButtonPanel.inboxCounterLabel.setText("(" + (inboxCounter - inboxMarkedCounter) + "/" + inboxCounter + ")");  
        statusBar.setStatusText("Ukupno učitano dokumenata: " + msgCounter);  
        statusBar.progressBar.setValue(0);
    }
   
    private int retrieveDocuments(String traderId, String appId) {
        log.debug("Invoking retrieveDocuments(" + traderId +  ", " + appId + ")");

        String traderAppId = Controller.getInstance().traderAppId;
        
        ListMsgBox listMsgBox = new ListMsgBox();
        listMsgBox.setAckStatus("N");
        listMsgBox.setTraderAppId(traderAppId);
        listMsgBox.setTraderId(traderId);
        listMsgBox.setAppId(appId);
        
        log.debug("Invoking listMsgBox...");
        ListMsgBoxResponse listMsgBoxResponse = null;
        List<MsgInfoType> msgInfoList = null;
        try {
            listMsgBoxResponse = b2gService.listMsgBox(listMsgBox);
            msgInfoList = listMsgBoxResponse.getMsgList().getMsgInfo();
            // An empty box returns 0 without calling getDocument or acknowledge.
            if (msgInfoList.isEmpty()) {
    
                return 0;
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            String errMsg = "Ne može izlistati sadržaj pretinca! ";
            String serviceFaultInfo = "";
            // Only a ServiceFault adds its code and message to the status text; other exceptions
            // show just the generic text.
            if (e instanceof ServiceFault) {
                ServiceFault serviceFault = (ServiceFault)e;
                String code = serviceFault.getFaultInfo().getCode();
                String msg = serviceFault.getFaultInfo().getMsg();
                serviceFaultInfo = code + " - " + msg;
            }    
            statusBar.setStatusText(errMsg + serviceFaultInfo);
            return -1;
        }
        
        // The same request objects serve the whole loop: getDocument's UUID is overwritten per
        // message, while acknowledge collects UUIDs.
        GetDocument getDocument = new GetDocument();
        getDocument.setTraderAppId(traderAppId);
        getDocument.setTraderId(traderId);
        getDocument.setAppId(appId);
        
        Acknowledge acknowledge = new Acknowledge();
        acknowledge.setTraderAppId(traderAppId);
        acknowledge.setTraderId(traderId);
        acknowledge.setAppId(appId);
        
        int numDoc = 0;
        for (MsgInfoType msgInfo : msgInfoList) {
            String docUuid = msgInfo.getDocUuid();
            getDocument.setDocUuid(docUuid);

            log.debug("Invoking getDocument..." + docUuid);
            GetDocumentResponse getDocumentResponse = null;
            try {
                getDocumentResponse = b2gService.getDocument(getDocument);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                statusBar.setStatusText("Ne može dohvatiti dokument " + docUuid);
                // A failed download skips saving, counting and acknowledgement for that UUID.
                continue; // try next docUuid
            }

            // save response to <docUuid>.b2g
            File saveAs = fileService.getOverwriteSafeSaveAsFile(new File(ConfigureHandler.inboxFolder + File.separator + docUuid + ".b2g"), false);
            // try-with-resources closes the stream even when writing fails.
            try (FileOutputStream out = new FileOutputStream(saveAs)) {
                getDocumentResponse.getValue().writeTo(out);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                statusBar.setStatusText("Ne može spremiti dokument " + docUuid);
                continue; // try next docUuid
            }
            
            numDoc++;
            // A UUID is acknowledged only after its document was saved.
            acknowledge.getDocUuid().add(docUuid);
        }
        
        log.debug("Invoking acknowledge...");
        try {
            // Runs once per box, even when no document was saved. A failure here only changes the
            // status text, and the saved documents are still counted.
            b2gService.acknowledge(acknowledge);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            statusBar.setStatusText("Ne može potvrditi primitak dokumenata!");
        }
        return numDoc;
    }
}
