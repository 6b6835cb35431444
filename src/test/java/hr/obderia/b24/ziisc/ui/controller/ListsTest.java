/*
 * Drives the running main window through GuiTestSupport against a folder tree that prepare builds
 * once. The tree holds seven drafts, three sent documents (one with a fault side file, one plain,
 * one with an unknown side file), three inbox documents, two archive documents and one text file
 * that is not a document. The static table and navigator are read from the controller after start
 * and are shared by every test, so each test first clicks the folder button for the list it needs.
 * Order 1 lets the counter test see the list as it is at start. The paging test runs last because
 * it changes the page size, and it sets it back to 30 only at its end.
 */
package hr.obderia.b24.ziisc.ui.controller;

import static hr.obderia.b24.ziisc.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hr.obderia.b24.ziisc.GuiTestSupport;
import hr.obderia.b24.ziisc.services.impl.FileServiceImpl;
import hr.obderia.b24.ziisc.ui.components.frame.model.DocumentsTableModel;
import hr.obderia.b24.ziisc.ui.components.frame.panel.ListNavigatorPanel;
import hr.obderia.b24.ziisc.ui.components.frame.view.DocumentsTable;

import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import java.util.Collections;
import java.util.GregorianCalendar;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.w3c.dom.Document;

/**
 * The main window and the four document lists: counters, paging, filters, sent statuses.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ListsTest {

	/**
	 * The document table of the list panel. It is set once after start, and every test reads rows
	 * and cells through it.
	 */
	static DocumentsTable table;
	/**
	 * The paging, page-size, filter and text-filter controls above the table.
	 */
	static ListNavigatorPanel navigator;

	@BeforeAll
	static void prepare() throws Exception {
		configure();
		// Even numbers get IE014 and odd numbers get IE015. That gives three IE014 drafts (2, 4,
		// 6), which is the row count the text filter test expects for "IE014".
		for (int i = 1; i <= 7; i++) {
			writeDocument(new File(documents, "drafts"), "nacrt" + i, "NCTSHR", i % 2 == 0 ? "IE014" : "IE015", "tekst " + i);
		}
		// The fault text sits in a side file named after the document plus ".soapfault". The sort
		// test expects that text in its dialog, followed by a newline.
		File fault = writeDocument(new File(documents, "sent"), "a-fault", "NCTSHR", "IE015", "a");
		Files.writeString(new File(fault.getPath() + ".soapfault").toPath(), "FAULT-A");
		// sent at midnight
		writeDocument(new File(documents, "sent"), "b-ok", "NCTSHR", "IE015", "b").setLastModified(new GregorianCalendar(2026, 11, 17).getTimeInMillis());
		// A ".unknown" side file gives this document the "Nepoznat" status in the sent list.
		File unknown = writeDocument(new File(documents, "sent"), "c-unknown", "NCTSHR", "IE015", "c");
		Files.writeString(new File(unknown.getPath() + ".unknown").toPath(), "timed out");
		// An empty ".marker" file beside an inbox document counts it as read. With three inbox
		// documents and one marked, the inbox counter reads "(2/3)".
		File read = writeDocument(new File(documents, "inbox"), "odgovor", "NCTSHR", "IE009", "procitano");
		new File(read.getPath() + ".marker").createNewFile();
		// With the RESP filter, the inbox shows this document and "odgovor" but not "carinski".
		// With the SRVC filter, it shows "carinski" and "odgovor" but not this one. The inbox
		// filter test relies on this split.
		withSignatures(writeDocument(new File(documents, "inbox"), "RESP_moj", "NCTSHR", "IE015", "moj"), 2);
		withSignatures(writeDocument(new File(documents, "inbox"), "carinski", "ECSHR", "IE515", "carina"), 1);
		writeDocument(new File(documents, "archive"), "staro", "ICSHR", "IE315", "arhiva");
		// a signature whose certificate cannot be read
		File unreadable = writeDocument(new File(documents, "archive"), "necitljiv", "ICSHR", "IE315", "arhiva");
		// The file is parsed, an X509Certificate element whose text is not a certificate is
		// appended, and the result is saved again. The archive list then shows null in its signer
		// column (column 4) for this document.
		FileServiceImpl fileService = new FileServiceImpl();
		Document document = fileService.openAsDocument(unreadable, true);
		document.getDocumentElement().appendChild(document.createElementNS("http://www.w3.org/2000/09/xmldsig#", "ds:X509Certificate"))
				.setTextContent("bmlqZSBjZXJ0aWZpa2F0");
		fileService.saveB2GDocument(unreadable, document);
		// A file without the document extension in the drafts folder. It must not be counted,
		// because the drafts counter is still expected to be "(7)".
		Files.writeString(new File(documents, "drafts/nije-b2g.txt").toPath(), "nije B2G");
		// start must run after every fixture file is written, because the counters and lists are
		// read when the window comes up.
		GuiTestSupport.start();
		table = controller.documentContentPanel.listDocumentsPanel.documentsTable;
		navigator = controller.documentContentPanel.listDocumentsPanel.listNavigatorPanel;
	}

	@AfterAll
	static void end() {
		shutdown();
	}

	/**
	 * Adds empty ds:Signature elements: the inbox filter counts them by name.
	 */
	static void withSignatures(File file, int count) {
		FileServiceImpl fileService = new FileServiceImpl();
		Document document = fileService.openAsDocument(file, true);
		for (int i = 0; i < count; i++) {
			document.getDocumentElement().appendChild(document.createElementNS("http://www.w3.org/2000/09/xmldsig#", "ds:Signature"));
		}
		fileService.saveB2GDocument(file, document);
	}


	/**
	 * Looks up the view row by file name off the event thread, then reads the cell on the event
	 * thread. The column is a view column index in the current list.
	 */
	static Object cell(String name, int column) throws Exception {
		int row = row(table, name);
		return onEdt(() -> table.getValueAt(row, column));
	}

	/**
	 * The border title shows the visible range and, when no text filter is active, the total, as
	 * in "Dokumenti: 1 - 7 od 7".
	 */
	static String borderTitle() throws Exception {
		return onEdt(() -> controller.documentContentPanel.listDocumentsPanel.titledBorder.getTitle());
	}

	@Test
	@Order(1)
	void theMainWindowShowsMenuToolbarNavigatorWithCountersAndTheDrafts() throws Exception {
		JFrame frame = controller.mainFrame;
		assertTrue(frame.isShowing());
		assertEquals("Carinski G2B klijent", frame.getTitle());
		assertEquals(3, frame.getJMenuBar().getMenuCount());
		assertTrue(controller.toolBar.isShowing());
		assertTrue(controller.statusBar.isShowing());
		assertEquals("(7)", controller.navigatorButtonPanel.draftsCounterLabel.getText());
		assertEquals("(3)", controller.navigatorButtonPanel.sentCounterLabel.getText());
		assertEquals("(2/3)", controller.navigatorButtonPanel.inboxCounterLabel.getText());
		assertEquals("(2)", controller.navigatorButtonPanel.archiveCounterLabel.getText());
		// The default page size is larger than seven, so all drafts fit on one page.
		assertEquals("Dokumenti: 1 - 7 od 7", borderTitle());
		assertEquals(7, onEdt(() -> table.getRowCount()));
	}

	@Test
	void eachFolderListsItsDocumentsWithItsOwnLastColumn() throws Exception {
		click(controller.navigatorButtonPanel, "Poslano");
		assertEquals(3, onEdt(() -> table.getRowCount()));
		DocumentsTableModel model = table.model;
		assertEquals("Status", model.getColumnName(5));
		assertEquals("OK", cell("b-ok.b2g", 5));
		assertEquals("Gre\u0161ka", cell("a-fault.b2g", 5));
		assertEquals("Nepoznat", cell("c-unknown.b2g", 5));
		int midnight = row(table, "b-ok.b2g");
		// prepareRenderer returns the label with the text as the user sees it, so this checks the
		// formatted time of the midnight file rather than the model value.
		String shown = onEdt(() -> ((JLabel) table.prepareRenderer(table.getCellRenderer(midnight, 1), midnight, 1)).getText());
		assertTrue(shown.endsWith(" 2026 00:00:00"), shown);
		// The folder filter combo box appears only in the inbox list. It is checked hidden here
		// and visible after the switch to "Primljeno".
		assertFalse(navigator.filterComboBox.isVisible());

		click(controller.navigatorButtonPanel, "Primljeno");
		assertEquals(3, onEdt(() -> table.getRowCount()));
		// The inbox list has five columns, so there is no status or sending column at index 5.
		assertEquals(5, model.getColumnCount());
		assertTrue(navigator.filterComboBox.isVisible());

		click(controller.navigatorButtonPanel, "Arhiva");
		assertEquals(2, onEdt(() -> table.getRowCount()));
		assertEquals("ICSHR", cell("staro.b2g", 2));
		// The document whose certificate cannot be read still lists, with a null signer.
		assertNull(cell("necitljiv.b2g", 4));

		click(controller.navigatorButtonPanel, "Nacrti");
		assertEquals(7, onEdt(() -> table.getRowCount()));
		assertEquals("Slanje", model.getColumnName(5));
		// In the drafts list, column 5 is a Boolean sending flag, and an unsigned draft starts
		// unticked.
		assertEquals(Boolean.FALSE, cell("nacrt1.b2g", 5));
		assertEquals("Nije potpisan", cell("nacrt1.b2g", 4));
	}

	@Test
	void theInboxFilterTellsMyDocumentsFromCustomsDocuments() throws Exception {
		click(controller.navigatorButtonPanel, "Primljeno");
		pick(navigator.filterComboBox, ListNavigatorPanel.FILTER_COMBO_BOX_RESP);
		assertEquals(2, onEdt(() -> table.getRowCount()));
		assertEquals(-1, row(table, "carinski.b2g"));
		pick(navigator.filterComboBox, ListNavigatorPanel.FILTER_COMBO_BOX_SRVC);
		assertEquals(2, onEdt(() -> table.getRowCount()));
		assertEquals(-1, row(table, "RESP_moj.b2g"));
		pick(navigator.filterComboBox, ListNavigatorPanel.FILTER_COMBO_BOX_ALL);
		assertEquals(3, onEdt(() -> table.getRowCount()));
	}

	@Test
	@Order(Integer.MAX_VALUE)
	void pageSizeAndPreviousNextPageByButtonsMenuAndKeys() throws Exception {
		click(controller.navigatorButtonPanel, "Nacrti");
		// A page size of 5 splits the seven drafts into pages of 5 and 2 rows.
		pick(navigator.pageSizeComboBox, "5");
		assertEquals(5, onEdt(() -> table.getRowCount()));
		assertEquals("Dokumenti: 1 - 5 od 7", borderTitle());
		assertFalse(navigator.prevButton.isEnabled());

		// Clicks the navigator's ">" button. The second page holds drafts 6 and 7, so next is
		// disabled and the menu's previous-page item is enabled.
		click(navigator, ">");
		assertEquals(2, onEdt(() -> table.getRowCount()));
		assertEquals("Dokumenti: 6 - 7 od 7", borderTitle());
		assertFalse(navigator.nextButton.isEnabled());
		assertTrue(controller.menuBar.prevPage.isEnabled());

		onEdt(() -> controller.menuBar.prevPage.doClick());
		assertEquals("Dokumenti: 1 - 5 od 7", borderTitle());

		// A real mouse click on the drafts button gives the window focus, so the Robot's
		// Ctrl+Right key strokes reach it and move to the next page.
		mouseClick(controller.navigatorButtonPanel.draftsButton, 5, 5, 1);
		java.awt.Robot robot = new java.awt.Robot();
		robot.keyPress(KeyEvent.VK_CONTROL);
		robot.keyPress(KeyEvent.VK_RIGHT);
		robot.keyRelease(KeyEvent.VK_RIGHT);
		robot.keyRelease(KeyEvent.VK_CONTROL);
		// waitForIdle waits until the Robot's events are posted, and idle then waits for the work
		// they start on the event thread.
		robot.waitForIdle();
		idle();
		assertEquals("Dokumenti: 6 - 7 od 7", borderTitle());
		// Sets the page size back to one that fits all seven drafts, for whatever runs after this
		// test.
		pick(navigator.pageSizeComboBox, "30");
		assertEquals(7, onEdt(() -> table.getRowCount()));
	}

	@Test
	void theTextFilterNarrowsTheListBlankRestoresItAndABadPatternIsIgnored() throws Exception {
		click(controller.navigatorButtonPanel, "Nacrti");
		filter("IE014");
		assertEquals(3, onEdt(() -> table.getRowCount()));
		// While a text filter is active, the title drops the "od N" total and the page size cannot
		// be changed.
		assertEquals("Dokumenti: 1 - 3", borderTitle());
		assertFalse(navigator.pageSizeComboBox.isEnabled());

		// "(" is not a valid pattern. The list keeps the previous filter's three rows instead of
		// failing.
		filter("(");
		assertEquals(3, onEdt(() -> table.getRowCount()));

		// A blank pattern removes the filter, which restores the total in the title and enables
		// the page size again.
		filter(" ");
		assertEquals(7, onEdt(() -> table.getRowCount()));
		assertEquals("Dokumenti: 1 - 7 od 7", borderTitle());
		assertTrue(navigator.pageSizeComboBox.isEnabled());
	}

	/**
	 * Types the pattern and presses Enter in the filter field.
	 */
	static void filter(String pattern) throws Exception {
		onEdt(() -> {
			navigator.filterTextField.setText(pattern);
			navigator.filterTextField.dispatchEvent(new KeyEvent(navigator.filterTextField, KeyEvent.KEY_PRESSED,
					System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		});
		idle();
	}

	@Test
	void aFaultStatusShowsTheFaultOfItsOwnDocumentInASortedList() throws Exception {
		click(controller.navigatorButtonPanel, "Poslano");
		// Finds where "a-fault.b2g" sits in the model's own order among the three sent documents.
		int modelRow = table.model.documents[0].getName().equals("a-fault.b2g") ? 0
				: table.model.documents[1].getName().equals("a-fault.b2g") ? 1 : 2;
		SortOrder order = modelRow == 0 ? SortOrder.DESCENDING : SortOrder.ASCENDING;
		onEdt(() -> table.sorter.setSortKeys(Collections.singletonList(new RowSorter.SortKey(0, order))));
		int viewRow = row(table, "a-fault.b2g");
		assertTrue(viewRow != modelRow);
		// Queued with later so this thread can wait for the modal fault dialog that the status
		// click opens.
		later(() -> table.changeSelection(viewRow, 5, false, false));
		Dialog fault = dialog();
		assertEquals("FAULT-A\n", message(fault));
		click(fault, "OK");
		// Clears the sort so later tests see rows in model order.
		onEdt(() -> table.sorter.setSortKeys(null));
	}
}
