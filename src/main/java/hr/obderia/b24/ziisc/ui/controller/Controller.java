/*
 * Central controller of the Swing client. Its action methods are bound by name through the
 * application framework's @Action annotation. They load documents from the drafts, sent, inbox and
 * archive folders into a paged table, open them in tabs, build, sign and save B2G XML documents,
 * and hand sending, status checks and echo calls to background tasks. One lazily created instance
 * holds the services, the resource-injected messages and the UI components, which the UI must pass
 * in through the setters before the actions that use them run. Shared fields carry state between
 * calls: doHandleB2GDocuments fills selectedFiles for open, delete and archive, and doSignDocument
 * prepares signatureBuilder for the next save.
 */
package hr.obderia.b24.ziisc.ui.controller;

import com.jidesoft.utils.Base64;

import hr.obderia.b24.ziisc.services.CertificateService;
import hr.obderia.b24.ziisc.services.FileService;
import hr.obderia.b24.ziisc.services.impl.CertificateServiceImpl;
import hr.obderia.b24.ziisc.services.impl.FileServiceImpl;
import hr.obderia.b24.ziisc.services.impl.PrivateKeyStoreUtil;
import hr.obderia.b24.ziisc.services.impl.WebService;
import hr.obderia.b24.ziisc.tasks.CheckStatusTask;
import hr.obderia.b24.ziisc.tasks.EchoTask;
import hr.obderia.b24.ziisc.tasks.SendTask;
import hr.obderia.b24.ziisc.ui.components.SignatureApplication;
import hr.obderia.b24.ziisc.ui.components.configurator.ConfigureHandler;
import hr.obderia.b24.ziisc.ui.components.dialog.InboxChooserDialog;
import hr.obderia.b24.ziisc.ui.components.frame.common.MenuBar;
import hr.obderia.b24.ziisc.ui.components.frame.common.StatusBar;
import hr.obderia.b24.ziisc.ui.components.frame.common.ToolBar;
import hr.obderia.b24.ziisc.ui.components.frame.model.DocumentsTableModel;
import hr.obderia.b24.ziisc.ui.components.frame.panel.BasicDocumentForm;
import hr.obderia.b24.ziisc.ui.components.frame.panel.DocumentContentPanel;
import hr.obderia.b24.ziisc.ui.components.frame.panel.DocumentTabbedPanel;
import hr.obderia.b24.ziisc.ui.components.frame.panel.ListDocumentsPanel;
import hr.obderia.b24.ziisc.ui.components.frame.panel.ListNavigatorPanel;
import hr.obderia.b24.ziisc.ui.components.frame.panel.MainDocumentPanel;
import hr.obderia.b24.ziisc.ui.components.frame.panel.NavigatorButtonPanel;
import hr.obderia.b24.ziisc.ui.components.frame.panel.SignaturesStatusPanel;
import hr.obderia.b24.ziisc.ui.components.frame.view.DocumentsTable;
import hr.obderia.b24.ziisc.ui.components.tray.SignatureTrayIcon;
import hr.synodor.b2gservice.model.document.B2GDocumentType;
import hr.synodor.b2gservice.model.document.ContentType;
import hr.synodor.b2gservice.model.document.ObjectFactory;
import hr.synodor.b2gservice.model.document.RequestHeaderType;
import hr.synodor.b2gservice.model.service.Echo;
import hr.synodor.b2gservice.model.service.EchoResponse;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EventObject;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.UUID;
import java.util.regex.PatternSyntaxException;

import javax.help.HelpSet;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.event.ListSelectionEvent;

import net.croz.pki.certificate.validation.CertificateValidationResult;
import net.croz.pki.signature.xml.Reference;
import net.croz.pki.signature.xml.SignatureBuilder;
import net.croz.pki.signature.xml.SignatureFactory;
import net.croz.pki.signature.xml.validation.SignatureValidationResult;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationActionMap;
import org.jdesktop.application.Resource;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Used as a singleton through getInstance; the constructor is private, so every caller shares the
 * same fields, including the current selection and the signature state.
 */
public class Controller {

	private Log log = LogFactory.getLog(Controller.class);
	/**
	 * Created on the first getInstance call and returned unchanged afterwards; getInstance has no
	 * synchronization, so the first call is expected to come from a single thread.
	 */
	private static Controller instance = null;

	public static final String ACTION_DISPLAY_DOCUMENT_LIST = "actionDisplayDocumentList";
	public static final String CMD_LIST_DRAFTS = "cmdListDrafts";
	public static final String CMD_LIST_SENT = "cmdListSent";
	public static final String CMD_LIST_INBOX = "cmdListInbox";
	public static final String CMD_LIST_ARCHIVE = "cmdListArchive";
	/**
	 * Makes doDisplayDocumentList pick the list from the folder that holds the document in the
	 * selected tab, falling back to drafts.
	 */
	public static final String CMD_LIST_UNKNOWN = "cmdListUnknown";
	/**
	 * The value differs from ACTION_OPEN_SELECTED_DOCUMENTS only by the trailing "s"; each string
	 * names a separate action, so the two must stay distinct.
	 */
	public static final String ACTION_DISPLAY_TABBED_DOCUMENTS = "actionDisplayTabbedDocument";
	public static final String ACTION_CREATE_NEW_DOCUMENT = "actionCreateNewDocument";
	public static final String ACTION_PREV_NEXT_PAGE = "actionPrevNextPage";
	public static final String ACTION_FILTER_ROWS = "actionFilterRows";
	public static final String ACTION_FILTER_INBOX_ROWS = "actionFilterInboxRows";
	/**
	 * Compared with the event's action command in doPrevNextPage; any other command leaves the
	 * page unchanged.
	 */
	public static final String CMD_PREV_PAGE = "cmdPrevPage";
	public static final String CMD_NEXT_PAGE = "cmdNextPage";
	public static final String ACTION_OPEN_SELECTED_DOCUMENTS = "actionDisplayTabbedDocuments";
	public static final String ACTION_OPEN_EXTERNAL_DOCUMENT = "actionDisplayExternalDocument";
	public static final String ACTION_ADD_ATTACHMENT = "actionAddAttachment";
	public static final String ACTION_VALIDATE_FORM = "actionValidateForm";
	public static final String ACTION_SAVE_DOCUMENT = "actionSaveDocument";
	public static final String ACTION_DELETE_SELECTED_DOCUMENT = "actionDeleteSelectedDocument";
	public static final String ACTION_ARCHIVE_SELECTED_DOCUMENT = "actionArchiveSelectedDocument";
	public static final String ACTION_SEND_SELECTED_DOCUMENTS = "actionSendSelectedDocuments";
	public static final String ACTION_RETRIEVE_DOCUMENTS = "actionRetrieveDocuments";
	public static final String ACTION_HELP_REPORT_PROBLEM = "actionHelpReportProblem";
	public static final String ACTION_HELP_SERVICE_ECHO = "actionHelpServiceEcho";
	public static final String ACTION_HELP_SAVE_CERT = "actionHelpSaveCert";
	public static final String ACTION_HELP_CONFIG = "actionHelpConfig";
	public static final String ACTION_HELP_ABOUT = "actionHelpAbout";
	public static final String ACTION_EXIT = "actionExit";
	public static final String ACTION_TEST = "actionTest";
	/**
	 * Used only to show the desktop notification when doHandleB2GDocuments receives a new inbox
	 * entry; set through setTrayIcon.
	 */
	private TrayIcon trayIcon;
	public JFrame mainFrame;
	public HelpSet helpSet;
	public MenuBar menuBar;
	public ToolBar toolBar;
	public StatusBar statusBar;
	public ListNavigatorPanel listNavigatorPanel;
	public NavigatorButtonPanel navigatorButtonPanel;
	public DocumentContentPanel documentContentPanel;
	/**
	 * Replaced on every doHandleB2GDocuments call that carries a selection, and read later by
	 * doOpenSelectedDocuments, doDeleteSelectedDocuments and doArchiveSelectedDocuments, so those
	 * actions act on the last selection reported, not on the table as it is at that moment.
	 */
	private File[] selectedFiles;
	/**
	 * The two choosers are kept as fields, not created per call, so each one reopens in the
	 * directory the user last browsed for external documents and for attachments respectively.
	 */
	private JFileChooser externalFileChooser = new JFileChooser();
	private JFileChooser attachmentFileChooser = new JFileChooser();
	public FileService fileService = new FileServiceImpl();
	public CertificateService certificateService = new CertificateServiceImpl();
	/**
	 * Prepared by doSignDocument from the chosen certificate and used by signAndSaveDocument at
	 * the next save, so signing a document takes two steps: sign first, then save.
	 */
	protected SignatureBuilder signatureBuilder;
	/**
	 * Creates the request header, content, data and document objects that doSaveDocument fills and
	 * marshals.
	 */
	private ObjectFactory documentModelFactory = new ObjectFactory();
	/**
	 * Receives this controller so it can reach the public component fields when adjusting enabled
	 * and visible states after each action.
	 */
	public ComponentStateHandler componentStateHandler = new ComponentStateHandler(this); 
	/**
	 * The web service is given the certificate service at construction and is used for the echo
	 * call in doSignDocument; monitorProxy is called on it before keystore and verification work.
	 */
	public WebService webService = new WebService(certificateService);
	// Global messages (injected from the resource maps)
	@Resource(key = "Application.title")
	public String applicationTitle;
	@Resource(key = "Application.vendor")
	public String applicationVendor;
	@Resource(key = "deleteTitle")
	private String deleteTitle;
	@Resource(key = "deleteConfirmText")
	private String deleteConfirmText;
	@Resource(key = "newDocumentMsg")
	private String newDocumentMsg;
	@Resource(key = "newTabTitle")
	private String newTabTitle;
	@Resource(key = "signText")
	public String signText;
	@Resource(key = "unSignText")
	public String unSignText;
	@Resource(key = "enterPinMsg")
	public String enterPinMsg;
	@Resource(key = "pinErrorMsg")
	public String pinErrorMsg;
	@Resource(key = "selectCertMsg")
	public String selectCertMsg;
	@Resource(key = "insertCardMsg")
	public String insertCardMsg;
	@Resource(key = "incorrectSignatureMsg")
	public String incorrectSignatureMsg;
	@Resource(key = "sendFailureMsg")
	public String sendFailureMsg;
	@Resource(key = "serviceFaultMsg")
	public String serviceFaultMsg;
	@Resource(key = "tableBorderTitle")
	public String tableBorderTitle;
	@Resource(key = "sendConfirmText")
	public String sendConfirmText;
	@Resource(key = "sendConfirmTitle")
	public String sendConfirmTitle;
	@Resource(key = "policyUrlLinkText")
	public String policyUrlLinkText;
	@Resource(key = "invalidCertTitle")
	public String invalidCertTitle;
	@Resource(key = "documentExistsWarningTitle")
	public String documentExistsWarningTitle;
	@Resource(key = "documentExistsWarningMsg")
	public String documentExistsWarningMsg;
	@Resource(key = "statusRetrievingMsg")
	public String statusRetrievingMsg;
	@Resource(key = "statusRetrievingDoneMsg")
	public String statusRetrievingDoneMsg;
	@Resource(key = "statusRetrievingErrorMsg")
	public String statusRetrievingErrorMsg;
	/**
	 * Although the key ends in ".text", the value is used as the title of the About dialog.
	 */
	@Resource(key = "helpAbout.text")
	public String helpAboutTitle;
	@Resource(key = "notSentMsg")
	public String notSentMsg;
	@Resource(key = "doRepeatMsg")
	public String doRepeatMsg;
	/**
	 * Becomes the tooltip of the attach button when doOpenInTab turns that button into a
	 * payload-save button for documents outside the drafts folder.
	 */
	@Resource(key = "attachDataButton.toolTipText2")
	public String savePayloadMsg;
	// Global variables
	public ArrayList<String> appIdList;
	public String[] traderIdList;
	/**
	 * Built once in the constructor from the title, the version read from file and the vendor; for
	 * example "App", "1.2" and "Vendor" give "App,v 1.2,Vendor". It is written into every saved
	 * request header.
	 */
	public String traderAppId;
	/**
	 * Read after the certificate dialog in doSignDocument; a null value there is taken as the user
	 * cancelling, and any other value is passed to getSignatureBuilder.
	 */
	public HashMap<String, String> signatureDialogParams;

