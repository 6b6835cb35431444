/*
 * Switches the enabled, selected and visible state of the toolbar, menu bar, navigator and
 * document-form controls held by a shared Controller to match each user action, such as choosing a
 * list folder, selecting a row, opening or signing a document. Each toolbar button is set together
 * with its matching menu item so the pair stays in step. Handlers read current state from the
 * controller (selected navigator button, selected table row, table model) and write component
 * flags, keeping no state of their own beyond the controller reference. prevNextButtonsActivator
 * is shared by the document-opening handlers to gate paging by the selected row, and
 * handleSignatureStatusPanel also parses the document file to decide which signature rows to show.
 */
package hr.obderia.b24.ziisc.ui.controller;

import hr.obderia.b24.ziisc.ui.components.configurator.ConfigureHandler;
import hr.obderia.b24.ziisc.ui.components.frame.panel.BasicDocumentForm;
import hr.obderia.b24.ziisc.ui.components.frame.panel.MainDocumentPanel;

import java.io.File;

import javax.swing.ImageIcon;

import org.w3c.dom.Document;

/**
 * The Class ComponentStateHandler.
 */
public class ComponentStateHandler {

	/** The controller. */
	Controller controller;
	
	/**
	 * Instantiates a new component state handler.
	 *
	 * @param controller the controller
	 */
	public ComponentStateHandler(Controller controller) {
		this.controller = controller;
	}
	
	/**
	 * Turns off open, delete, send and archive in both toolbar and menu, so no document action is
	 * available until a row selection enables some of them again.
	 */
	public void handleDisplayDocumentList() {
		controller.toolBar.openButton.setEnabled(false);
			controller.menuBar.openDoc.setEnabled(false);
		controller.toolBar.deleteButton.setEnabled(false);
			controller.menuBar.deleteDoc.setEnabled(false);
		controller.toolBar.sendButton.setEnabled(false);
			controller.menuBar.sendDoc.setEnabled(false);
		controller.toolBar.archiveButton.setEnabled(false);
			controller.menuBar.archiveDoc.setEnabled(false);
	}

	/**
	 * Same disabling as handleDisplayDocumentList, plus drafts is made the only selected folder
	 * among the three navigator buttons it sets.
	 */
	public void handleCreateNewDocument() {
		controller.toolBar.openButton.setEnabled(false);
			controller.menuBar.openDoc.setEnabled(false);
		controller.toolBar.deleteButton.setEnabled(false);
			controller.menuBar.deleteDoc.setEnabled(false);
		controller.toolBar.sendButton.setEnabled(false);
			controller.menuBar.sendDoc.setEnabled(false);
		controller.toolBar.archiveButton.setEnabled(false);
			controller.menuBar.archiveDoc.setEnabled(false);
		controller.navigatorButtonPanel.draftsButton.setSelected(true);
		controller.navigatorButtonPanel.sentButton.setSelected(false);
		controller.navigatorButtonPanel.inboxButton.setSelected(false);
	}

	/**
	 * For a document opened from the list: send and open off, delete on, archive on outside
	 * drafts, then prev and next gated by the selected row.
	 */
	public void handleMouseEvent() {
		controller.toolBar.sendButton.setEnabled(false);
			controller.menuBar.sendDoc.setEnabled(false);
		controller.toolBar.openButton.setEnabled(false);
			controller.menuBar.openDoc.setEnabled(false);
		// Outside drafts archive is turned on; while drafts is selected archive keeps whatever
		// state it already had.
		if(!controller.navigatorButtonPanel.draftsButton.isSelected()){
			controller.toolBar.archiveButton.setEnabled(true);
				controller.menuBar.archiveDoc.setEnabled(true);
		}
		controller.toolBar.deleteButton.setEnabled(true);
			controller.menuBar.deleteDoc.setEnabled(true);
		prevNextButtonsActivator();
		// These run after prevNextButtonsActivator, so the paging entries on controller.menuBar
		// end up disabled while the navigator panel's prev and next buttons keep the activator's
		// row-based state.
		controller.menuBar.prevPage.setEnabled(false);
		controller.menuBar.nextPage.setEnabled(false);
		controller.menuBar.backToTabs.setEnabled(false);
		controller.menuBar.backToList.setEnabled(true);
	}

