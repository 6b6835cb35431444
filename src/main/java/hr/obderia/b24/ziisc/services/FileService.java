/*
 * Declares the file operations the UI and services share: parsing XML into DOM, converting B2G
 * documents between model, DOM and files, reading configured lists and version info, listing and
 * counting documents in folders, and saving or moving files so that existing ones are not
 * overwritten.
 */
package hr.obderia.b24.ziisc.services;

import hr.obderia.b24.ziisc.ui.components.frame.model.DocumentsTableModel;
import hr.obderia.b24.ziisc.ui.components.frame.model.TableRow;
import hr.synodor.b2gservice.model.document.B2GDocumentType;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * All file related methods: B2G documents, XML, table rows, configuration lists.
 */
public interface FileService {

	public Document openAsDocument(File file, boolean namespaceAware);

	public Document openAsDocument(String xml);

	/**
	 * GuiTestSupport.writeDocument passes the DOM returned here straight to saveB2GDocument to
	 * write a document file.
	 */
	public Document marshallToDocument(B2GDocumentType b2gDocument);

	public String openAsString(File file);

	public void saveB2GDocument(File saveAs, Document b2gDocument);

	public B2GDocumentType loadB2GDocument(File xmlFile);

	public String getMimeType(File attachment);

	public ArrayList<String> loadAppIdList();

	public ArrayList<String> loadDocTypeList(String appId);

	public TableRow[] getTableRows(File folder, DocumentsTableModel model);

	public int documentCounter(File folder);

	public int inboxMarkedCounter(File inbox);

	public void saveFile(File file, byte[] content);

	public void print(Node node);

	public String getStringValue(Node node);

	public void writeStringToFile(File file, String txt);

	public String readSoapFault(File faultFile);

	public String readVersionInfo();

	public File moveFileWithoutOverwrite(File file, File targetFolder);

	public File getOverwriteSafeSaveAsFile(File saveAs, boolean doWarn);

}