	/**
	 * Lazily creates the single instance; because the constructor calls Application.getInstance(),
	 * the framework application must already exist when this is first called.
	 */
	public static Controller getInstance(){
		if (instance == null){
			instance = new Controller();
		}
		return instance;
	}
	
	private Controller(){
		//Load messages from the resource maps and assign them to their global String variables
		Application.getInstance().getContext().getResourceMap(SignatureApplication.class).injectFields(this);
		Application.getInstance().getContext().getResourceMap(MenuBar.class).injectFields(this);
		Application.getInstance().getContext().getResourceMap(ToolBar.class).injectFields(this);
		Application.getInstance().getContext().getResourceMap(StatusBar.class).injectFields(this);
		Application.getInstance().getContext().getResourceMap(MainDocumentPanel.class).injectFields(this);
		Application.getInstance().getContext().getResourceMap(BasicDocumentForm.class).injectFields(this);
		Application.getInstance().getContext().getResourceMap(SignatureTrayIcon.class).injectFields(this);
		Application.getInstance().getContext().getResourceMap(ListDocumentsPanel.class).injectFields(this);
		Application.getInstance().getContext().getResourceMap(CertificateService.class).injectFields(this);
		Application.getInstance().getContext().getResourceMap(SignaturesStatusPanel.class).injectFields(this);
		
		appIdList = fileService.loadAppIdList();
		traderAppId = applicationTitle + ",v " + fileService.readVersionInfo() + "," + applicationVendor;
	}
	
	/**
	 * Shows one of the four folder lists chosen by the action command. When the command names no
	 * list, it reloads the list type the table already shows, and uses drafts if that type is none
	 * of the four.
	 */
	@Action(name = ACTION_DISPLAY_DOCUMENT_LIST)
    public void doDisplayDocumentList(ActionEvent e) {
		log.info("Invoking doDisplayDocumentList ...");
		
		// Delegate to componentStateHandler setting component state
		componentStateHandler.handleDisplayDocumentList();
		// Read after the state handler runs, so the list type checked below is the one the handler
		// leaves in place.
		DocumentsTableModel model = documentContentPanel.listDocumentsPanel.documentsTable.model;

		if (CMD_LIST_DRAFTS.equals(e.getActionCommand())){
			listDrafts();
		} else if (CMD_LIST_SENT.equals(e.getActionCommand())){
			listSent();
		} else if (CMD_LIST_INBOX.equals(e.getActionCommand())){
			listInbox();
		} else if (CMD_LIST_ARCHIVE.equals(e.getActionCommand())){
			listArchive();
		} else if (CMD_LIST_UNKNOWN.equals(e.getActionCommand())){
			// The selected tab's file decides the list: a new, never-saved document (null file)
			// goes to drafts, and otherwise the file's parent path must equal a configured
			// folder's path string exactly; any other location also falls back to drafts.
			MainDocumentPanel mainDocumentPanel =
					(MainDocumentPanel)documentContentPanel.mainTabbedPane.getSelectedComponent();
			if (mainDocumentPanel.documentFile == null || mainDocumentPanel.documentFile
					.getParent().equals(new File(ConfigureHandler.draftsFolder).getPath())	
			){
				listDrafts();
			} else if (mainDocumentPanel.documentFile
					.getParent().equals(new File(ConfigureHandler.sentFolder).getPath())
			){
				listSent();
			} else if (mainDocumentPanel.documentFile
					.getParent().equals(new File(ConfigureHandler.inboxFolder).getPath())
			){
				listInbox();
			} else if (mainDocumentPanel.documentFile
					.getParent().equals(new File(ConfigureHandler.archiveFolder).getPath())
			){
				listArchive();
			} else {
				listDrafts();
			}
		} else if (DocumentsTableModel.LIST_TYPE_DRAFTS == model.listType){ //param used for navigation only
			listDrafts();
		} else if (DocumentsTableModel.LIST_TYPE_SENT == model.listType){ //param used for navigation only
			listSent();
		} else if (DocumentsTableModel.LIST_TYPE_INBOX == model.listType){ //param used for navigation only
			listInbox();
		} else if (DocumentsTableModel.LIST_TYPE_ARCHIVE == model.listType){ //param used for navigation only
			listArchive();
		} else {
			listDrafts();
		}
		// Setting menu state
		menuBar.backToList.setEnabled(false);
		menuBar.backToTabs.setEnabled(true);
	}

	@Action(name = ACTION_DISPLAY_TABBED_DOCUMENTS)
	public void doDisplayTabbedDocuments(){
		log.info("Invoking doDisplayTabbedDocuments ...");
		// CardLayout offers no getter for the visible card's name, so visibleCard is updated by
		// hand alongside every show call and must stay in step with it.
		CardLayout cardLayout = (CardLayout)documentContentPanel.getLayout();
		cardLayout.show(documentContentPanel, "cardDisplayTabbedDocuments");
		documentContentPanel.visibleCard = "cardDisplayTabbedDocuments";

		// Setting menu state		
		menuBar.backToTabs.setEnabled(false);
		menuBar.backToList.setEnabled(true);
		// Prev - Next paging menu
        menuBar.prevPage.setEnabled(false);
        menuBar.nextPage.setEnabled(false);
	}

	@Action(name = ACTION_CREATE_NEW_DOCUMENT)
	public void doCreateNewDocument(ActionEvent e){
		log.info("Invoking doCreateNewDocument ...");
		// Passing null makes doOpenInTab add an empty form tab with a fresh trader message id;
		// addTab appends, so the new tab is at index getTabCount()-1.
		doOpenInTab(null);
		// Static field shared by all DocumentTabbedPanel instances; reset to 0 before the new tab
		// is selected.
		DocumentTabbedPanel.selectedIndex = 0;
		documentContentPanel.mainTabbedPane.setSelectedIndex(
				documentContentPanel.mainTabbedPane.getTabCount()-1);
		componentStateHandler.handleCreateNewDocument();
	}
	