	/**
	 * Same steps as handleMouseEvent except that the delete actions are left untouched.
	 */
	public void handleOpenExternal() {
		controller.toolBar.sendButton.setEnabled(false);
			controller.menuBar.sendDoc.setEnabled(false);
		controller.toolBar.openButton.setEnabled(false);
			controller.menuBar.openDoc.setEnabled(false);
		if(!controller.navigatorButtonPanel.draftsButton.isSelected()){
			controller.toolBar.archiveButton.setEnabled(true);
				controller.menuBar.archiveDoc.setEnabled(true);
		}
		prevNextButtonsActivator();
		controller.menuBar.prevPage.setEnabled(false);
		controller.menuBar.nextPage.setEnabled(false);
		controller.menuBar.backToTabs.setEnabled(false);
		controller.menuBar.backToList.setEnabled(true);
	}

	/**
	 * Open and delete become available for the selected row; archive is enabled only when sent or
	 * inbox is the current folder, and otherwise keeps its previous state.
	 */
	public void handleListSelectionEvent() {
		controller.toolBar.openButton.setEnabled(true);
			controller.menuBar.openDoc.setEnabled(true);
		controller.toolBar.deleteButton.setEnabled(true);
			controller.menuBar.deleteDoc.setEnabled(true);
		if(controller.navigatorButtonPanel.sentButton.isSelected() ||
				controller.navigatorButtonPanel.inboxButton.isSelected()){
			
			controller.toolBar.archiveButton.setEnabled(true);
				controller.menuBar.archiveDoc.setEnabled(true);
		}
		controller.menuBar.prevPage.setEnabled(false);
		controller.menuBar.nextPage.setEnabled(false);
		controller.menuBar.backToTabs.setEnabled(false);
		controller.menuBar.backToList.setEnabled(true);
	}

	/**
	 * Selects the inbox navigator button for a new inbox entry.
	 */
	public void handleNewInboxEntry() {
		controller.navigatorButtonPanel.draftsButton.setSelected(false);
		controller.navigatorButtonPanel.sentButton.setSelected(false);
		controller.navigatorButtonPanel.inboxButton.setSelected(true);
	}
	
	/**
	 * Updates component state when opening the selected documents.
	 */
	public void handleOpenSelectedDocuments() {
		controller.toolBar.sendButton.setEnabled(false);
			controller.menuBar.sendDoc.setEnabled(false);
		controller.toolBar.openButton.setEnabled(false);
			controller.menuBar.openDoc.setEnabled(false);
		prevNextButtonsActivator();
		// All three folder buttons are cleared so none appears current while documents are open;
		// the archive navigator button is not touched here.
		controller.navigatorButtonPanel.draftsButton.setSelected(false);
		controller.navigatorButtonPanel.sentButton.setSelected(false);
		controller.navigatorButtonPanel.inboxButton.setSelected(false);
	}

	/**
	 * Locks the form once signed: the signature button switches to its un-sign label and icon,
	 * editable fields and attach are disabled, client-signature verification is enabled and the
	 * form's send button is hidden.
	 */
	public void handleSignDocument(MainDocumentPanel mainDocumentPanel) {
		BasicDocumentForm basicDocumentForm = mainDocumentPanel.documentTabbedPanel.basicDocumentForm;
		basicDocumentForm.signatureButton.setText(controller.unSignText);
		// getResource resolves this relative path against BasicDocumentForm's package, so the icon
		// must sit in a resources/icons folder beside that class.
		basicDocumentForm.signatureButton.setIcon(new ImageIcon(BasicDocumentForm.class.getResource("resources/icons/sign_remove.png")));
		basicDocumentForm.descriptionTextField.setEnabled(false);
		basicDocumentForm.appIdComboBox.setEnabled(false);
		basicDocumentForm.attachDataButton.setEnabled(false);
		basicDocumentForm.docBusinessTypeComboBox.setEnabled(false);
		mainDocumentPanel.signaturesStatusPanel.verifyClientSignatureButton.setEnabled(true);
		basicDocumentForm.sendButton.setVisible(false);
	}

