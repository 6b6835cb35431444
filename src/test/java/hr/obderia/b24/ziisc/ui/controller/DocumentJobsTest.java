/*
 * Drives the running client through its own controls (toolbar, navigator folder buttons, menu bar,
 * list table and dialogs) and checks the outcome on screen and by reloading the saved .b2g files
 * through controller.fileService. prepare writes the configuration and sample documents into the
 * drafts, sent, inbox and archive folders before start(), so the first listing and the counters
 * already include them. All tests share one program and its tab pane, so tab counts are compared
 * with the count taken at the start of the same test. Clicks that open a modal dialog are queued
 * with later and answered through dialog().
 */
package hr.obderia.b24.ziisc.ui.controller;

import static hr.obderia.b24.ziisc.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hr.obderia.b24.ziisc.GuiTestSupport;
import hr.obderia.b24.ziisc.ui.components.frame.panel.BasicDocumentForm;
import hr.obderia.b24.ziisc.ui.components.frame.panel.MainDocumentPanel;
import hr.obderia.b24.ziisc.ui.components.frame.view.DocumentsTable;
import hr.synodor.b2gservice.model.document.B2GDocumentType;

import java.awt.Dialog;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * New, open, edit, delete and archive documents, through the form, the lists and the toolbar.
 */
class DocumentJobsTest {

	/**
	 * Set once in prepare after start(): the document list table and the tab pane that holds each
	 * opened document.
	 */
	static DocumentsTable table;
	static JTabbedPane tabs;
	static File drafts;

	@BeforeAll
	static void prepare() throws Exception {
		configure();
		drafts = new File(documents, "drafts");
		writeDocument(drafts, "stari", "NCTSHR", "IE015", "tekst starog");
		writeDocument(drafts, "uredi", "NCTSHR", "IE015", "tekst za uredjivanje");
		writeDocument(new File(documents, "sent"), "poslan", "NCTSHR", "IE015", "poslani sadrzaj");
		for (String companion : new String[] { "", ".soapfault", ".unknown" }) {
			// Leaves brisi.b2g in sent with .soapfault and .unknown companions, which delete must
			// remove together with it.
			Files.writeString(new File(writeDocument(new File(documents, "sent"), "brisi", "NCTSHR", "IE015", "x").getPath() + companion).toPath(), "x");
		}
		writeDocument(new File(documents, "inbox"), "primljen", "ECSHR", "IE515", "primljeni");
		File archived = writeDocument(new File(documents, "inbox"), "arhiviraj", "ECSHR", "IE515", "u arhivu");
		// A read marker beside the inbox document; archiving must not carry it along.
		new File(archived.getPath() + ".marker").createNewFile();
		// archived twice before
		writeDocument(new File(documents, "archive"), "arhiviraj", "ECSHR", "IE515", "prvi");
		// With arhiviraj and arhiviraj_2 taken, archiving the inbox arhiviraj must pick
		// arhiviraj_3, as the archive test checks.
		writeDocument(new File(documents, "archive"), "arhiviraj_2", "ECSHR", "IE515", "drugi");
		GuiTestSupport.start();
		table = controller.documentContentPanel.listDocumentsPanel.documentsTable;
		tabs = controller.documentContentPanel.mainTabbedPane;
	}

	@AfterAll
	static void end() {
		shutdown();
	}

	static MainDocumentPanel selectedTab() throws Exception {
		return onEdt(() -> (MainDocumentPanel) tabs.getSelectedComponent());
	}


	/**
	 * Opens the folder by its navigator button text, then selects the row with the file name. idle
	 * lets the selection listeners run, so toolbar buttons such as Open are enabled before the
	 * caller checks them.
	 */
	static void select(String folderButton, String name) throws Exception {
		click(controller.navigatorButtonPanel, folderButton);
		int row = row(table, name);
		onEdt(() -> table.setRowSelectionInterval(row, row));
		idle();
	}

	/**
	 * Types into a field as a user does: the text, then a key release.
	 */
	static void typeInto(JTextField field, String text) throws Exception {
		onEdt(() -> {
			field.setText(text);
			// The key release goes out in the same event task as setText, so the form's key
			// listeners read the new text, as a typed character would produce.
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
		});
	}

