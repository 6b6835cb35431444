/*
 * Backs the document list table with one list type at a time (drafts, sent, inbox or archive),
 * loading every row from the file service into an in-memory array and showing it one page at a
 * time. Swing asks for cells by visible row, and each access adds pageOffset*pageSize to reach the
 * real row. Paging and loading also switch the shared previous/next buttons on the navigator panel
 * and menu bar through the Controller singleton. Draft rows carry a send checkbox, and ticking one
 * re-enables the send button. Data stays null until loadTableData runs, so the table methods need
 * a load first.
 */
package hr.obderia.b24.ziisc.ui.components.frame.model;

import hr.obderia.b24.ziisc.ui.components.configurator.ConfigureHandler;
import hr.obderia.b24.ziisc.ui.components.frame.panel.ListDocumentsPanel;
import hr.obderia.b24.ziisc.ui.controller.Controller;

import java.io.File;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.application.Application;
import org.jdesktop.application.Resource;
import org.jdesktop.application.ResourceMap;

public class DocumentsTableModel extends AbstractTableModel {
	private Log log = LogFactory.getLog(DocumentsTableModel.class);
	
	// types of tables
	public static final int LIST_TYPE_DRAFTS = 0;
	public static final int LIST_TYPE_SENT = 1;
	public static final int LIST_TYPE_INBOX = 2;
	public static final int LIST_TYPE_ARCHIVE = 3;
	/**
	 * Index of the sixth column: the send checkbox for drafts, the response status string for sent
	 * documents; inbox and archive tables have only five columns.
	 */
	public static final int COLUMN_BOOLEAN = 5;
	
	// localization
	@Resource(key="docName")
	private String colNameText;
	@Resource(key="docLastMod")
	private String colDateText;
	@Resource(key="docApplication")
	private String colAppText;
	@Resource(key="docType")
	private String colTypeText;
	@Resource(key="docSigner")
	private String colSignerText;
	@Resource(key="docSend")
	private String colSendText;
	@Resource(key="docResponse")
	private String colResponseText;
	/**
	 * Rows per page, 30 from the constructor; setPageSize changes it and moves pageOffset to
	 * match.
	 */
	public int pageSize;
	@Resource(key="sentStatusOK")
	public String sentStatusOK;
	@Resource(key="sentStatusFAULT")
	public String sentStatusFAULT;
	@Resource(key="sentStatusUNKNOWN")
	public String sentStatusUNKNOWN;
	@Resource(key="notSignedTxt")
	public String notSignedTxt;
	
	// vars
	public int pageOffset;
	public int listType;
	private String[] columnNames; 
	public File[] documents;
	/**
	 * All rows of all pages, rebuilt by each loadTableData call.
	 */
	public Object[][] data;
	private ResourceMap resourceMap;
	
	// constructor
	public DocumentsTableModel(){
		// Fills the @Resource fields first, so column titles and status texts exist before
		// loadTableData builds columnNames from them.
		Application.getInstance().getContext().getResourceMap(getClass()).injectFields(this);
		this.resourceMap = Application.getInstance().getContext().getResourceMap(ListDocumentsPanel.class);
		
		this.listType = LIST_TYPE_DRAFTS;
		this.pageSize = 30;
	}
	
	/**
	 * Goes back to the first page before loading, since loadTableData leaves pageOffset as it is.
	 */
	public void setListTypeAndLoadData(int listType){
		this.listType = listType;
        this.pageOffset = 0;
        loadTableData();
	}
	
	/**
	 * Looks only at the rows of the current page and returns true on the first ticked send box;
	 * other list types always return false.
	 */
	public boolean areThereDocumentsToSign() {
		if (listType != LIST_TYPE_DRAFTS){
			return false;
		}
		else if (data.length == 0){
			return false;
		}
        else {
        	// loop over all rows
        	for(int row = 0; row < pageSize; row++){
        		int realRow = row + pageOffset*pageSize;
        		if (realRow < data.length){
        			// check state of checkbox
        			if ((Boolean)data[realRow][COLUMN_BOOLEAN]){
        				return true;
        			}
        		}
        	}
        	return false;
        }
	}