	/**
	 * Reverses the label, icon and field locking of handleSignDocument and disables
	 * client-signature verification; the form's send button visibility is not changed here.
	 */
	public void handleUnSignDocument(MainDocumentPanel mainDocumentPanel) {
		BasicDocumentForm basicDocumentForm = mainDocumentPanel.documentTabbedPanel.basicDocumentForm;
		basicDocumentForm.signatureButton.setText(controller.signText);
		basicDocumentForm.signatureButton.setIcon(new ImageIcon(BasicDocumentForm.class.getResource("resources/icons/sign_doc.png")));
		basicDocumentForm.descriptionTextField.setEnabled(true);
		basicDocumentForm.appIdComboBox.setEnabled(true);
		basicDocumentForm.attachDataButton.setEnabled(true);
		basicDocumentForm.docBusinessTypeComboBox.setEnabled(true);
		mainDocumentPanel.signaturesStatusPanel.verifyClientSignatureButton.setEnabled(false);
	}

	public void handleOpenInTab(MainDocumentPanel mainDocumentPanel) {
		// For a new document the status panel and send button are hidden, and the signature and
		// save buttons are not touched.
		if (mainDocumentPanel.isNewDocument) {
			mainDocumentPanel.signaturesStatusPanel.setVisible(false);
			mainDocumentPanel.documentTabbedPanel.basicDocumentForm.sendButton.setVisible(false);
		} else {
			// Signed documents get the un-sign label, save disabled and send hidden; unsigned ones
			// get the sign label and save enabled, with send visibility left unchanged.
			if (mainDocumentPanel.isSigned) {
				mainDocumentPanel.documentTabbedPanel.basicDocumentForm.signatureButton.setText(controller.unSignText);
				mainDocumentPanel.documentTabbedPanel.basicDocumentForm.signatureButton.setIcon(new ImageIcon(BasicDocumentForm.class.getResource("resources/icons/sign_remove.png")));
				mainDocumentPanel.documentTabbedPanel.basicDocumentForm.saveButton.setEnabled(false);
				mainDocumentPanel.documentTabbedPanel.basicDocumentForm.sendButton.setVisible(false);
			} else {
				mainDocumentPanel.documentTabbedPanel.basicDocumentForm.signatureButton.setText(controller.signText);
				mainDocumentPanel.documentTabbedPanel.basicDocumentForm.signatureButton.setIcon(new ImageIcon(BasicDocumentForm.class.getResource("resources/icons/sign_doc.png")));
				mainDocumentPanel.documentTabbedPanel.basicDocumentForm.saveButton.setEnabled(true);
			}
			mainDocumentPanel.documentTabbedPanel.basicDocumentForm.signatureButton.setEnabled(true);
			
			// The status panel is visible only for signed documents, and both signature status
			// displays are cleared before it is shown.
			mainDocumentPanel.signaturesStatusPanel.setVisible(mainDocumentPanel.isSigned);
			mainDocumentPanel.signaturesStatusPanel.clientSignature.clearSignatureStatus();
			mainDocumentPanel.signaturesStatusPanel.serviceSignature.clearSignatureStatus();
		}
		// Runs for new and existing documents alike: paging menu entries off, back-to-list on.
		controller.menuBar.prevPage.setEnabled(false);
		controller.menuBar.nextPage.setEnabled(false);
		controller.menuBar.backToTabs.setEnabled(false);
		controller.menuBar.backToList.setEnabled(true);
	}