	/**
	 * A new document through the form: application, business type, attachment, description, save
	 * under the name.
	 */
	static BasicDocumentForm newDocument(File attachment, String description, String name) throws Exception {
		// The new document's tab becomes the selected one, which selectedTab reads after idle.
		later(() -> controller.toolBar.createButton.doClick());
		idle();
		BasicDocumentForm form = selectedTab().documentTabbedPanel.basicDocumentForm;
		pick(form.appIdComboBox, "NCTS/NCTSHR (Tranzitni postupak)");
		pick(form.docBusinessTypeComboBox, "IE014 (Zahtjev za poni\u0161tenje)");
		later(() -> form.attachDataButton.doClick());
		chooseFile(dialog(), attachment);
		// With the application, business type and attachment set but no description, saving and
		// signing stay off; typing the description turns both on.
		assertFalse(form.saveButton.isEnabled());
		assertFalse(form.signatureButton.isEnabled());
		typeInto(form.descriptionTextField, description);
		assertTrue(form.saveButton.isEnabled());
		assertTrue(form.signatureButton.isEnabled());
		later(() -> form.saveButton.doClick());
		// Saving a new document asks for a name; the file lands in drafts as that name plus .b2g.
		Dialog nameDialog = dialog();
		type(nameDialog, name);
		click(nameDialog, "OK");
		return form;
	}

	@Test
	void aNewDocumentIsValidatedAndSavedToTheDrafts() throws Exception {
		File text = new File(dir, "poruka.txt");
		Files.writeString(text.toPath(), "Pozdrav Carini, \u0161aljem ra\u010dun");
		newDocument(text, "Prvi dokument", "novi");

		File saved = new File(drafts, "novi.b2g");
		B2GDocumentType document = controller.fileService.loadB2GDocument(saved);
		assertEquals("Prvi dokument", document.getContent().getDescription());
		// The entry picked was "NCTS/NCTSHR", yet the header stores NCTSHR; the trader number
		// 12345678901 comes from the configuration written by configure().
		assertEquals("NCTSHR", document.getRequestHeader().getAppId());
		assertEquals("12345678901", document.getRequestHeader().getTraderId());
		assertEquals("Carinski G2B klijent,v " + controller.fileService.readVersionInfo() + ",Obderia d.o.o.",
				document.getRequestHeader().getTraderAppId());
		assertEquals("IE014", document.getContent().getDocType());
		assertEquals("text/plain", document.getContent().getMimeType());
		assertEquals("EMBEDDED", document.getContent().getData().getEncoding());
		// A text attachment is embedded as a plain string, with its non-ASCII characters
		// unchanged.
		assertEquals("Pozdrav Carini, \u0161aljem ra\u010dun", document.getContent().getData().getContent().get(0));
		assertEquals("novi.b2g", onEdt(() -> tabs.getTitleAt(tabs.getSelectedIndex())));
		// The drafts counter shows the folder's count in brackets, for example "(3)" when
		// documentCounter returns 3.
		assertEquals("(" + controller.fileService.documentCounter(drafts) + ")", controller.navigatorButtonPanel.draftsCounterLabel.getText());
	}

	@Test
	void anApplicationPickedWithTheKeyboardLoadsItsDocumentTypes() throws Exception {
		later(() -> controller.toolBar.createButton.doClick());
		idle();
		BasicDocumentForm form = selectedTab().documentTabbedPanel.basicDocumentForm;
		// The click gives the description field focus. From there one TAB reaches the application
		// combo box, two DOWN presses move its selection and ENTER confirms it, all through the
		// real keyboard queue.
		mouseClick(form.descriptionTextField, 5, 5, 1);
		Robot robot = new Robot();
		for (int key : new int[] { KeyEvent.VK_TAB, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_ENTER }) {
			robot.keyPress(key);
			robot.keyRelease(key);
			robot.waitForIdle();
		}
		idle();
		// The type list must match the file service's list for the selected application, and it
		// must be non-empty so that two empty lists cannot pass.
		assertEquals(controller.fileService.loadDocTypeList(form.getSelectedApp()).size(), onEdt(() -> form.docBusinessTypeComboBox.getItemCount()));
		assertTrue(form.docBusinessTypeComboBox.getItemCount() > 0);
	}