	/**
	 * Handles two independent inputs that may arrive together: a table selection (opened or just
	 * recorded, depending on the event type) and a new inbox file (announced, and opened only when
	 * the main window is hidden).
	 */
	public void doHandleB2GDocuments(EventObject e, int[] selectedRows, File newInboxEntry){
		log.info("Invoking doHandleB2GDocuments ...");
		if (selectedRows != null){ // Docs selected
			DocumentsTable table = documentContentPanel.listDocumentsPanel.documentsTable;
	        DocumentsTableModel model = documentContentPanel.listDocumentsPanel.documentsTable.model;
	        // The previous selection is discarded, even when the new event only reports a
	        // selection change.
	        selectedFiles = new File[selectedRows.length];
	        int i = 0;
	        // Get selected files
	        for (int row : selectedRows){
	        	// Sorting and filtering reorder view rows, so each row is first converted to the
	        	// model index, then offset by whole pages into the full documents array; with page
	        	// size 20 on page offset 2, model row 5 reads documents[45].
	        	row = table.convertRowIndexToModel(row);
	        	selectedFiles[i++] = model.documents[row + (model.getPageOffset() * model.getPageSize())];
	        }
	        // A mouse or key event opens only the first selected file; a ListSelectionEvent only
	        // records the selection and updates button state.
	        if (e instanceof MouseEvent || e instanceof KeyEvent){
	        	// doOpenInTab returns false when the file is not a loadable B2G document; in that
	        	// case no tab is added and the selection is left alone.
	        	if (doOpenInTab(selectedFiles[0])){
	        		documentContentPanel.mainTabbedPane.setSelectedIndex(
	        				documentContentPanel.mainTabbedPane.getTabCount()-1);
	        	}
	        	componentStateHandler.handleMouseEvent();
			}
			if (e instanceof ListSelectionEvent){
				componentStateHandler.handleListSelectionEvent();
			}
		}
		// The tray message is shown whether or not the window is visible; the document is opened
		// in a tab only when the window is hidden.
		if (newInboxEntry != null){
			trayIcon.displayMessage(newDocumentMsg, newInboxEntry.getAbsolutePath(), TrayIcon.MessageType.INFO);
			if(!mainFrame.isVisible()){
				doOpenInTab(newInboxEntry);
	        	documentContentPanel.mainTabbedPane.setSelectedIndex(
	        			documentContentPanel.mainTabbedPane.getTabCount()-1);
	        	componentStateHandler.handleNewInboxEntry();
			}
			// Update inbox label
			int inboxCounter = getInstance().fileService.documentCounter(new File(ConfigureHandler.inboxFolder));
			int inboxMarkedCounter = getInstance().fileService.inboxMarkedCounter(new File(ConfigureHandler.inboxFolder));
			navigatorButtonPanel.inboxCounterLabel.setText("("+ (inboxCounter - inboxMarkedCounter) +"/"+ inboxCounter + ")");
		}
	}

	@Action(name = ACTION_OPEN_SELECTED_DOCUMENTS)
	public void doOpenSelectedDocuments(ActionEvent e){
		log.info("Invoking doOpenSelectedDocuments ...");
		// Every recorded file gets its own new tab; a file already open in a tab is opened again
		// in a second one.
		for (File f : selectedFiles){
			doOpenInTab(f);
		}
		// Set selected doc state to the DocumentsTableModel
        componentStateHandler.handleOpenSelectedDocuments();
	}

	/**
	 * Paging & sorting
	 */
	
	@Action(name = ACTION_PREV_NEXT_PAGE)
    public void doPrevNextPage(ActionEvent e){
		// The command decides the direction: CMD_PREV_PAGE calls pageUp and CMD_NEXT_PAGE calls
		// pageDown; the model handles the page bounds.
		log.info("Invoking doPrevNextPage ...");
		DocumentsTable documentsTable = documentContentPanel.listDocumentsPanel.documentsTable;
		if (CMD_PREV_PAGE.equals(e.getActionCommand())){
			documentsTable.model.pageUp();
		}
		if (CMD_NEXT_PAGE.equals(e.getActionCommand())){
			documentsTable.model.pageDown();
		}		
	}
	
	/**
	 * The new size takes effect only through switchTable, which reloads the current list type with
	 * it.
	 */
	public void doChangePageSize(int size){
		DocumentsTable documentsTable = documentContentPanel.listDocumentsPanel.documentsTable;
		documentsTable.model.pageSize = size;
		documentsTable.switchTable(documentsTable.model.listType);
	}

	
	/**
	 * Filters the shown list with the text field as a regular expression over columns 0 to 4.
	 * Blank text reloads the list unfiltered, and an invalid pattern is logged and ignored,
	 * leaving the table as it was.
	 */
	@Action(name = ACTION_FILTER_ROWS)
	public void doFilterRows(ActionEvent e){
		log.info("Invoking doFilterRows ...");
		DocumentsTable documentsTable = documentContentPanel.listDocumentsPanel.documentsTable;
		ListNavigatorPanel listNavigatorPanel = documentContentPanel.listDocumentsPanel.listNavigatorPanel;
		String filter = listNavigatorPanel.filterTextField.getText();
		if (filter.trim().length() == 0) {
			documentsTable.switchTable(documentsTable.model.listType);
	        return;
	    }
		RowFilter<DocumentsTableModel,Integer> rf = null;
	    try {
	        // RowFilter.regexFilter matches with find(), so a row passes when any of the five
	        // columns contains a match anywhere in its text; filtering is case-sensitive unless
	        // the pattern says otherwise.
	        rf = RowFilter.regexFilter(filter, 0,1,2,3,4);
	    } catch (PatternSyntaxException ex) {
	    	log.debug(ex.getMessage(), ex);
	        return;
	    }
		// The page size is widened to the full row count before the filter is applied, then
		// narrowed to the filtered count with offset 0, so all matches show as one page; 120
		// documents with 7 matches end with page size 7 and the label "1 - 7".
		documentsTable.model.pageSize = documentsTable.model.getRealRowCount();
	    documentsTable.sorter.setRowFilter(rf);
		documentsTable.model.pageOffset = 0;
		documentsTable.model.pageSize = documentsTable.sorter.getViewRowCount();
		// Paging and page size stay disabled while a filter is active; resetFilter re-enables the
		// size combo box.
		listNavigatorPanel.prevButton.setEnabled(false);
		getInstance().menuBar.prevPage.setEnabled(false);
		listNavigatorPanel.nextButton.setEnabled(false);
		getInstance().menuBar.nextPage.setEnabled(false);
		listNavigatorPanel.pageSizeComboBox.setEnabled(false);
		doWriteListPagingInfo(false);
	}

	@Action(name = ACTION_FILTER_INBOX_ROWS)
	public void doFilterInboxRows(ActionEvent e){
		log.info("Invoking doFilterInboxRows ...");
		// Only reloads the current list type through switchTable; the text filter and row filter
		// are left as they are.
		DocumentsTable documentsTable = documentContentPanel.listDocumentsPanel.documentsTable;
		documentsTable.switchTable(documentsTable.model.listType);
	}
	
	/**
	 * Clears the text filter and the sorter's row filter and restores the page size from the combo
	 * box, whose selected item must parse as an int. It does not reset the page offset or reload
	 * the table.
	 */
	public void resetFilter(){
		log.info("Invoking resetFilter ...");
		ListNavigatorPanel listNavigatorPanel = documentContentPanel.listDocumentsPanel.listNavigatorPanel;
		DocumentsTable documentsTable = documentContentPanel.listDocumentsPanel.documentsTable;
		listNavigatorPanel.filterTextField.setText("");
		documentsTable.sorter.setRowFilter(null);
		documentsTable.model.pageSize = Integer.parseInt(listNavigatorPanel.pageSizeComboBox.getSelectedItem().toString());
		listNavigatorPanel.pageSizeComboBox.setEnabled(true);
	}
	
