/*
 * Sends each given file to the B2G web service on a background worker, saving the service reply to
 * the inbox and optionally moving the sent file to the sent folder. doInBackground walks the files
 * in order and calls sendDocument for each one. sendDocument first validates any embedded XML
 * signature, then sends the file and hands every failure to sendDocumentExceptionHandler. Each
 * file for which either method returns true is counted as sent. done then uses that count to
 * decide whether to refresh the inbox counter label and the sent list, and reports the total.
 */
package hr.obderia.b24.ziisc.tasks;

import hr.obderia.b24.ziisc.ui.components.configurator.ConfigureHandler;
import hr.obderia.b24.ziisc.ui.controller.Controller;
import hr.synodor.b2gservice.model.document.B2GDocumentType;
import hr.synodor.b2gservice.model.service.SendDocument;
import hr.synodor.b2gservice.model.service.SendDocumentResponse;
import hr.synodor.b2gservice.model.service.ServiceFault;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.xml.soap.Detail;
import javax.xml.ws.soap.SOAPFaultException;

import net.croz.pki.signature.xml.validation.SignatureValidationResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SendTask extends Task {

	private Log log = LogFactory.getLog(SendTask.class);
	
	/**
	 * Files to send, processed in array order; sentCounter counts those for which sendDocument
	 * returned true and is read later in done().
	 */
	private File[] documentFiles = null;
	private int sentCounter = 0;
	
	/**
	 * Only affects a successful send; the exception handler moves handled failures to the sent
	 * folder whatever this flag is.
	 */
	boolean moveFileToSent = false;
	
	public SendTask(File[] files, boolean move) {
		this.documentFiles = files;
		this.moveFileToSent = move;
	}

	@Override
	protected Object doInBackground() throws Exception {
		// Task's constructor leaves b2gService null when the service is unavailable and has
		// already shown a dialog, so nothing is sent and done reports zero.
		if (b2gService == null) {
			return null;
		}
		
		setProgress(0);
		for (int i = 0; i < documentFiles.length; i++) {
			File file = documentFiles[i];
			statusBar.setStatusText("Šalje dokument: " + file.getName());
			if (sendDocument(file)) {
				statusBar.setStatusText("Dokument " + file.getName() + " je uspješno poslan.");
				sentCounter++;
			}
			// Progress is the share of files processed, not of files sent, using integer division:
			// three files give 33, 66, 100. The first positive value switches Task's progress bar
			// out of indeterminate mode.
			setProgress(100 * (i + 1) / documentFiles.length);
		}

		return null;
	}
	
	@Override
	public void done() {
		// The refresh runs only when at least one file counted as sent. The label shows unmarked
		// over total inbox documents, e.g. 10 documents with 4 marked gives "(6/10)".
		if (sentCounter > 0) {
			int inboxCounter = fileService.documentCounter(new File(ConfigureHandler.inboxFolder));
			int inboxMarkedCounter = fileService.inboxMarkedCounter(new File(ConfigureHandler.inboxFolder));
			Controller.getInstance().navigatorButtonPanel.inboxCounterLabel.setText("(" + (inboxCounter - inboxMarkedCounter) + "/" + inboxCounter + ")");
			Controller.getInstance().listSent();
		}
		statusBar.setStatusText("Ukupan broj poslanih dokumenata: " + sentCounter);
		statusBar.progressBar.setValue(0);
	}
	
	private boolean sendDocument(File documentFile) {
		
		// check if signature is valid
		B2GDocumentType b2gDoc = fileService.loadB2GDocument(documentFile);
		// Unsigned documents skip validation. For signed ones the first xmldsig Signature element
		// of the parsed file is validated, and an invalid result returns false and leaves the file
		// where it is.
		if (b2gDoc.getSignature() != null) {
			Document b2gDocument = fileService.openAsDocument(documentFile, true);
			Node signatureNode = b2gDocument.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature").item(0);
			SignatureValidationResult signatureValidationResult = certificateService.getSignatureValidationResult(signatureNode, true);
			if (!signatureValidationResult.isValid()) {
				statusBar.setStatusText("Dokument " + documentFile.getName() + " nije ispravan!");
				return false;
			}
		}
				
		SendDocument sendDocument = new SendDocument();
		sendDocument.setValue(new DataHandler(new FileDataSource(documentFile)));
		
		try {
			SendDocumentResponse sendDocumentResponse = b2gService.sendDocument(sendDocument);
			// The reply is named after the sent file with a RESP_ prefix in the inbox folder,
			// passed through getOverwriteSafeSaveAsFile before being written.
			File saveAs = fileService.getOverwriteSafeSaveAsFile(new File(ConfigureHandler.inboxFolder + File.separator + "RESP_" + documentFile.getName()), false);
			try (FileOutputStream out = new FileOutputStream(saveAs)) {
				sendDocumentResponse.getValue().writeTo(out);
			}
		} catch (Exception e) {
			// A failure while sending or while saving the reply lands here, so the move to the
			// sent folder below is skipped.
			return sendDocumentExceptionHandler(e, documentFile); // returns true when SOMETHING has been done with proper file
		}
	
		if (moveFileToSent) {
			fileService.moveFileWithoutOverwrite(documentFile, new File(ConfigureHandler.sentFolder));
		}

		return true;
	}
	
	private boolean sendDocumentExceptionHandler(Exception e, File documentFile) {
		log.debug(e.getMessage(), e);
		
		String message = e.getMessage();
		// A non-null cause message takes precedence, so a timeout wrapped in another exception
		// still matches the check below.
		if (e.getCause() != null && e.getCause().getMessage() != null ) {
			message = e.getCause().getMessage();
		}
		// On a timeout the outcome is unknown, so the file is moved to sent and a .unknown note
		// holding the message is written. The note is named after the returned target file, so it
		// pairs with the moved document even if the move picks a different name.
		if (message != null && message.contains("timed out")) {
			File targetFile = fileService.moveFileWithoutOverwrite(documentFile, new File(ConfigureHandler.sentFolder));
			File faultFile = new File(ConfigureHandler.sentFolder + File.separator + targetFile.getName() + ".unknown");
			fileService.writeStringToFile(faultFile, message);
			return true;
		}
		
		if (e instanceof NullPointerException) {
			File targetFile = fileService.moveFileWithoutOverwrite(documentFile, new File(ConfigureHandler.sentFolder));
			File faultFile = new File(ConfigureHandler.sentFolder + File.separator + targetFile.getName() + ".unknown");
			fileService.writeStringToFile(faultFile, e.getMessage());
			return true;
		}
		
		// The service's own fault info (code, msg, details) is written to a .soapfault note beside
		// the moved document.
		if (e instanceof ServiceFault) {
			ServiceFault serviceFault = (ServiceFault) e;
			String code = serviceFault.getFaultInfo().getCode();
			String msg = serviceFault.getFaultInfo().getMsg();
			String details = serviceFault.getFaultInfo().getDetails();
			
			File targetFile = fileService.moveFileWithoutOverwrite(documentFile, new File(ConfigureHandler.sentFolder));
			File faultFile = new File(ConfigureHandler.sentFolder + File.separator + targetFile.getName() + ".soapfault");
			fileService.writeStringToFile(faultFile, "======== ServiceFault ======== \n" + "Code: " + code + "\nMsg: " + msg + "\nDetails: " + details);
			return true;	
		}
		
		if (e instanceof SOAPFaultException) {		
			SOAPFaultException soapFaultException = (SOAPFaultException) e;
			String faultCode = soapFaultException.getFault().getFaultCode();
			String faultString = soapFaultException.getFault().getFaultString();

			String faultReason = "";
			// If the reason text for the default locale cannot be read (SOAP 1.1 has none), the fault
			// string is used instead.
			try {
				faultReason = soapFaultException.getFault().getFaultReasonText(Locale.getDefault());
			} catch (Exception e1) {
				faultReason = faultString;
			}

			Detail detail = soapFaultException.getFault().getDetail();
			
			// A timeout reported as a SOAP fault gets a .unknown note, as the generic timeout
			// branch does; other faults get a .soapfault note.
			if (faultString.contains("timed out")) {
				File targetFile = fileService.moveFileWithoutOverwrite(documentFile, new File(ConfigureHandler.sentFolder));
				File faultFile = new File(ConfigureHandler.sentFolder + File.separator + targetFile.getName() + ".unknown");
				fileService.writeStringToFile(faultFile, faultString);					
			} else {
				File targetFile = fileService.moveFileWithoutOverwrite(documentFile, new File(ConfigureHandler.sentFolder));
				File faultFile = new File(ConfigureHandler.sentFolder + File.separator + targetFile.getName() + ".soapfault");
				// The fault detail text is preferred; without it the note holds the fault code and
				// reason.
				if (detail != null) {
					fileService.writeStringToFile(faultFile, fileService.getStringValue(detail));
				} else {
					fileService.writeStringToFile(faultFile, "\nCode: " + faultCode + "\nReason:" + faultReason);
				}
			}
			return true;
		}
		
		// Any other error leaves the file in place, shows the message and returns false, so the
		// file is not counted.
		statusBar.setStatusText("Dokument " + documentFile.getName() + " nije poslan! (" + message + ")");
		return false;
	}

}