	public void handleSignatureStatusPanel(MainDocumentPanel mainDocumentPanel) {
		// Starts by showing both signature rows with enabled verify buttons and hiding the panel's
		// send button; the file check below may then hide one row.
		mainDocumentPanel.signaturesStatusPanel.clientSignature.setVisible(true);
		mainDocumentPanel.signaturesStatusPanel.clientSignatureLabel.setVisible(true);
		mainDocumentPanel.signaturesStatusPanel.verifyClientSignatureButton.setVisible(true);
		mainDocumentPanel.signaturesStatusPanel.verifyClientSignatureButton.setEnabled(true);

		mainDocumentPanel.signaturesStatusPanel.serviceSignature.setVisible(true);
		mainDocumentPanel.signaturesStatusPanel.serviceSignatureLabel.setVisible(true);
		mainDocumentPanel.signaturesStatusPanel.verifyServiceSignatureButton.setVisible(true);
		mainDocumentPanel.signaturesStatusPanel.verifyServiceSignatureButton.setEnabled(true);

		mainDocumentPanel.signaturesStatusPanel.sendButton.setVisible(false);
		
		// Parses mainDocumentPanel.documentFile on every call to inspect its signature elements.
		Document document = controller.fileService.openAsDocument(mainDocumentPanel.documentFile, true);
		// Rows are narrowed only when exactly one ds:Signature element exists; with zero, two or
		// more, every row made visible above stays visible.
		if(document.getElementsByTagName("ds:Signature").getLength()==1) {
			// A single signature with a xades:QualifyingProperties element hides the service row;
			// a single signature without one hides the client row instead.
			if(document.getElementsByTagName("xades:QualifyingProperties").getLength()>0 ) {
				mainDocumentPanel.signaturesStatusPanel.serviceSignature.setVisible(false);
				mainDocumentPanel.signaturesStatusPanel.serviceSignatureLabel.setVisible(false);
				mainDocumentPanel.signaturesStatusPanel.verifyServiceSignatureButton.setVisible(false);
				// Send is offered only when the parent directory string equals the configured
				// drafts folder path, e.g. a file inside the drafts folder shows send while the
				// same file elsewhere does not.
				if(mainDocumentPanel.documentFile.getParent().equals(new File(ConfigureHandler.draftsFolder).getPath())) {
					mainDocumentPanel.signaturesStatusPanel.sendButton.setVisible(true);
				}
			}else {
				mainDocumentPanel.signaturesStatusPanel.clientSignature.setVisible(false);
				mainDocumentPanel.signaturesStatusPanel.clientSignatureLabel.setVisible(false);
				mainDocumentPanel.signaturesStatusPanel.verifyClientSignatureButton.setVisible(false);
			}
		}
	}

	/**
	 * Updates component state for listing the drafts.
	 */
	public void handleListDrafts() {
		controller.navigatorButtonPanel.draftsButton.setSelected(true);
		controller.navigatorButtonPanel.sentButton.setSelected(false);
		controller.navigatorButtonPanel.inboxButton.setSelected(false);
		controller.navigatorButtonPanel.archiveButton.setSelected(false);
		
		controller.toolBar.openButton.setEnabled(false);
			controller.menuBar.openDoc.setEnabled(false);
		controller.toolBar.deleteButton.setEnabled(false);
			controller.menuBar.deleteDoc.setEnabled(false);
		controller.toolBar.archiveButton.setEnabled(false);
			controller.menuBar.archiveDoc.setEnabled(false);
		// Unlike the other list handlers, send is computed from the table model: enabled exactly
		// when areThereDocumentsToSign returns true.
		boolean choice = controller.documentContentPanel.listDocumentsPanel.documentsTable.model.areThereDocumentsToSign();
		controller.toolBar.sendButton.setEnabled(choice);
			controller.menuBar.sendDoc.setEnabled(choice);
		controller.doWriteListPagingInfo(true);
		// The filter combo box is hidden here; of the four list handlers only handleListInbox
		// shows it.
		controller.listNavigatorPanel.filterComboBox.setVisible(false);
	}

	/**
	 * Updates component state for listing the sent documents.
	 */
	public void handleListSent() {
		controller.navigatorButtonPanel.draftsButton.setSelected(false);
		controller.navigatorButtonPanel.sentButton.setSelected(true);
		controller.navigatorButtonPanel.inboxButton.setSelected(false);
		controller.navigatorButtonPanel.archiveButton.setSelected(false);

		controller.toolBar.openButton.setEnabled(false);
			controller.menuBar.openDoc.setEnabled(false);
		controller.toolBar.deleteButton.setEnabled(false);
			controller.menuBar.deleteDoc.setEnabled(false);
		controller.toolBar.archiveButton.setEnabled(false);
			controller.menuBar.archiveDoc.setEnabled(false);
		// Listing sent documents always disables send.
		controller.toolBar.sendButton.setEnabled(false);
			controller.menuBar.sendDoc.setEnabled(false);
		controller.doWriteListPagingInfo(true);
		controller.listNavigatorPanel.filterComboBox.setVisible(false);
	}