	@Test
	void xmlIsEmbeddedAsAnElementAndOtherFilesAsBase64() throws Exception {
		File xml = new File(dir, "racun.xml");
		Files.writeString(xml.toPath(), "<?xml version=\"1.0\"?><racun><iznos>10</iznos></racun>");
		newDocument(xml, "XML dokument", "xml");
		B2GDocumentType document = controller.fileService.loadB2GDocument(new File(drafts, "xml.b2g"));
		assertEquals("application/xml", document.getContent().getMimeType());
		assertEquals("EMBEDDED", document.getContent().getData().getEncoding());
		// An XML attachment is stored as a DOM element whose local name is the root tag of the
		// file.
		assertEquals("racun", ((Element) document.getContent().getData().getContent().get(0)).getLocalName());

		File image = new File(GuiTestSupport.class.getResource("/hr/obderia/b24/ziisc/ui/components/splash/resources/splash.png").toURI());
		newDocument(image, "Slika", "slika");
		document = controller.fileService.loadB2GDocument(new File(drafts, "slika.b2g"));
		assertEquals("image/png", document.getContent().getMimeType());
		assertEquals("BASE64", document.getContent().getData().getEncoding());
		// The stored Base64 may contain line breaks, so whitespace is removed before it is
		// compared with the single-line encoding of the file.
		assertEquals(Base64.getEncoder().encodeToString(Files.readAllBytes(image.toPath())),
				((String) document.getContent().getData().getContent().get(0)).replaceAll("\\s", ""));
		// The image preview is a label whose icon is 400 pixels wide.
		JLabel picture = find(selectedTab().documentTabbedPanel, JLabel.class, l -> l.getIcon() != null && l.getIcon().getIconWidth() == 400);
		assertNotNull(picture);
	}

	@Test
	void aDraftOpensFromTheListWithItsFormTreeTextAndPayload() throws Exception {
		click(controller.navigatorButtonPanel, "Nacrti");
		int before = onEdt(() -> tabs.getTabCount());
		doubleClick(table, row(table, "stari.b2g"));
		assertEquals(before + 1, onEdt(() -> tabs.getTabCount()));
		MainDocumentPanel panel = selectedTab();
		assertEquals("stari.b2g", onEdt(() -> tabs.getTitleAt(tabs.getSelectedIndex())));
		// writeDocument gave "stari" the description "Opis stari". The second inner tab, "B2G
		// dokument", shows the document as text and as a tree with b2g:B2GDocument at row 0.
		assertEquals("Opis stari", panel.documentTabbedPanel.basicDocumentForm.descriptionTextField.getText());
		assertEquals("B2G dokument", panel.documentTabbedPanel.getTitleAt(1));
		assertTrue(panel.documentTabbedPanel.basicDocumentForm.saveButton.isVisible());
		assertTrue(panel.documentTabbedPanel.displayB2GDocumentPanel.textArea.getText().contains("b2g:B2GDocument"));
		assertEquals("b2g:B2GDocument", onEdt(() -> ((Node) panel.documentTabbedPanel.displayB2GDocumentPanel.treeTablePanel.treeTable.getValueAt(0, 0)).getNodeName()));
		// The text payload appears in a text area somewhere in the document's tabs.
		assertNotNull(find(panel.documentTabbedPanel, JTextArea.class, a -> "tekst starog".equals(a.getText())));

		// backToList and backToTabs switch the content panel's visible card between the list and
		// the opened tabs.
		onEdt(() -> controller.menuBar.backToList.doClick());
		assertEquals("cardListDocuments", controller.documentContentPanel.visibleCard);
		onEdt(() -> controller.menuBar.backToTabs.doClick());
		assertEquals("cardDisplayTabbedDocuments", controller.documentContentPanel.visibleCard);
	}