	@Override
	public int getColumnCount() {
        return columnNames.length;
    }
 
	@Override
    public int getRowCount() {
		if (data.length <= pageSize) {
			return data.length;
		}
		else if (getPageOffset() + 1 == getPageCount()) {
			// a full last page leaves no remainder
			int lastPageRows = data.length % pageSize;
			// Example: 65 rows at 30 per page give 3 pages and 65 % 30 = 5 rows on the last; 60
			// rows leave no remainder, so all 30 are shown.
			return lastPageRows == 0 ? pageSize : lastPageRows;
		}
		else {
			return pageSize;
		}
    }
	
	@Override
     public Class<?> getColumnClass(int column) {
		if(data.length == 0){
			// there is no data
			return null;
    	 }
        // The class comes from the first row's value, so each column must hold one type in every
        // row.
        return data[0][column].getClass();
    }
    
	@Override
    public String getColumnName(int column) {
        return columnNames[column];
    }
 
	@Override
    public Object getValueAt(int row, int column) {
    	int realRow = row + pageOffset*pageSize;
    	// A visible row past the end of data reads as null, which happens on a short last page.
    	if (realRow > data.length-1)
    		return null;
        return data[realRow][column];
	}
    
    @Override
	public boolean isCellEditable(int row, int column) {
    	// Only the draft table's send checkbox column is editable.
    	switch (listType){
	    	case LIST_TYPE_DRAFTS: 
	    		 if (column == COLUMN_BOOLEAN) {
	    			 return true;
	    		 }
	    		 else {
	    			 return false;
	    		 }
	    	case LIST_TYPE_SENT: return false;
	    	
	    	case LIST_TYPE_INBOX: return false;
	    	
	    	case LIST_TYPE_ARCHIVE: return false;
	    	default: return false;
    	}
	}
    
    @Override
	public void setValueAt(Object value, int row, int column) {
    	int realRow = row + pageOffset*pageSize;
        // Rows whose signer column shows the not-signed text keep their value, so an unsigned
        // draft cannot be ticked for sending.
        if (listType == LIST_TYPE_DRAFTS){
        	// only selection of documents - boolean value in Send column, unsigned documents stay unchanged
        	if(!data[realRow][4].toString().equals(notSignedTxt))
        		data[realRow][column] = value;
        	// Runs after every edit so the send button tracks whether any row on the page is
        	// ticked.
        	Controller.getInstance().componentStateHandler.doEnableSendButton(areThereDocumentsToSign());
        }
    }
    
    public int getPageOffset(){
    	return pageOffset;
    }
    
    public int getPageCount() {
        // Example: 65 rows at 30 per page give ceil(2.17) = 3; no rows give 0.
        return (int) Math.ceil((double) data.length / pageSize);
    }
    
    public int getRealRowCount() {
        return data.length;
    }

    public int getPageSize() {
        return pageSize;
    }
    
    public void setPageSize(int s) {
        if (s == pageSize) {
            return;
        }
        int oldPageSize = pageSize;
        pageSize = s;
        // Keeps the old page's first row in view: at size 30 on page 2 the first row is 60; at new
        // size 50 the page becomes 60 / 50 = 1, rows 50 to 99.
        pageOffset = (oldPageSize * pageOffset) / pageSize;
        fireTableDataChanged();
    }
 
    public void pageDown() {
        // Stays on the last page; the buttons are set and paging info is written either way.
        if (pageOffset < getPageCount() - 1) {
        	pageOffset++;
        	fireTableDataChanged();
        }
        Controller.getInstance().listNavigatorPanel.prevButton.setEnabled(true);
        Controller.getInstance().menuBar.prevPage.setEnabled(true);
        if (getPageOffset() == getPageCount() - 1){
        	Controller.getInstance().listNavigatorPanel.nextButton.setEnabled(false);
        	Controller.getInstance().menuBar.nextPage.setEnabled(false);
        }
        // write paging info
        Controller.getInstance().doWriteListPagingInfo(true);
    }
 