	/**
	 * Updates component state for listing the inbox.
	 */
	public void handleListInbox() {
		controller.navigatorButtonPanel.draftsButton.setSelected(false);
		controller.navigatorButtonPanel.sentButton.setSelected(false);
		controller.navigatorButtonPanel.inboxButton.setSelected(true);
		controller.navigatorButtonPanel.archiveButton.setSelected(false);

		// Send is not touched here, so it keeps the state left by the previous view.
		controller.toolBar.openButton.setEnabled(false);
			controller.menuBar.openDoc.setEnabled(false);
		controller.toolBar.deleteButton.setEnabled(false);
			controller.menuBar.deleteDoc.setEnabled(false);
		controller.toolBar.archiveButton.setEnabled(false);
			controller.menuBar.archiveDoc.setEnabled(false);
		controller.doWriteListPagingInfo(true);
		controller.listNavigatorPanel.filterComboBox.setVisible(true);
	}

	/**
	 * Updates component state for listing the archive.
	 */
	public void handleListArchive() {
		controller.navigatorButtonPanel.draftsButton.setSelected(false);
		controller.navigatorButtonPanel.sentButton.setSelected(false);
		controller.navigatorButtonPanel.inboxButton.setSelected(false);
		controller.navigatorButtonPanel.archiveButton.setSelected(true);

		controller.toolBar.openButton.setEnabled(false);
			controller.menuBar.openDoc.setEnabled(false);
		controller.toolBar.deleteButton.setEnabled(false);
			controller.menuBar.deleteDoc.setEnabled(false);
		controller.toolBar.archiveButton.setEnabled(false);
			controller.menuBar.archiveDoc.setEnabled(false);
		controller.doWriteListPagingInfo(true);
		controller.listNavigatorPanel.filterComboBox.setVisible(false);
	}
	
	/**
	 * Updates component state after deleting the selected document.
	 */
	public void handleDeleteSelectedDocument() {
		controller.toolBar.openButton.setEnabled(false);
			controller.menuBar.openDoc.setEnabled(false);
		controller.toolBar.deleteButton.setEnabled(false);
			controller.menuBar.deleteDoc.setEnabled(false);
		// Send is turned off only when no documents remain to sign; otherwise it stays as it was.
		if (!controller.documentContentPanel.listDocumentsPanel.documentsTable.model.areThereDocumentsToSign()) {
		controller.toolBar.sendButton.setEnabled(false);
			controller.menuBar.sendDoc.setEnabled(false);
		}
	}
	
	public void doEnableSendButton(boolean choice) {
		// Sets the toolbar send button and its menu item to the same given value.
		controller.toolBar.sendButton.setEnabled(choice);
			controller.menuBar.sendDoc.setEnabled(choice);
	}

	/**
	 * Prev next buttons activator.
	 */
	protected void prevNextButtonsActivator() {
		// Enables all four paging controls, then disables each edge separately; e.g. with 5
		// documents row 0 turns prev off, row 4 turns next off, row 2 keeps both, and a single
		// document at row 0 turns both off.
		controller.listNavigatorPanel.prevButton.setEnabled(true);
			// The menu entries here are reached through Controller.getInstance() rather than the
			// controller field.
			Controller.getInstance().menuBar.prevPage.setEnabled(true);
		controller.listNavigatorPanel.nextButton.setEnabled(true);
			Controller.getInstance().menuBar.nextPage.setEnabled(true);
		int row = controller.documentContentPanel.listDocumentsPanel.documentsTable.selectedRow;

		if (row == 0){
			controller.listNavigatorPanel.prevButton.setEnabled(false);
				Controller.getInstance().menuBar.prevPage.setEnabled(false);
		}
		// With an empty documents array the bound is -1, so next is disabled only if selectedRow
		// is also -1.
		if (row == controller.documentContentPanel.listDocumentsPanel.documentsTable.model.documents.length - 1) {
			controller.listNavigatorPanel.nextButton.setEnabled(false);
				Controller.getInstance().menuBar.nextPage.setEnabled(false);
		}
	}
}