	@Test
	void enterAndTheOpenActionOpenTheSelection() throws Exception {
		select("Nacrti", "stari.b2g");
		int before = onEdt(() -> tabs.getTabCount());
		// Enter is dispatched straight to the table as a key press, so no focus is needed.
		onEdt(() -> table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
		idle();
		assertEquals(before + 1, onEdt(() -> tabs.getTabCount()));

		select("Nacrti", "stari.b2g");
		assertTrue(controller.toolBar.openButton.isEnabled());
		later(() -> controller.toolBar.openButton.doClick());
		idle();
		// Opening the same file again adds another tab instead of reselecting the first one, so
		// the count goes from before+1 to before+2.
		assertEquals(before + 2, onEdt(() -> tabs.getTabCount()));
	}

	@Test
	void aSentDocumentIsReadOnlyAndItsAttachButtonSavesThePayload() throws Exception {
		select("Poslano", "poslan.b2g");
		doubleClick(table, row(table, "poslan.b2g"));
		BasicDocumentForm form = selectedTab().documentTabbedPanel.basicDocumentForm;
		// A sent document can't be saved or signed and its application is locked; the attach
		// button instead saves the payload to a chosen file.
		assertFalse(form.saveButton.isVisible());
		assertFalse(form.signatureButton.isVisible());
		assertFalse(form.appIdComboBox.isEnabled());
		assertEquals("Spremi sadr\u017eaj u datoteku", form.attachDataButton.getToolTipText());
		File payload = new File(dir, "payload.txt");
		later(() -> form.attachDataButton.doClick());
		chooseFile(dialog(), payload);
		assertEquals("poslani sadrzaj", Files.readString(payload.toPath()));
	}

	@Test
	void openingAnInboxDocumentMarksItRead() throws Exception {
		select("Primljeno", "primljen.b2g");
		doubleClick(table, row(table, "primljen.b2g"));
		// Opening an inbox document creates name.b2g.marker beside it, the same kind of marker
		// that archiving removes.
		assertTrue(new File(documents, "inbox/primljen.b2g.marker").exists());
	}

	@Test
	void anExternalFileOpensOnlyWhenItIsAB2GDocument() throws Exception {
		int before = onEdt(() -> tabs.getTabCount());
		File text = new File(dir, "nije.txt");
		Files.writeString(text.toPath(), "obican tekst");
		later(() -> controller.menuBar.openExtDoc.doClick());
		chooseFile(dialog(), text);
		Dialog message = dialog();
		// A file that isn't a B2G document gets a message naming it, and no tab opens.
		assertEquals("nije.txt nije validan B2G dokument!", message(message));
		click(message, "OK");
		assertEquals(before, onEdt(() -> tabs.getTabCount()));

		File external = writeDocument(dir, "vanjski", "ICSHR", "IE315", "vani");
		later(() -> controller.menuBar.openExtDoc.doClick());
		chooseFile(dialog(), external);
		assertEquals(before + 1, onEdt(() -> tabs.getTabCount()));
		// An external document keeps its absolute path on the panel, and the path button is shown.
		assertTrue(selectedTab().externalFilePathButton.isVisible());
		assertEquals(external.getAbsolutePath(), selectedTab().pathToExternalFile);
	}

	@Test
	void anEditedDraftIsMarkedAndSavedAgain() throws Exception {
		select("Nacrti", "uredi.b2g");
		doubleClick(table, row(table, "uredi.b2g"));
		BasicDocumentForm form = selectedTab().documentTabbedPanel.basicDocumentForm;
		typeInto(form.descriptionTextField, "Izmijenjeni opis");
		// The description edit prefixes the title with "*". Saving an existing draft writes the
		// same file without a name dialog and clears the mark, and the payload stays unchanged.
		assertEquals("*uredi.b2g", onEdt(() -> tabs.getTitleAt(tabs.getSelectedIndex())));
		later(() -> form.saveButton.doClick());
		idle();
		assertEquals("uredi.b2g", onEdt(() -> tabs.getTitleAt(tabs.getSelectedIndex())));
		B2GDocumentType document = controller.fileService.loadB2GDocument(new File(drafts, "uredi.b2g"));
		assertEquals("Izmijenjeni opis", document.getContent().getDescription());
		assertEquals("tekst za uredjivanje", document.getContent().getData().getContent().get(0));
	}

	@Test
	void deleteRemovesTheDocumentAndItsCompanionsAfterConfirmation() throws Exception {
		select("Poslano", "brisi.b2g");
		later(() -> controller.toolBar.deleteButton.doClick());
		Dialog confirm = dialog();
		assertEquals("Obrisati ozna\u010dene dokumente?", message(confirm));
		click(confirm, "OK");
		// After OK the document and each companion must be gone, the sent counter redrawn and the
		// row absent; row returns -1 for a missing name.
		for (String companion : new String[] { "", ".soapfault", ".unknown" }) {
			assertFalse(new File(documents, "sent/brisi.b2g" + companion).exists(), companion);
		}
		assertEquals("(" + controller.fileService.documentCounter(new File(documents, "sent")) + ")",
				controller.navigatorButtonPanel.sentCounterLabel.getText());
		assertEquals(-1, row(table, "brisi.b2g"));
	}

	@Test
	void archiveMovesTheDocumentAndDropsItsReadMarker() throws Exception {
		select("Primljeno", "arhiviraj.b2g");
		later(() -> controller.toolBar.archiveButton.doClick());
		idle();
		assertEquals("drugi", controller.fileService.loadB2GDocument(new File(documents, "archive/arhiviraj_2.b2g")).getContent().getData().getContent().get(0));
		// The older arhiviraj_2 keeps its content "drugi", and the moved document, with content "u
		// arhivu", takes the next free number, 3.
		assertEquals("u arhivu", controller.fileService.loadB2GDocument(new File(documents, "archive/arhiviraj_3.b2g")).getContent().getData().getContent().get(0));
		assertFalse(new File(documents, "inbox/arhiviraj.b2g").exists());
		assertFalse(new File(documents, "inbox/arhiviraj.b2g.marker").exists());
		// Afterwards the navigator switches to the archive folder, and the list shows the new
		// file.
		assertTrue(controller.navigatorButtonPanel.archiveButton.isSelected());
		assertTrue(row(table, "arhiviraj_3.b2g") >= 0);
	}
}