    public void pageUp() {
        if (pageOffset > 0) {
        	pageOffset--;
        	fireTableDataChanged();
        }
        Controller.getInstance().listNavigatorPanel.nextButton.setEnabled(true);
        Controller.getInstance().menuBar.nextPage.setEnabled(true);
        if (getPageOffset() == 0){
        	Controller.getInstance().listNavigatorPanel.prevButton.setEnabled(false);
        	Controller.getInstance().menuBar.prevPage.setEnabled(false);
        }
        // write paging info
        Controller.getInstance().doWriteListPagingInfo(true);
    }
	
    /**
     * Chooses the column titles and folder for listType, asks the file service for one TableRow
     * per file and copies the fields into data, then sets the navigation buttons for the first
     * page.
     */
    public void loadTableData(){
    	// get file list & init data array
    	File folder = null;
       	switch (listType){
	    	case LIST_TYPE_DRAFTS:
	    		columnNames = new String[] { colNameText, colDateText, colAppText, colTypeText, colSignerText, colSendText };
	    		folder = new File(ConfigureHandler.draftsFolder);
	    		break;
	    	case LIST_TYPE_SENT: 
	    		columnNames = new String[] { colNameText, colDateText, colAppText, colTypeText, colSignerText, colResponseText };
	    		folder = new File(ConfigureHandler.sentFolder);
	    		break;
	    	case LIST_TYPE_INBOX: 
	    		columnNames = new String[] { colNameText, colDateText, colAppText, colTypeText, colSignerText };
	    		folder = new File(ConfigureHandler.inboxFolder);
	    		break;
	    	case LIST_TYPE_ARCHIVE: 
	    		columnNames = new String[] { colNameText, colDateText, colAppText, colTypeText, colSignerText };
	    		folder = new File(ConfigureHandler.archiveFolder);
	    		break;
    	}
       	// call file service to get files
       	final TableRow[] tableRows = Controller.getInstance().fileService.getTableRows(folder, this);
       	
    	int row = 0;
    	// Column count follows the titles, so drafts and sent rows get a sixth slot and the others
    	// stay at five.
    	data = new Object[tableRows.length][columnNames.length];
        for(TableRow tableRow : tableRows){
            data[row][0] = tableRow.getName();
			data[row][1] = tableRow.getDate();
			data[row][2] = tableRow.getAppId();
			data[row][3] = tableRow.getDocType();
			data[row][4] = tableRow.getSigner();
			switch (listType){
    	    	case LIST_TYPE_DRAFTS:
    	    		// Drafts expect a Boolean and sent documents a String in the same TableRow
    	    		// field; another type throws ClassCastException here.
    	    		data[row][5] = (Boolean) tableRow.getAnyType();
    	    		break;
    	    	case LIST_TYPE_SENT: 
    	    		data[row][5] = (String) tableRow.getAnyType();
    	    		break;
    	    	default:
    	    		break;
			}
        	row++;
        }
        // Previous is always disabled because a new load shows page 0 when called through
        // setListTypeAndLoadData; next is enabled only if a second page exists.
        Controller.getInstance().listNavigatorPanel.prevButton.setEnabled(false);
    	Controller.getInstance().menuBar.prevPage.setEnabled(false);
        if(getPageCount() > 1){
        	Controller.getInstance().listNavigatorPanel.nextButton.setEnabled(true);
        	Controller.getInstance().menuBar.nextPage.setEnabled(true);
        }
        else{
        	Controller.getInstance().listNavigatorPanel.nextButton.setEnabled(false);
        	Controller.getInstance().menuBar.nextPage.setEnabled(false);
        }
    }
}
