package hr.obderia.b24.ziisc.services.impl;

import com.sun.xml.messaging.saaj.util.ByteInputStream;

import hr.obderia.b24.ziisc.services.FileService;
import hr.obderia.b24.ziisc.services.impl.marshaller.MarshallerUtil;
import hr.obderia.b24.ziisc.ui.components.configurator.ConfigureHandler;
import hr.obderia.b24.ziisc.ui.components.frame.model.DocumentsTableModel;
import hr.obderia.b24.ziisc.ui.components.frame.model.TableRow;
import hr.obderia.b24.ziisc.ui.components.frame.panel.ListNavigatorPanel;
import hr.obderia.b24.ziisc.ui.controller.Controller;
import hr.synodor.b2gservice.model.document.B2GDocumentType;
import hr.synodor.b2gservice.model.document.ObjectFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.AutoDetectParser;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.Parser;
import org.apache.tika.sax.BodyContentHandler;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;

/**
 * Wrapper service class around all file related methods
 * 
 *
 */
public class FileServiceImpl implements FileService {
	private Log log = LogFactory.getLog(FileServiceImpl.class);
	public static final String MIME_TYPE_TEXT = "text/plain";
	public static final String MIME_TYPE_XML = "application/xml";

	/**
	 * Loads a file (document) into xml (DOM) document
	 * 
	 * @param file
	 * @param namespaceAware
	 * @return
	 */
	@Override
	public Document openAsDocument(File file, boolean namespaceAware) {
		// Returns null when the file cannot be parsed, and callers take null to mean "not XML".
		// The failure is logged only at debug level.
		Document b2gDocument = null;
		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// getTableRows passes true. Its getElementsByTagNameNS lookup only matches when
			// parsing is namespace aware.
			documentBuilderFactory.setNamespaceAware(namespaceAware);
			// External entities and DTDs are not resolved
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
			b2gDocument = builder.parse(file);
		} catch (Exception e) {
			log.debug("Not a xml file!", e);
		}
		return b2gDocument;
	}
	
	/**
	 * Converts string of xml character to DOM document.
	 * 
	 * @param xml
	 * @return
	 */
	@Override
	public Document openAsDocument(String xml) {
		Document document = null;
		try {
	        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
	        // External entities and DTDs are not resolved
	        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	        DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
	        // The input is already characters, so any encoding declared in the prolog does not
	        // drive decoding here.
	        document = builder.parse(new InputSource(new StringReader(xml)));
	        // Merges adjacent text nodes, so each text value reads from a single node.
	        document.normalize();
	    }
	    catch (Exception e) {
			log.debug("Not a xml file!", e);
	    }
	    return document;
	}
	

	/**
	 * Converts jaxb B2GDocument type object to the DOM document
	 * 
	 * @param b2gDocument
	 * @return
	 */
	@Override
	public Document marshallToDocument(B2GDocumentType b2gDocument) {
		Document document = null;
		ObjectFactory factory = new ObjectFactory();
		try {
			// The document is assigned before marshalling. A marshalling failure therefore returns
			// an empty Document, while a builder failure returns null.
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			document = builder.newDocument();
			document.normalize();
			// Wrapping through ObjectFactory supplies the root element that the bare type object
			// is marshalled under.
			MarshallerUtil.createMarshaller().marshal(factory.createB2GDocument(b2gDocument), document);
		} catch (Exception e) {
			log.debug(e.getMessage(), e);
		}
		return document;
	}
	

	/**
	 * Gets document string representation (can be then converted into Document ->
	 * DOM object)
	 * 
	 * @param file
	 * @return
	 */
	@Override
	public String openAsString(File file) {
		// Returns the empty string, never null, when the file cannot be opened or read.
		String result = "";
		FileReader reader = null;
		try {
			reader = new FileReader(file);
			// The file's length in bytes is enough chars; only those read are kept.
			char[] buffer = new char[(int) file.length()];
			result = new String(buffer, 0, IOUtils.read(reader, buffer));
		} catch (FileNotFoundException e) {
			this.log.debug(e.getMessage(), e);
		} catch (IOException e) {
			this.log.debug(e.getMessage(), e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					this.log.debug(e.getMessage(), e);
				}
			}
		}
		return result;
	}

	/**
	 * Saves B2GDocumentType representation in XML file
	 * 
	 * @param saveAs
	 * @param b2gDocument
	 */
	@Override
	public void saveB2GDocument(File saveAs, Document b2gDocument) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// No indentation is added, so no extra whitespace text nodes enter the saved content.
			// The saved file can carry ds:Signature elements.
			transformer.setOutputProperty("indent", "no");
			transformer.transform(new DOMSource(b2gDocument), new StreamResult(saveAs));
		} catch (TransformerConfigurationException e) {
			this.log.debug(e.getMessage(), e);
		} catch (TransformerException e) {
			this.log.debug(e.getMessage(), e);
		} catch (TransformerFactoryConfigurationError e) {
			this.log.debug(e.getMessage(), e);
		}
	}

	/**
	 * Loads B2GDocumentType representation from XML file
	 * 
	 * @param xmlFile
	 * @return
	 */
	@Override
	public B2GDocumentType loadB2GDocument(File xmlFile) {
		// Returns null for any file that is not a B2G document, including a wrong root type
		// (ClassCastException is caught). getTableRows and documentCounter treat null as "skip
		// this file".
		JAXBElement<B2GDocumentType> b2gDocument = null;
		Unmarshaller unmarshaller;
		JAXBContext jaxbContext;
		try {
			jaxbContext = JAXBContext.newInstance(B2GDocumentType.class);
			unmarshaller = jaxbContext.createUnmarshaller();
			// External entities are not resolved
			XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
			// Parsing goes through this stream reader so that external entities stay disabled.
			xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			// The stream is closed before leaving the block, also when unmarshalling throws.
			try (FileInputStream in = new FileInputStream(xmlFile)) {
				b2gDocument = (JAXBElement<B2GDocumentType>) unmarshaller.unmarshal(xmlInputFactory.createXMLStreamReader(in));
			}
		} catch (Exception e) {
			return null;
		}
		return b2gDocument.getValue();
	}

	/**
	 * Detects the mime type of the specified file
	 * 
	 * @param attachment
	 * @return mime type String
	 */
	@Override
	public String getMimeType(File attachment) {
		// Stays "" when detection fails.
		String mimeType = "";
		FileInputStream is = null;
		Metadata metadata = new Metadata();
		try {
			is = new FileInputStream(attachment);
			ContentHandler contentHandler = new BodyContentHandler();
			// The file name is given to detection as a hint, for example its extension, alongside
			// the content bytes.
			metadata.set(Metadata.RESOURCE_NAME_KEY, attachment.getName());
			Parser parser = new AutoDetectParser();
			parser.parse(is, contentHandler, metadata, new ParseContext());
			mimeType = metadata.get(Metadata.CONTENT_TYPE);
		} catch (Exception e) {
			this.log.debug(e.getMessage(), e);
			// The type is detected before the content is parsed, so a failed parse still has it.
			mimeType = StringUtils.defaultString(metadata.get(Metadata.CONTENT_TYPE));
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					this.log.debug(e.getMessage(), e);
				}
			}
		}
		return mimeType;
	}

	/**
	 * Loads application id's list from the appIdsFile
	 * 
	 * @return list of all available id's in file
	 */

	@Override
	public ArrayList<String> loadAppIdList() {
		// A missing file gives an empty list, logged as an error.
		ArrayList<String> res = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			File appFile = new File(ConfigureHandler.appIdsFile);
			reader = new BufferedReader(new FileReader(appFile));
			String row;
			while ((row = reader.readLine()) != null) {
				// Quotes are stripped, then the row is split on commas. Each row needs at least
				// four columns, and a shorter row throws an uncaught
				// ArrayIndexOutOfBoundsException. Example: "0","A","B","C" gives A/B (C).
				String[] col = row.replaceAll("\"", "").split(",");
				res.add(col[1] + "/" + col[2] + " (" + col[3] + ")");
			}
			reader.close();
		} catch (FileNotFoundException e) {
			this.log.error(e.getMessage(), e);
		} catch (IOException e) {
			this.log.error(e.getMessage(), e);
		}
		return res;
	}

	/**
	 * Loads B2G docType list for the given application id from the docTypesFile
	 * 
	 * @return list of all available docType in file
	 */
	
	@Override
	public ArrayList<String> loadDocTypeList(String appId) {
		ArrayList<String> res = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			File msgFile = new File(ConfigureHandler.docTypesFile);
			reader = new BufferedReader(new FileReader(msgFile));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] col = line.replaceAll("\"", "").split(",");
				// A matching row needs at least nine columns. Column 2 is compared with appId, and
				// the result is column 1 plus column 8, e.g. "T1 (X)".
				if (appId.equals(col[2]))
					res.add(col[1] + " (" + col[8] + ")");
			}
			reader.close();
		} catch (FileNotFoundException e) {
			log.error(e.getMessage(), e);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
		return res;
	}
	
	
	/**
	 * Iterates through the files in the folder, unmarshalls their b2g content and
	 * builds the rows of the documents table
	 * 
	 * @param folder
	 * @param model
	 */
	@Override
	public TableRow[] getTableRows(File folder, DocumentsTableModel model) {
		Controller controller = Controller.getInstance();
		ArrayList<TableRow> rows = new ArrayList<TableRow>();
		ArrayList<File> validDocuments = new ArrayList<File>();
		B2GDocumentType b2gDocument;
		// listFiles returns null when the folder does not exist or is not a directory, so folder
		// must be an existing directory.
		File[] files = folder.listFiles();
		for (File f : files) {
			// Each accepted file is parsed up to three times: by JAXB, then twice as DOM.
			b2gDocument = this.loadB2GDocument(f);
			if (b2gDocument != null) {
				if(model.listType == DocumentsTableModel.LIST_TYPE_INBOX) {
					// Filter documents by number of signatures according to the selected filter.
					String selectedFilter = controller.listNavigatorPanel.filterComboBox.getSelectedItem().toString();
					// Matches the qualified name "ds:Signature" literally, so signatures under
					// another prefix are not counted. With the first filter value, files with one
					// signature are hidden; with the second, files with two. Any other count is
					// always shown.
					int numberOfSignatures = controller.fileService.openAsDocument(f, true).getElementsByTagName("ds:Signature").getLength();
					
					if(ListNavigatorPanel.FILTER_COMBO_BOX_RESP.equals(selectedFilter) && numberOfSignatures == 1) {
						continue;						
					} else if(ListNavigatorPanel.FILTER_COMBO_BOX_SRVC.equals(selectedFilter) && numberOfSignatures == 2) {
						continue;
					}
				}
				
				// A file is appended here exactly when its row is appended below, so
				// model.documents[i] belongs to row i.
				validDocuments.add(f);
				TableRow tableRow = new TableRow();
				tableRow.setName(f.getName());
				tableRow.setDate(new Date(f.lastModified()));
				tableRow.setAppId(b2gDocument.getRequestHeader().getAppId());
				tableRow.setDocType(b2gDocument.getContent().getDocType());
				
				// A namespace-aware lookup, so the prefix does not matter here, unlike the
				// signature count above.
				NodeList certNodeList = this.openAsDocument(f, true).getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "X509Certificate");
				
				if(certNodeList.getLength() > 0) {
					// The last X509Certificate element in document order is taken as the signer.
					String lastCertString = certNodeList.item(certNodeList.getLength()-1).getTextContent();
					byte[] lastCertBytes = Base64.decodeBase64(lastCertString);
					X509Certificate certificate = null;
					try {
						CertificateFactory cf = CertificateFactory.getInstance("X.509");
						certificate = (X509Certificate) cf.generateCertificate(new ByteInputStream(lastCertBytes, lastCertBytes.length));
					} catch (CertificateException e) {
						log.debug(e.getMessage(), e);
					}
					// A certificate that cannot be read leaves the signer empty.
					if (certificate != null) {
						tableRow.setSigner(certificate.getSubjectX500Principal().getName());
					}
				} else {
					tableRow.setSigner(model.notSignedTxt);
				}
				
				Object anyType = null;
				if(model.listType == DocumentsTableModel.LIST_TYPE_DRAFTS) {
					// Drafts show whether any certificate is present. The sent list shows send
					// status from sidecar files. Any other listType leaves the value null.
					anyType = new Boolean(certNodeList.getLength()>0);
				}
				if(model.listType == DocumentsTableModel.LIST_TYPE_SENT) {
					// The fault marker is checked first, so with both "a.b2g.soapfault" and
					// "a.b2g.unknown" present the status is FAULT.
					if (new File(f.getAbsolutePath() + ".soapfault").exists()) {
						anyType = model.sentStatusFAULT;
					} else if (new File(f.getAbsolutePath() + ".unknown").exists()) {
						anyType = model.sentStatusUNKNOWN;
					} else {
						anyType = model.sentStatusOK;
					}
				}
				tableRow.setAnyType(anyType);
				
				rows.add(tableRow);
				
			}
		}
		
		// Replaces model.documents as a side effect, in the same order as the returned rows.
		model.documents = validDocuments.toArray(new File[validDocuments.size()]);
		
		return rows.toArray(new TableRow[rows.size()]);
	}
	
	/**
	 * Count valid .b2g documents in a given folder.
	 * @param folder
	 * @return
	 */
	@Override
	public int documentCounter(File folder) {
		int counter = 0;
		B2GDocumentType b2gDocument;
		// Counts every file loadB2GDocument accepts, whatever its extension. folder must be an
		// existing directory.
		File[] files = folder.listFiles();
		
		for (File f : files) {
			b2gDocument = this.loadB2GDocument(f);
			if (b2gDocument != null) {
				counter++;
			}
		}
		return counter;
	}
	
	@Override
	public int inboxMarkedCounter(File inbox) {
		// Counts entries whose name ends in ".marker". inbox must be an existing directory, since
		// listFiles returns null otherwise.
		int inboxMarkerCounter = inbox.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".marker");
			}
		}).length;
		return inboxMarkerCounter;
	}
	

	/**
	 * Saves byte[] data in specified file
	 * 
	 * @param file
	 * @param content
	 */
	@Override
	public void saveFile(File file, byte[] content) {
		OutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Replaces any existing content. Failures are only logged at debug level and the
			// caller is not told.
			fos.write(content);
		} catch (FileNotFoundException e) {
			this.log.debug(e.getMessage(), e);
		} catch (IOException e) {
			this.log.debug(e.getMessage(), e);
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					this.log.debug(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Print given node to console
	 * 
	 * @param node
	 */
	@Override
	public void print(Node node) {
		TransformerFactory tf = TransformerFactory.newInstance();
		try {
			Transformer trans = tf.newTransformer();
			trans.transform(new DOMSource(node), new StreamResult(System.out));
		} catch (TransformerConfigurationException e) {
			this.log.debug(e.getMessage(), e);
		} catch (TransformerException e) {
			this.log.debug(e.getMessage(), e);
		}
	}

	/**
	 * Returns node's string value returned from the transformer
	 * 
	 * @param node
	 */
	@Override
	public String getStringValue(Node node) {
		// A null node yields this fixed text rather than null or an exception.
		if (node == null)
			return "Requested nod is null !!";

		TransformerFactory tf = TransformerFactory.newInstance();
		StringWriter stringWriter = new StringWriter();

		try {
			Transformer trans = tf.newTransformer();
			// The result is the node's markup alone, without a leading declaration.
			trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			trans.transform(new DOMSource(node), new StreamResult(stringWriter));
		} catch (TransformerConfigurationException e) {
			this.log.debug(e.getMessage(), e);
		} catch (TransformerException e) {
			this.log.debug(e.getMessage(), e);
		}
		// After a transform failure, returns whatever was written so far, possibly "".
		return stringWriter.toString();
	}

	/**
	 * Stores given string in file specified
	 * 
	 * @param file
	 * @param txt
	 */
	@Override
	public void writeStringToFile(File file, String txt) {
		try {
			// Always written as cp1250. Characters that cp1250 cannot encode become replacement
			// characters.
			BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "cp1250"));
			bufferedWriter.write(txt);
			bufferedWriter.close();
		} catch (FileNotFoundException e) {
			this.log.error(e.getMessage(), e);
		} catch (IOException e) {
			this.log.error(e.getMessage(), e);
		}
	}

	/**
	 * Parses file and return it content as a string
	 * 
	 * @param faultFile
	 * @return
	 */
	@Override
	public String readSoapFault(File faultFile) {
		String message = "";
		String line;
		BufferedReader bufferedReader;
		try {
			bufferedReader = new BufferedReader(new FileReader(faultFile));
			while ((line = bufferedReader.readLine()) != null) {
				// Every line gets "\n", so "\r\n" endings become "\n" and a final newline is
				// always present.
				message += line + "\n";
			}
			bufferedReader.close();
		} catch (FileNotFoundException e) {
			this.log.error(e.getMessage(), e);
		} catch (IOException e) {
			this.log.error(e.getMessage(), e);
		}
		return message;
	}

	/**
	 * Reads version attribute from MANIFEST.MF file
	 * 
	 * @return version number
	 */
	@Override
	public String readVersionInfo() {
		String version = "";
		String line;
		String searchFor = "ImplementationVersion:";
		BufferedReader bufferedReader;
		try {
			bufferedReader = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream("/META-INF/MANIFEST.MF")));
			while ((line = bufferedReader.readLine()) != null) {
				// A later matching line overwrites an earlier one. With no match the result is "".
				if (line.startsWith(searchFor)) {
					version = line.replace(searchFor, "");
				}
			}
			bufferedReader.close();
		} catch (FileNotFoundException e) {
			this.log.error(e.getMessage(), e);
		} catch (IOException e) {
			this.log.error(e.getMessage(), e);
		}

		return version.trim();
	}
	
	/**
	 * When document with that name exists in folder, change the name before moving.
	 * 
	 * @param file
	 * @param targetFolder
	 * @return
	 */
	@Override
	public File moveFileWithoutOverwrite(File file, File targetFolder) {
		File destFile = getOverwriteSafeSaveAsFile(new File(targetFolder + File.separator + file.getName()), false);
		try {
			// Copy then delete, rather than rename. The returned File is the target even when the
			// copy or delete failed.
			FileUtils.copyFile(file, destFile);
			FileUtils.forceDelete(file);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
		
		return destFile;
	}
	
	/**
	 * When document with that name exists in folder, either warns the user and keeps
	 * the name (doWarn) or changes the save name.
	 * @param saveAs
	 * @param doWarn
	 * @return
	 */
	@Override
	public File getOverwriteSafeSaveAsFile(File saveAs, boolean doWarn) {
		
		if (!saveAs.exists()) {
			return saveAs;
		} else {
			// With doWarn, the user is warned and the existing file is still returned, so the
			// caller writes over it. Otherwise numbers are tried until a name is free, e.g.
			// doc.b2g becomes doc_2.b2g, then doc_3.b2g. A name without ".b2g" gets the number at
			// its end.
			if (doWarn) {
				 JOptionPane.showMessageDialog(
						 Controller.getInstance().mainFrame,
						 Controller.getInstance().documentExistsWarningMsg,
						 Controller.getInstance().documentExistsWarningTitle,
						 JOptionPane.WARNING_MESSAGE, null);
				 return saveAs;
			}
			File path = saveAs;
			for (int i = 2; path.exists(); i++) {
				path = new File(saveAs.getParentFile(), saveAs.getName().replaceFirst("(\\.b2g)?$", "_" + i + "$1"));
			}
			return path;
		}
	}
	
}