	@Action(name = ACTION_OPEN_EXTERNAL_DOCUMENT)
	public void doOpenExternalDocument(){
		log.info("Invoking doOpenExternalDocument ...");
		// Passing null parents the dialog to no window. A file is opened in a tab only when the
		// user approves a choice.
		int returnVal = externalFileChooser.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = externalFileChooser.getSelectedFile();
			if (doOpenInTab(file)){
				documentContentPanel.mainTabbedPane.setSelectedIndex(
						documentContentPanel.mainTabbedPane.getTabCount()-1);
			}
			componentStateHandler.handleOpenExternal();
		} else {
			log.info("Open command cancelled by user.");
		}
	}
	
	/**
	 * Builds a new MainDocumentPanel and adds it as a tab. With a file, the form is filled from
	 * the loaded document, access is limited by folder, read state is marked, and true is
	 * returned; false is returned only when the file cannot be loaded, in which case the panel is
	 * discarded. With null, an empty new-document form is added.
	 */
	private boolean doOpenInTab(File b2gFile){
		log.info("Invoking doOpenInTab ...");
		MainDocumentPanel mainDocumentPanel = new MainDocumentPanel();
		// Read document form file and put it in form
		if (b2gFile != null) {
			mainDocumentPanel.documentFile = b2gFile;
			B2GDocumentType b2gDocument = fileService.loadB2GDocument(b2gFile);
			if (b2gDocument == null){
				JOptionPane.showMessageDialog(mainFrame, b2gFile.getName()+" nije validan B2G dokument!");
				return false;
			}
			BasicDocumentForm basicDocumentForm = mainDocumentPanel.documentTabbedPanel.basicDocumentForm;
			mainDocumentPanel.traderMsgIdTextField.setText(b2gDocument.getRequestHeader().getTraderMsgId());
			// The check is a substring test on the parent path: a file whose folder path does not
			// contain the configured documents directory counts as external and gets the button
			// showing its full path.
			if (!b2gFile.getParent().contains(new File(ConfigureHandler.CONFIG_B2G_DOCUMENTS_DIR).getPath())){
				mainDocumentPanel.externalFilePathButton.setVisible(true);
				mainDocumentPanel.pathToExternalFile = b2gFile.getAbsolutePath();
			}
			basicDocumentForm.descriptionTextField.setText(b2gDocument.getContent().getDescription());
			// getting selected app
			String selectedAppId = "";
			for (String item : appIdList){
				if (item.contains(b2gDocument.getRequestHeader().getAppId())){
					selectedAppId = item;
					break;
				}
			}
			basicDocumentForm.appIdComboBox.setSelectedItem(selectedAppId);
			// The business type list depends on the selected app, so it is loaded only after the
			// app combo box is set; the type is then matched by substring in the same way,
			// defaulting to the empty string.
			basicDocumentForm.docBusinessTypeList = fileService.loadDocTypeList(basicDocumentForm.getSelectedApp());
			basicDocumentForm.docBusinessTypeComboBox.setModel(new DefaultComboBoxModel(basicDocumentForm.docBusinessTypeList.toArray()));
			// getting selected doc business type
			String selectedDocBusinessType = "";
			for (String item : basicDocumentForm.docBusinessTypeList){
				if (item.contains(b2gDocument.getContent().getDocType())){
					selectedDocBusinessType = item;
					break;
				}
			}
			basicDocumentForm.docBusinessTypeComboBox.setSelectedItem(selectedDocBusinessType);
			// Documents outside drafts become read-only: saving, sending and signing are hidden,
			// both combo boxes are locked, and the attach button is turned into a button that
			// exports the embedded payload.
			if (!b2gFile.getParent().equals(new File(ConfigureHandler.draftsFolder).getPath())){
				//hide Save, Send and Signature buttons, disable combo boxes
				basicDocumentForm.saveButton.setVisible(false);
				basicDocumentForm.sendButton.setVisible(false);
				basicDocumentForm.signatureButton.setVisible(false);
				basicDocumentForm.appIdComboBox.setEnabled(false);
				basicDocumentForm.docBusinessTypeComboBox.setEnabled(false);
				//change icon and tooltip of the Add button
				basicDocumentForm.attachDataButton.setIcon(new ImageIcon(BasicDocumentForm.class.getResource("resources/icons/save.png")));
				basicDocumentForm.attachDataButton.setToolTipText(savePayloadMsg);
				//remove standard Add button action listener
				basicDocumentForm.attachDataButton.removeActionListener(
						basicDocumentForm.attachDataButton.getActionListeners()[0]);
				//add "Save button" action listener
				basicDocumentForm.attachDataButton.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						Document document = fileService.openAsDocument(b2gFile, true);
						Node payload = document.getElementsByTagName("b2g:Data")
								.item(0).getFirstChild();
						doSavePayload(b2gDocument.getContent().getMimeType(),
								fileService.getStringValue(payload));
					}
				});				
			}
			// A draft that already carries a signature keeps save, send and sign visible but locks
			// the app and business type choices.
			if (b2gFile.getParent().equals(new File(ConfigureHandler.draftsFolder).getPath())
					&& b2gDocument.getSignature() != null){
				basicDocumentForm.appIdComboBox.setEnabled(false);
				basicDocumentForm.docBusinessTypeComboBox.setEnabled(false);				
			}
			mainDocumentPanel.isNewDocument = false;
			mainDocumentPanel.isSigned = (b2gDocument.getSignature() != null);
			// The file is parsed a second time as a DOM; any xades:CounterSignature element marks
			// the document as countersigned, which doVerifySignature uses to choose which result
			// to show.
			mainDocumentPanel.isCounterSigned = (fileService.openAsDocument(b2gFile, true).getElementsByTagName("xades:CounterSignature").getLength() > 0);
			// Add opened doc to tabbed pane with appropriate icon depending of document location.
			String tabIconName = "tab-external.png";
			if (b2gFile.getParent().equals(new File(ConfigureHandler.draftsFolder).getPath())){
				tabIconName = "tab-drafts.png";
			}
			if (b2gFile.getParent().equals(new File(ConfigureHandler.sentFolder).getPath())){
				tabIconName = "tab-sent.png";
			}
			if (b2gFile.getParent().equals(new File(ConfigureHandler.inboxFolder).getPath())){
				tabIconName = "tab-inbox.png";
			}
			if (b2gFile.getParent().equals(new File(ConfigureHandler.archiveFolder).getPath())){
				tabIconName = "tab-archive.png";
			}
			documentContentPanel.mainTabbedPane.addTab(b2gFile.getName(),
					new ImageIcon(MainDocumentPanel.class.getResource("resources/icons/"+tabIconName)),
					mainDocumentPanel, null);
			documentContentPanel.mainTabbedPane.setSelectedIndex(
					documentContentPanel.mainTabbedPane.getTabCount()-1);
			// Write document data and payload to DisplayB2GDocumentPanel
			doDisplayB2GDocument(b2gFile, mainDocumentPanel);
			// Create marker file if inbox item selected to be read
			if (documentContentPanel.listDocumentsPanel.documentsTable.model.listType == DocumentsTableModel.LIST_TYPE_INBOX
					&& b2gFile.getParent().equals(new File(ConfigureHandler.inboxFolder).getPath())){
				File markerFile = new File(ConfigureHandler.inboxFolder + File.separator + b2gFile.getName() + ".marker");
				try {
					if (!markerFile.exists()){
						// createNewFile returns false when the file appeared between the exists
						// check and the call; that case is only logged.
						if (!markerFile.createNewFile()){
							log.info("Nije napravio marker file: "+markerFile.getName()+"!");
						}
					}
				} catch (IOException e1) {
					log.debug(e1.getMessage(), e1);
				}
			}
			componentStateHandler.handleOpenInTab(mainDocumentPanel);
			componentStateHandler.handleSignatureStatusPanel(mainDocumentPanel);
		} else {
			// A new document gets a random UUID as its trader message id; the id is written into
			// the request header at save.
			mainDocumentPanel.isNewDocument = true;
			mainDocumentPanel.traderMsgIdTextField.setText(UUID.randomUUID().toString());
			// Select the basic form tab
			mainDocumentPanel.documentTabbedPanel.setSelectedIndex(0);
			// Add doc form to the tabbed pane
			documentContentPanel.mainTabbedPane.addTab(newTabTitle,
					new ImageIcon(MainDocumentPanel.class.getResource("resources/icons/tab-drafts.png")),
					mainDocumentPanel, null);
			mainDocumentPanel.documentTabbedPanel.setSelectedIndex(0);
			componentStateHandler.handleOpenInTab(mainDocumentPanel);
		}
		// Open Tabbed Document Panel
        CardLayout cardLayout = (CardLayout)documentContentPanel.getLayout();
        cardLayout.show(documentContentPanel, "cardDisplayTabbedDocuments");
        documentContentPanel.visibleCard = "cardDisplayTabbedDocuments";
        return true;
	}
	
	@Action(name = ACTION_ADD_ATTACHMENT)
	public void doAddAttachment(BasicDocumentForm basicDocumentForm){
		log.info("Invoking doAddAttachment ...");
		// The choice is stored on the form and the form is validated again, so an attachment that
		// was the last missing field enables the sign, save and send buttons.
		int returnVal = attachmentFileChooser.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = attachmentFileChooser.getSelectedFile();
			basicDocumentForm.attachment = file;
			// Dispatch action to the validateForm (Validate form called)
			doValidateForm(basicDocumentForm);
		} else {
			log.info("Open command cancelled by user.");
		}
	}
	
	/**
	 * Prepares signing, but does not sign yet: it fetches the server time, opens a keystore, lets
	 * the user choose a certificate, builds signatureBuilder from that choice and marks the panel
	 * as signed. The signature itself is added when doSaveDocument runs signAndSaveDocument.
	 */
	public void doSignDocument(MainDocumentPanel mainDocumentPanel) {
		log.info("Invoking doSignDocument ...");
		Calendar serverTime = null;
		// Get server time
		Echo echo = new Echo();
		String echoMsg = "Test";
		echo.setMsg(echoMsg);
		try {
			EchoResponse echoResponse = webService.getB2GService().echo(echo);
			// The server time is trusted only when the reply echoes the same "Test" message; any
			// other reply, null or thrown error leaves serverTime null.
			if (echoResponse != null && echoMsg.equals(echoResponse.getMsg())){
				log.info("Server Time: "+echoResponse.getServerTime().toString());
				serverTime = echoResponse.getServerTime().toGregorianCalendar();
			}
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}
		// Without a usable server reply the local clock is used, so signing still works when the
		// service is unreachable.
		if (serverTime == null){
			serverTime = GregorianCalendar.getInstance();
		}
		webService.monitorProxy();
		KeyStore keystore = null;
		// With the card option set, any failure to open the card keystore shows a message and ends
		// signing; the soft keystore path has no such catch, and a null keystore from either path
		// ends signing without a message.
		if (ConfigureHandler.CONFIG_USE_CARD_FOR_SIGNATURE){
			try{
				keystore = new PrivateKeyStoreUtil(PrivateKeyStoreUtil.CARD_KEYSTORE).initPrivateKeystore();
			} catch (Exception e){
				JOptionPane.showMessageDialog(mainFrame, "Neuspješna inicijalizacija keystor-a!"+
						"\nProvjerite da li je kartica umetnuta.");
				return;
			}
		} else{
			keystore = new PrivateKeyStoreUtil(PrivateKeyStoreUtil.SOFT_KEYSTORE).initPrivateKeystore();
		}
		if (keystore==null){
			return;
		} else {
			// The wait cursor is shown while the certificate dialog prepares its list and is
			// restored when the dialog returns.
			mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			certificateService.showNonRepudiationCertificateDialog(keystore, serverTime);
			mainFrame.setCursor(Cursor.getDefaultCursor());
		}
		if (signatureDialogParams != null){
			signatureBuilder = certificateService.getSignatureBuilder(signatureDialogParams, keystore, serverTime);
			// Set isSinged property to true
			doValidateForm(mainDocumentPanel.documentTabbedPanel.basicDocumentForm);
			mainDocumentPanel.isSigned = true;
			componentStateHandler.handleSignDocument(mainDocumentPanel);
		} else {
			log.info("Select certificate: Canceled by user!");
		}
	}
	
	/**
	 * Only clears the flag and the status panel; a signature already in the file stays there until
	 * the next save writes the document unsigned.
	 */
	public void doUnSignDocument(MainDocumentPanel mainDocumentPanel) {
		log.info("Invoking doUnSignDocument ...");
		// Set isSinged property to false
		mainDocumentPanel.isSigned = false;
		componentStateHandler.handleUnSignDocument(mainDocumentPanel);
		mainDocumentPanel.signaturesStatusPanel.setVisible(mainDocumentPanel.isSigned);
		// Dispatch action to the validateForm
		doValidateForm(mainDocumentPanel.documentTabbedPanel.basicDocumentForm);
	}

	/**
	 * Checks the first XML-DSig Signature element in the saved file, so the panel's documentFile
	 * must exist on disk. The service button shows the countersignature result, or a second check
	 * of the same signature when there is none; the client button shows the first result and
	 * enables sending only for a valid signature with a certificate that is VALID.
	 */
	public void doVerifySignature(MainDocumentPanel mainDocumentPanel, boolean isServiceSignatureButton){
		log.info("Invoking doVerifySignature ...");
		// Verify signature
		webService.monitorProxy();
		mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Node signatureNode = fileService.openAsDocument(mainDocumentPanel.documentFile, true)
				.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature").item(0);
		SignatureValidationResult signatureValidationResult = certificateService.getSignatureValidationResult(signatureNode, true);
		if (isServiceSignatureButton){
			// Service verifying signature
			if (mainDocumentPanel.isCounterSigned){
				// The first nested validation type is taken as the countersignature; a
				// countersigned document without nested results is only logged and the service
				// status is left unchanged.
				String[] nestedTypes = signatureValidationResult.getNestedSignatureValidationTypes();
				if (nestedTypes.length > 0){
					SignatureValidationResult counterSignatureValidationResult =
							signatureValidationResult.getNestedSignatureValidationResult(nestedTypes[0]);
					mainDocumentPanel.signaturesStatusPanel.serviceSignature.writeSignatureStatus(counterSignatureValidationResult);
				} else {
					log.error("No nested types!!");
				}
			} else {
				signatureValidationResult = certificateService.getSignatureValidationResult(signatureNode, false);
				mainDocumentPanel.signaturesStatusPanel.serviceSignature.writeSignatureStatus(signatureValidationResult);
			}
		} else {
			// Client verifying signature
			mainDocumentPanel.signaturesStatusPanel.clientSignature.writeSignatureStatus(signatureValidationResult);
			if (signatureValidationResult.isSignatureValid() &&
					signatureValidationResult.getCertificateValidity() == CertificateValidationResult.CertificateValidity.VALID){
				mainDocumentPanel.signaturesStatusPanel.sendButton.setEnabled(true);
			} else {
				mainDocumentPanel.signaturesStatusPanel.sendButton.setEnabled(false);
			}
		}
		mainFrame.setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * The form is valid when an app is selected, a business type is selected, the document either
	 * already exists or has an attachment, and the description is not blank. The same result
	 * enables sign, save and send.
	 */
	@Action(name = ACTION_VALIDATE_FORM)
	public void doValidateForm(BasicDocumentForm basicDocumentForm){
		log.info("Invoking doValidateForm ...");
		String description = basicDocumentForm.descriptionTextField.getText();
		boolean isValid = false;
		if (!basicDocumentForm.appIdComboBox.getSelectedItem().toString().isEmpty() &&
				(basicDocumentForm.docBusinessTypeComboBox.getSelectedItem() != null &&
				!basicDocumentForm.docBusinessTypeComboBox.getSelectedItem().toString().isEmpty()) &&
				(!basicDocumentForm.mainDocumentPanel.isNewDocument ||
				basicDocumentForm.attachment != null) && description != null && !description.trim().isEmpty()){
			isValid = true;
		}
		basicDocumentForm.signatureButton.setEnabled(isValid);
		basicDocumentForm.saveButton.setEnabled(isValid);
		basicDocumentForm.sendButton.setEnabled(isValid);
		// For existing documents, the selected tab's title gets a single leading "*" to show
		// unsaved changes; this assumes the form being validated belongs to the selected tab.
		if (!basicDocumentForm.mainDocumentPanel.isNewDocument){
			//update tab title
			int selectedTabindex = documentContentPanel.mainTabbedPane.getSelectedIndex();
			String tabTitle = documentContentPanel.mainTabbedPane.getTitleAt(selectedTabindex);
			if (!tabTitle.startsWith("*")){
				tabTitle = "*"+tabTitle;
			}
			documentContentPanel.mainTabbedPane.setTitleAt(selectedTabindex, tabTitle);
		}
	}

	@Action(name = ACTION_SAVE_DOCUMENT)
	public void doSaveDocument(MainDocumentPanel mainDocumentPanel){
		log.info("Invoking doSaveDocument ...");
		BasicDocumentForm basicDocumentForm = mainDocumentPanel.documentTabbedPanel.basicDocumentForm;
		File file = null;
		// If document new open input dialog for doc name, else get file for DocPanel
		if (mainDocumentPanel.isNewDocument){
	    	JTextField filename = new JTextField();
	    	final Object[] docName = {filename};
	    	int res = JOptionPane.showOptionDialog(
	        		getInstance().mainFrame,
	        		docName,
	        		"Naziv dokumenta:",
	        		JOptionPane.OK_CANCEL_OPTION,
	        		JOptionPane.PLAIN_MESSAGE,
	        		null, new Object[] { "OK", "CANCEL" }, "");
	        if (res == JOptionPane.OK_OPTION) {
	        	file = new File(ConfigureHandler.draftsFolder+
	        			File.separator+filename.getText()+".b2g");
	        } else {
	        	log.info("Save command cancelled by user.");
	        	return;
	        }		
		} else {
			file = mainDocumentPanel.documentFile;
		}
		// These ids are set as the header and content element ids and used again by
		// signAndSaveDocument as the "#RequestHeaderId" and "#ContentId" references, so the two
		// must stay equal.
		final String REQUEST_HEADER_ID = "RequestHeaderId";
		final String CONTENT_ID = "ContentId";
		// Create B2GDocumentType with all elements except signature
		B2GDocumentType b2gDocument = documentModelFactory.createB2GDocumentType();
		// Create RequestHeaderType
		RequestHeaderType requestHeader = documentModelFactory.createRequestHeaderType();
		requestHeader.setId(REQUEST_HEADER_ID); //required
		requestHeader.setAppId(basicDocumentForm.getSelectedAppId());
		requestHeader.setTraderId(ConfigureHandler.CONFIG_OIB_LIST);
		requestHeader.setTraderAppId(traderAppId);
		requestHeader.setTraderMsgId(mainDocumentPanel.traderMsgIdTextField.getText());
		b2gDocument.setRequestHeader(requestHeader);
		// Prepare ContentData
		String mimeType = "";
		String encoding = "";
		Object attachmentContent = "";
		// A new document or a newly chosen attachment takes its content from the attachment. Plain
		// text is embedded as a string and XML as its parsed first child. XML that fails to parse
		// is stored as Base64 with "_invalid" added to the MIME type, for example
		// "application/xml_invalid", and any other type is stored as Base64.
		if (mainDocumentPanel.isNewDocument || basicDocumentForm.attachment != null){
			mimeType = fileService.getMimeType(basicDocumentForm.attachment);
			if ("text/plain".equals(mimeType)){
				encoding = "EMBEDDED";
				attachmentContent = fileService.openAsString(basicDocumentForm.attachment);
			} else if ("application/xml".equals(mimeType)){
				encoding = "EMBEDDED";
				try{
					attachmentContent = fileService.openAsDocument(basicDocumentForm.attachment, false).getFirstChild();
				} catch (Exception e){
					encoding = "BASE64";
					attachmentContent = Base64.encodeFromFile(basicDocumentForm.attachment.getAbsolutePath());
					mimeType = mimeType + "_invalid";
				}
			} else{
				encoding = "BASE64";
				attachmentContent = Base64.encodeFromFile(basicDocumentForm.attachment.getAbsolutePath());
			}
		} else {
			// With no new attachment, the existing file is loaded again and its MIME type,
			// encoding and first content item are reused unchanged.
			B2GDocumentType oldB2gDocument = fileService.loadB2GDocument(file);
			mimeType = oldB2gDocument.getContent().getMimeType();
			ContentType.Data data = oldB2gDocument.getContent().getData();
			encoding = data.getEncoding();
			attachmentContent = data.getContent().get(0);
		}
		ContentType.Data data = documentModelFactory.createContentTypeData();
		data.setEncoding(encoding);
		data.getContent().add(attachmentContent);
		// Create Content element
		ContentType content = documentModelFactory.createContentType();
		content.setId(CONTENT_ID); //required
		content.setDocType(basicDocumentForm.getSelectedDocBusinessType());
		content.setMimeType(mimeType);
		content.setDescription(basicDocumentForm.descriptionTextField.getText());
		content.setData(data);
		b2gDocument.setContent(content);
		// Marshall B2GDocumentType to Document DOM object model
		Document doc = fileService.marshallToDocument(b2gDocument);
		// If document signed, sign and save document, else only save
		if (mainDocumentPanel.isSigned){
			try{
				signAndSaveDocument(file, REQUEST_HEADER_ID, CONTENT_ID, doc);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				JOptionPane.showMessageDialog(mainFrame, incorrectSignatureMsg, null, JOptionPane.INFORMATION_MESSAGE, null);
				// Set isSinged property to false
				doUnSignDocument(mainDocumentPanel);
				// Save doc unsigned
				fileService.saveB2GDocument(file, doc);
			}
		} else {
			fileService.saveB2GDocument(file, doc);
		}
		// Update drafts label
		navigatorButtonPanel.draftsCounterLabel.setText("("+
			fileService.documentCounter(new File(ConfigureHandler.draftsFolder))+")");
		// Update doc tab to into doc file name
		documentContentPanel.mainTabbedPane.setTitleAt(
				documentContentPanel.mainTabbedPane.getSelectedIndex(), file.getName());
		doDisplayB2GDocument(file, mainDocumentPanel);
		// Set isNewDoc property
		mainDocumentPanel.signaturesStatusPanel.setVisible(mainDocumentPanel.isSigned);
		// The panel now points at the saved file, so later saves overwrite it and verification
		// reads it.
		mainDocumentPanel.isNewDocument = false;
		mainDocumentPanel.documentFile = file;
		componentStateHandler.handleSignatureStatusPanel(mainDocumentPanel);
		// Save is disabled again after saving when the signature button's text contains "Obr".
		if (basicDocumentForm.signatureButton.getText().contains("Obr")){
			basicDocumentForm.saveButton.setEnabled(false);
		}
		// Once signed, the form's own send button is hidden; sending then relies on the signature
		// status panel's send button, which doVerifySignature enables only after a successful
		// client check.
		basicDocumentForm.sendButton.setVisible(!mainDocumentPanel.isSigned);
	}

	/**
	 * Adds two references, to the request header and to the content element by their ids, each
	 * using exclusive XML canonicalization. It then builds the signature as a child of the
	 * document's first node and saves the file only after the signature is created, so a signing
	 * failure leaves the file unwritten for the caller to handle.
	 */
	protected void signAndSaveDocument(File file, String requestHeaderId,
			String contentId, Document doc) throws Exception{
		// Sign B2GDocument Document root
		Reference headerReference = SignatureFactory.newReferenceBuilder()
				.references("#"+requestHeaderId)
				.withTransformations(new String[]{"http://www.w3.org/2001/10/xml-exc-c14n#"})
				.build();
		Reference contentReference = SignatureFactory
				.newReferenceBuilder()
				.references("#"+contentId)
				.withTransformations(new String[]{"http://www.w3.org/2001/10/xml-exc-c14n#"})
				.build();
		signatureBuilder.addReference(headerReference)
				.addReference(contentReference)
				.withSignatureIdentifier("SignatureId")
				.withSignatureValueIdentifier("SignatureValueId")
				.asChildOf(doc.getFirstChild())
				.build()
				.create();
		fileService.saveB2GDocument(file, doc);
	}

	/**
	 * Deletes the recorded selection after confirmation. Companion files go too: ".marker" for
	 * inbox documents, ".soapfault" and ".unknown" for sent ones. Each deletion reloads the table
	 * and closes the first tab whose title equals the file name, ignoring case.
	 */
	@Action(name = ACTION_DELETE_SELECTED_DOCUMENT)
	public void doDeleteSelectedDocuments(){
		log.info("Invoking doDeleteSelectedDocuments ...");
		// The wait cursor is set before the confirm dialog and restored after the loop, whether
		// the user confirms or cancels.
		mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        DocumentsTableModel model = documentContentPanel.listDocumentsPanel.documentsTable.model;
		int res = JOptionPane.showConfirmDialog(mainFrame, deleteConfirmText,
				deleteTitle, JOptionPane.OK_CANCEL_OPTION);
		if (JOptionPane.OK_OPTION == res){
			for (File f : selectedFiles){
				if (f.delete()){
					if (model.listType == DocumentsTableModel.LIST_TYPE_INBOX){
						// Also delete marker file
						File markerFile = new File(ConfigureHandler.inboxFolder + File.separator + f.getName() + ".marker");
						if (markerFile.exists()){
							markerFile.delete();
						}
					}
					if (model.listType == DocumentsTableModel.LIST_TYPE_SENT){
						// Also delete soapfault file
						File markerFile = new File(ConfigureHandler.sentFolder + File.separator + f.getName() + ".soapfault");
						if (markerFile.exists()){
							markerFile.delete();
						}
					}
					if (model.listType == DocumentsTableModel.LIST_TYPE_SENT){
						// Also delete unknown file
						File markerFile = new File(ConfigureHandler.sentFolder + File.separator + f.getName() + ".unknown");
						if (markerFile.exists()){
							markerFile.delete();
						}
					}
		            // Update table in list and close selected tab
			        model.loadTableData();
			        // The table structure is only refreshed when the reloaded list still has rows.
			        if (model.data.length > 0){
			        	model.fireTableStructureChanged();
			        }
			        // Delegate to componentStateHandler and reset DocumentsTableModel selected states
			        componentStateHandler.handleDeleteSelectedDocument();
				    //close selected tab
		        	int tabCount = documentContentPanel.mainTabbedPane.getTabCount();
		        	for (int i = 0; i < tabCount; i++){
		        		// Titles are compared exactly apart from case, so a tab whose title
		        		// carries the "*" change mark does not match and stays open.
		        		if (documentContentPanel.mainTabbedPane.getTitleAt(i).equalsIgnoreCase(f.getName())){
		        			documentContentPanel.mainTabbedPane.removeTabAt(i);
		        			break;
		        		}
		        	}
				} else {
					log.error("Failed to delete "+f.getName()+" !");
				}
			}
		}
		mainFrame.setCursor(Cursor.getDefaultCursor());
		// Update drafts label
		if (DocumentsTableModel.LIST_TYPE_DRAFTS == model.listType){
			navigatorButtonPanel.draftsCounterLabel.setText("("+
			fileService.documentCounter(new File(ConfigureHandler.draftsFolder))+")");
		} else if (DocumentsTableModel.LIST_TYPE_SENT == model.listType){
			navigatorButtonPanel.sentCounterLabel.setText("("+
			fileService.documentCounter(new File(ConfigureHandler.sentFolder))+")");
		} else if (DocumentsTableModel.LIST_TYPE_INBOX == model.listType){
			int inboxCounter = getInstance().fileService.documentCounter(new File(ConfigureHandler.inboxFolder));
			int inboxMarkedCounter = getInstance().fileService.inboxMarkedCounter(new File(ConfigureHandler.inboxFolder));
			navigatorButtonPanel.inboxCounterLabel.setText("("+ (inboxCounter - inboxMarkedCounter) +"/"+ inboxCounter + ")");
		} else if (DocumentsTableModel.LIST_TYPE_ARCHIVE == model.listType){
			navigatorButtonPanel.archiveCounterLabel.setText("("+
			fileService.documentCounter(new File(ConfigureHandler.archiveFolder))+")");
		}
		// Passing true adds the total count to the border title.
		doWriteListPagingInfo(true);
	}

	@Action(name = ACTION_ARCHIVE_SELECTED_DOCUMENT)
	public void doArchiveSelectedDocuments(){
		log.info("Invoking doArchiveSelectedDocuments ...");
        DocumentsTableModel model = documentContentPanel.listDocumentsPanel.documentsTable.model;
        System.gc();
        // Each file is moved into the archive without overwriting, then its companion files are
        // removed and its tab closed. FileUtils.forceDelete throws when a deletion fails, and an
        // IOException skips the rest of that file's steps but not the next file.
        for (File f : selectedFiles){
        	try {
				fileService.moveFileWithoutOverwrite(f, new File(ConfigureHandler.archiveFolder));
				if (model.listType == DocumentsTableModel.LIST_TYPE_INBOX){
					// Also delete marker file
					File markerFile = new File(ConfigureHandler.inboxFolder + File.separator + f.getName() + ".marker");
					if (markerFile.exists()){
						FileUtils.forceDelete(markerFile);
					}
				}
				if (model.listType == DocumentsTableModel.LIST_TYPE_SENT){
					// Also delete soapfault file
					File markerFile = new File(ConfigureHandler.sentFolder + File.separator + f.getName() + ".soapfault");
					if (markerFile.exists()){
						FileUtils.forceDelete(markerFile);
					}
					// delete unknown (not sent) file
					markerFile = new File(ConfigureHandler.sentFolder + File.separator + f.getName() + ".unknown");
					if (markerFile.exists()){
						FileUtils.forceDelete(markerFile);
					}
				}
				int tabCount = documentContentPanel.mainTabbedPane.getTabCount();
	        	for (int i = 0; i < tabCount; i++){
	        		if (documentContentPanel.mainTabbedPane.getTitleAt(i).equalsIgnoreCase(f.getName())){
	        			documentContentPanel.mainTabbedPane.removeTabAt(i);
	        			break;
	        		}
	        	}
			} catch (IOException e) {
				log.error(e.getMessage(), e);
			}
        }
        // Update archive label
		if (DocumentsTableModel.LIST_TYPE_ARCHIVE == model.listType){
			navigatorButtonPanel.archiveCounterLabel.setText("("+
			fileService.documentCounter(new File(ConfigureHandler.archiveFolder))+")");
		} else if (DocumentsTableModel.LIST_TYPE_SENT == model.listType){
			navigatorButtonPanel.sentCounterLabel.setText("("+
			fileService.documentCounter(new File(ConfigureHandler.sentFolder))+")");
		} else if (DocumentsTableModel.LIST_TYPE_INBOX == model.listType){
			int inboxCounter = getInstance().fileService.documentCounter(new File(ConfigureHandler.inboxFolder));
			int inboxMarkedCounter = getInstance().fileService.inboxMarkedCounter(new File(ConfigureHandler.inboxFolder));
			navigatorButtonPanel.inboxCounterLabel.setText("("+ (inboxCounter - inboxMarkedCounter) +"/"+ inboxCounter + ")");
		}
        doWriteListPagingInfo(true);
        // Refresh archive list with updated data
        listArchive();
	}

	/**
	 * B2G communication
	 */

	@Action(name = ACTION_SEND_SELECTED_DOCUMENTS)
	public void doSendSelectedDocuments(){
		log.info("Invoking doSendSelectedDocuments ...");
		int res = JOptionPane.showConfirmDialog(mainFrame, sendConfirmText,
				sendConfirmTitle, JOptionPane.OK_CANCEL_OPTION);
		if (JOptionPane.OK_OPTION == res){
			// Collects the documents whose checkbox column is set, on the current page only, and
			// starts a background SendTask with them after confirmation; an empty selection still
			// starts a task with an empty array.
			DocumentsTableModel model = documentContentPanel.listDocumentsPanel.documentsTable.model;
			Object[][] data = model.data;
			ArrayList<File> documents = new ArrayList<File>();
			// Select documents to send
			for (int row = 0; row < model.getPageSize(); row++){
				// realRow turns a page row into an index into the full data; with page size 10 and
				// offset 3 over 35 rows, rows 30 to 34 are checked and 35 to 39 are skipped by the
				// length test.
				int realRow = row + (model.getPageOffset() * model.getPageSize());
				// we need realRows to get right row from documentsTable
				if (data.length > 0 && realRow < data.length && (Boolean)data[realRow][DocumentsTableModel.COLUMN_BOOLEAN]){
					File file = documentContentPanel.listDocumentsPanel.documentsTable.model.documents[realRow];
					documents.add(file);
				}
			}
			File[] docs = new File[documents.size()];
			new SendTask(documents.toArray(docs), true).execute();
		}
	}
	
	/**
	 * Sends the panel's saved file through the same SendTask as the list action, so the document
	 * must have been saved first.
	 */
	public void doSendDocument(MainDocumentPanel mainDocumentPanel){
		log.info("Invoking doSendDocument ...");
		File[] documents = new File[]{mainDocumentPanel.documentFile};
		new SendTask(documents, true).execute();
	}

	public void doGetSentDocument(int selectedRow){
		log.info("Invoking doGetSentDocument ...");
		// selectedRow is used directly as an index into the full documents array, with no
		// view-to-model conversion and no page offset, so callers must pass an absolute index.
		File file = documentContentPanel.listDocumentsPanel.documentsTable.model.documents[selectedRow];
		new CheckStatusTask(file).execute();
	}
	
	@Action(name = ACTION_RETRIEVE_DOCUMENTS)
	public void doRetrieveDocuments(){
		log.info("Invoking doRetrieveDocuments ...");
		// The dialog is modal, so setVisible blocks until it is closed; choosing mailboxes and
		// retrieving happen inside the dialog, which gets the app ids as its choices.
		InboxChooserDialog dialog = new InboxChooserDialog(mainFrame);
        dialog.setModal(true);
        dialog.setTitle("Odabir pretinaca (aplikacija)");
        dialog.appIdList.setModel(new DefaultComboBoxModel(appIdList.toArray()));
        dialog.setLocationRelativeTo(mainFrame);
        dialog.setVisible(true);		
	}
	
	/**
	 * Writes a payload to a file the user picks. Plain text and XML are saved as the string's
	 * bytes in the platform default charset. Any other type, including the "_invalid" XML kind
	 * stored as Base64 by doSaveDocument, is Base64-decoded first.
	 */
	public void doSavePayload(String mimeType, String content){
		log.info("Invoking doSavePayload ...");
		byte[] contentToSave = null;
	    JFileChooser fc = new JFileChooser();
		int returnVal = fc.showSaveDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
        	File file = fc.getSelectedFile();
        	if ("text/plain".equals(mimeType) || "application/xml".equals(mimeType)){
            	contentToSave = content.getBytes();
            } else {
            	contentToSave = Base64.decode(content);            	
            }
			fileService.saveFile(file, contentToSave);
		} else {
			log.info("Save command cancelled by user.");
		}		
	}
	
	/**
	 * Utility methods
	 */
	
	public void doWriteListPagingInfo(boolean writeTotal){
		log.info("Invoking doWriteListPagingInfo ...");
        DocumentsTableModel model = documentContentPanel.listDocumentsPanel.documentsTable.model;
        // Builds "title: start - end" for the current page, capping the end at the real row count;
        // offset 2, page size 20 and 47 rows give start 41 and end 47, plus " od 47" when
        // writeTotal is true.
        int start = 1 + (model.getPageOffset() * model.getPageSize());
        int end = start + model.getPageSize() - 1;
        if (end > model.getRealRowCount()){
        	end = model.getRealRowCount();
        }
        //set new total pages label
        String pageInfo = tableBorderTitle +": "+ start + " - " + end;
        if (writeTotal){
        	pageInfo += " od "+model.getRealRowCount();
        }
        // The border title does not repaint itself, so the scroll panel is revalidated and
        // repainted to show the new text.
        documentContentPanel.listDocumentsPanel.titledBorder.setTitle(pageInfo);
        documentContentPanel.listDocumentsPanel.tableScrollPanel.revalidate();
        documentContentPanel.listDocumentsPanel.tableScrollPanel.repaint();
	}

	public void doWriteInboxCounterLabel(){
		log.info("Invoking doWriteInboxCounterLabel ...");
		File inbox = new File(ConfigureHandler.inboxFolder);
		// Counts ".marker" files directly in the inbox folder; listFiles returns null when the
		// folder is missing or unreadable, so this needs an existing inbox folder.
		int inboxCounter = getInstance().fileService.documentCounter(inbox);
		//it will return an array of pathnames from this abstract pathname matched by the filter
		int inboxMarkerCounter = inbox.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".marker");
			}
		}).length;
		navigatorButtonPanel.inboxCounterLabel.setText("("+ (inboxCounter - inboxMarkerCounter) +"/"+ inboxCounter + ")");
	}

	public void doShowSOAPFaultMessage(int selectedRow){
		log.info("Invoking doShowSOAPFaultMessage ...");
		File file = documentContentPanel.listDocumentsPanel.documentsTable.model.documents[selectedRow];
		String msg = fileService.readSoapFault(new File(file.getAbsolutePath()+".soapfault"));
		JOptionPane.showMessageDialog(mainFrame, msg);
	}
	
	/**
	 * Bar methods
	 */
	// Help
   	
	@Action(name = ACTION_HELP_REPORT_PROBLEM)
    public void doHelpReportProblem(){
		log.info("Invoking doHelpReportProblem ...");
		try {
			// Copies of the current and rotated logs are made before the dialog opens, and these
			// copies are what gets uploaded. Until the log first rolls over there is no rotated
			// log, and its copy is left empty. A failed copy is printed, and the report continues
			// anyway.
			if (new File("logs"+File.separator+"application.log.1").exists()){
				FileUtils.copyFile(new File("logs"+File.separator+"application.log.1"),
						new File("logs"+File.separator+"upload_application.log.1"));
			} else {
				FileUtils.write(new File("logs"+File.separator+"upload_application.log.1"), "", "UTF-8");
			}
			FileUtils.copyFile(new File("logs"+File.separator+"application.log"),
					new File("logs"+File.separator+"upload_application.log"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The message array stacks a label, the scrollable description area, a second label and
		// the email field in one confirm dialog.
		String inputLabel = "Kratki opis problema:";
		JTextArea description = new JTextArea();
		description.setColumns(40);
		description.setRows(5);
		JScrollPane inputScrollPane = new JScrollPane(description); 
		String emailLabel = "Vaša email adresa:";
		JTextField email = new JTextField();
		
		final Object[] components = { inputLabel, inputScrollPane, emailLabel, email };
		int opt = JOptionPane.showConfirmDialog(mainFrame, components,
				"Prijava problema", JOptionPane.OK_CANCEL_OPTION);

		// On OK, the email, the description and both log copies are posted as multipart form data
		// to the configured helpdesk URL. A missing log copy makes FilePart throw, so nothing is
		// sent and the error is logged; a non-200 status is only logged as a warning.
		if (opt == JOptionPane.OK_OPTION){
			HttpClient httpClient = new HttpClient();
			PostMethod postMethod = new PostMethod(ConfigureHandler.CONFIG_HELPDESK_URL);
			try {
		        Part[] parts = {
		                new StringPart("email", email.getText()),
		                new StringPart("description", description.getText()),
		                new FilePart("log1", new File("logs"+File.separator+"upload_application.log.1")),
		                new FilePart("log", new File("logs"+File.separator+"upload_application.log"))
		            };
				postMethod.setRequestEntity(new MultipartRequestEntity(parts, postMethod.getParams()));
				int statusCode = httpClient.executeMethod(postMethod);
				if (statusCode == HttpStatus.SC_OK){
					log.info("Upload OK: "+postMethod.getResponseBodyAsString());
				} else {
					log.warn("Upload failed: "+HttpStatus.getStatusText(statusCode));
				}
			} catch (Exception e){
				log.error(e.getMessage(), e);
			} finally {
				// Runs in every case so the connection is released even after a failed upload.
				postMethod.releaseConnection();
			}

		} else {
			log.info("Report problem: Canceled by user!");
		}
	}

	/**
	 * The echo call runs in an EchoTask so the UI thread does not wait for the service.
	 */
	@Action(name = ACTION_HELP_SERVICE_ECHO)
    public void doHelpServiceEcho(){
		log.info("Invoking doHelpServiceEcho ...");
		new EchoTask().execute();
	}
	
	@Action(name = ACTION_HELP_SAVE_CERT)
    public void doHelpSaveCert(){
		log.info("Invoking doHelpSaveCert ...");
		// Always opens the card keystore, whatever the signing option set in doSignDocument; a
		// failure to open it shows a message and ends the action.
		KeyStore keystore = null;
		try{
			keystore = new PrivateKeyStoreUtil(PrivateKeyStoreUtil.CARD_KEYSTORE).initPrivateKeystore();
		} catch (Exception e){
			JOptionPane.showMessageDialog(mainFrame, "Neuspješna inicijalizacija keystor-a!"+
					"\nProvjerite da li je kartica umetnuta.");
			return;
		}
		certificateService.showCertificateDialog(keystore);
	}
	
	@Action(name = ACTION_HELP_CONFIG)
    public void doHelpConfig(){
		log.info("Invoking doHelpConfig ...");
		// Opens the configuration in read-only mode, so settings can be viewed here but not
		// changed.
		ConfigureHandler.getInstance().launchReadOnly();
	}
	
	@Action(name = ACTION_HELP_ABOUT)
    public void doHelpAbout(){
		String appDetail = "Carinski G2B klijent."+
		"\nPomoćna aplikacija za izradu, potpisivanje i razmjenu G2B dokumenata sa Carinom,"+
		"\nkao i za provjeru raspoloživosti carinskog G2B servisa i provjeru ispravnosti certifikata korisnika i Carine.";
		// The version is read from file each time the dialog opens.
		appDetail += "\nVerzija "+fileService.readVersionInfo()+"\n"+applicationVendor;
		JOptionPane.showMessageDialog(mainFrame, appDetail, helpAboutTitle, JOptionPane.INFORMATION_MESSAGE);
	}
   	
   	// General
   	
	@Action(name = ACTION_EXIT)
    public void doExit() {
		log.info("Invoking doExit ...");
        // System.exit ends the JVM at once, without going through the application framework's exit
        // handling.
        System.exit(0);
	}

	// Debug
	
	@Action(name = ACTION_TEST)
    public void doTest(){}
	
	/**
	 * State methods
	 */
	
	public void setListNavigatorPanel(ListNavigatorPanel listNavigatorPanel) {
		// The setters wire in the components built by the UI; the actions dereference these fields
		// without null checks, so each must be set before the first action that uses it runs.
		this.listNavigatorPanel = listNavigatorPanel;
	}

	public void setHelpSet(HelpSet helpSet) {
		this.helpSet = helpSet;
	}

	public void setMenuBar(MenuBar menuBar) {
		this.menuBar = menuBar;		
	}

	public void setToolBar(ToolBar toolBar) {
		this.toolBar = toolBar;
	}

	public void setNavigatorButtonPanel(
			NavigatorButtonPanel navigatorButtonPanel) {
		this.navigatorButtonPanel = navigatorButtonPanel;
	}

	public void setDocumentContentPanel(DocumentContentPanel documentContentPanel) {
		this.documentContentPanel = documentContentPanel;
	}

	public void setTrayIcon(TrayIcon trayIcon) {
		this.trayIcon = trayIcon;
	}

	public void setMainFrame(JFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public ApplicationActionMap getAppActionMap(){
		// The framework builds this map from the @Action methods of this instance, keyed by the
		// ACTION_ constants.
		return Application.getInstance().getContext().getActionMap(this);
	}

	/**
	 * Internal private methods
	 */

	private void listDrafts() {
		// Each list method runs the same steps: wait cursor, switchTable to load the list, state
		// update, list card shown, counter label refreshed, default cursor. The cursor is reset
		// only when every step completes.
		mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		//Set documentsTable.model listType property
        documentContentPanel.listDocumentsPanel.documentsTable.switchTable(DocumentsTableModel.LIST_TYPE_DRAFTS);
        // Delegate to componentStateHandler and update DocumentsTableModel state
        componentStateHandler.handleListDrafts();
        CardLayout cardLayout = (CardLayout)documentContentPanel.getLayout();
        cardLayout.show(documentContentPanel, "cardListDocuments");
        documentContentPanel.visibleCard = "cardListDocuments";
        navigatorButtonPanel.draftsCounterLabel.setText("("+
        		fileService.documentCounter(new File(ConfigureHandler.draftsFolder))+")");
        mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	public void listSent() {
		// Same steps as listDrafts, but for the sent folder; unlike the other list methods this
		// one is public.
		mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		//Set documentsTable.model listType property
        documentContentPanel.listDocumentsPanel.documentsTable.switchTable(DocumentsTableModel.LIST_TYPE_SENT);
        // Delegate to componentStateHandler and update DocumentsTableModel state
        componentStateHandler.handleListSent();
        CardLayout cardLayout = (CardLayout)documentContentPanel.getLayout();
        cardLayout.show(documentContentPanel, "cardListDocuments");
        documentContentPanel.visibleCard = "cardListDocuments";
        navigatorButtonPanel.sentCounterLabel.setText("("+
        		fileService.documentCounter(new File(ConfigureHandler.sentFolder))+")");
        mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	private void listInbox() {
		// Like listDrafts, but the inbox counter shows unread and total as "(unread/total)".
		mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		//Set documentsTable.model listType property
        documentContentPanel.listDocumentsPanel.documentsTable.switchTable(DocumentsTableModel.LIST_TYPE_INBOX);
        // Delegate to componentStateHandler and update DocumentsTableModel state
        componentStateHandler.handleListInbox();
        CardLayout cardLayout = (CardLayout)documentContentPanel.getLayout();
        cardLayout.show(documentContentPanel, "cardListDocuments");
        documentContentPanel.visibleCard = "cardListDocuments";
        // Update inbox label
		int inboxCounter = fileService.documentCounter(new File(ConfigureHandler.inboxFolder));
		int inboxMarkedCounter = fileService.inboxMarkedCounter(new File(ConfigureHandler.inboxFolder));
		navigatorButtonPanel.inboxCounterLabel.setText("("+ (inboxCounter - inboxMarkedCounter) +"/"+ inboxCounter + ")");
        mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	private void listArchive() {
		// Like listDrafts, for the archive folder; doArchiveSelectedDocuments calls it to show the
		// archive after moving files.
		mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		//Set documentsTable.model listType property
        documentContentPanel.listDocumentsPanel.documentsTable.switchTable(DocumentsTableModel.LIST_TYPE_ARCHIVE);
        // Delegate to componentStateHandler and update DocumentsTableModel state
        componentStateHandler.handleListArchive();
        CardLayout cardLayout = (CardLayout)documentContentPanel.getLayout();
        cardLayout.show(documentContentPanel, "cardListDocuments");
        documentContentPanel.visibleCard = "cardListDocuments";
        // Update archive label
        navigatorButtonPanel.archiveCounterLabel.setText("("+
        		fileService.documentCounter(new File(ConfigureHandler.archiveFolder))+")");
        mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Reads the file three times: as raw text for the text view, as a DOM for the tree table, and
	 * as the B2G model for the payload tab. The file must be a loadable B2G document with at least
	 * one content item, since the loaded model and its first content item are used without null
	 * checks.
	 */
	private void doDisplayB2GDocument(File file, MainDocumentPanel mainDocumentPanel) {
		mainDocumentPanel.documentTabbedPanel.displayB2GDocumentPanel.textArea.setText	(
				fileService.openAsString(file));
		mainDocumentPanel.documentTabbedPanel.displayB2GDocumentPanel.treeTablePanel.model.setDocument	(
				fileService.openAsDocument(file, false));
		mainDocumentPanel.documentTabbedPanel.displayB2GDocumentPanel.treeTablePanel.treeTable.expandAll();
		// Set payload
		B2GDocumentType b2gDocument = fileService.loadB2GDocument(file);
		String mimeType = b2gDocument.getContent().getMimeType();
		Object content = b2gDocument.getContent().getData().getContent().get(0);
		mainDocumentPanel.documentTabbedPanel.reloadPayloadTab(mimeType, content);
	}

	/**
	 * Stores the status bar; no other method shown here reads it.
	 */
	public void setStatusBar(StatusBar statusBar) {
		this.statusBar = statusBar;
	}
	
}
