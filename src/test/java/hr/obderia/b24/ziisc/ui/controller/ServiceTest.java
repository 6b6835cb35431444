/*
 * Runs the controller's service jobs against the service that launchWithService starts, whose own
 * folders lie under dir/service. Each test writes drafts under its own names, so tests share the
 * documents folders without clashing. Tests then wait for status-bar text after a statusMark, for
 * dialogs, or for files to appear. Most service calls ask for authentication first, which
 * answerAuthentication answers. Drafts are signed in place through SigningTest.sign with the card
 * PIN. whileUnreachable swaps the configured service URL for one action and puts it back in a
 * finally block.
 */
package hr.obderia.b24.ziisc.ui.controller;

import static hr.obderia.b24.ziisc.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hr.obderia.b24.ziisc.ui.components.configurator.ConfigureHandler;
import hr.obderia.b24.ziisc.ui.components.dialog.InboxChooserDialog;
import hr.obderia.b24.ziisc.ui.components.frame.panel.ListNavigatorPanel;
import hr.obderia.b24.ziisc.ui.components.frame.panel.MainDocumentPanel;
import hr.obderia.b24.ziisc.ui.components.frame.view.DocumentsTable;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.GregorianCalendar;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * The jobs that talk to the service, against the service stand-in: service check, signing with the
 * server time, send, sent status, retrieve, and the service's signatures.
 */
class ServiceTest {

	/**
	 * The document table of the list panel, read once after launch. Helpers read rows of whichever
	 * folder is currently shown.
	 */
	static DocumentsTable table;
	/**
	 * The documents folders the program reads and writes. Tests check them for moved, answered and
	 * side files.
	 */
	static File drafts;
	static File sent;
	static File inbox;

	@BeforeAll
	static void prepare() throws Exception {
		launchWithService();
		table = controller.documentContentPanel.listDocumentsPanel.documentsTable;
		drafts = new File(documents, "drafts");
		sent = new File(documents, "sent");
		inbox = new File(documents, "inbox");
	}

	@AfterAll
	static void end() {
		shutdown();
	}

	/**
	 * A draft signed with the card; its TraderMsgId is its name.
	 */
	static File signedDraft(File folder, String name) throws Exception {
		File draft = writeDocument(folder, name, "NCTSHR", "IE015", "sadrzaj " + name);
		// The draft is both source and target, so it is signed in place with the current time.
		SigningTest.sign(draft, draft, new GregorianCalendar());
		return draft;
	}

	/**
	 * Runs the action with the service's address pointing where nothing listens.
	 */
	static void whileUnreachable(Executable action) throws Throwable {
		// The URL is kept so the finally block can restore it. A failing assertion inside the
		// action would otherwise leave every later test pointing at a local port where nothing
		// listens.
		String url = ConfigureHandler.CONFIG_SERVICE_URL;
		ConfigureHandler.CONFIG_SERVICE_URL = "https://localhost:1/B2GService";
		try {
			action.execute();
		} finally {
			ConfigureHandler.CONFIG_SERVICE_URL = url;
		}
	}

	/**
	 * Column 5 holds a Boolean sending flag in the drafts list and a status text ("OK", "Greška",
	 * "Nepoznat") in the sent list.
	 */
	static Object status(String name) throws Exception {
		int row = row(table, name);
		return onEdt(() -> table.getValueAt(row, 5));
	}

	/**
	 * A click on the document's status in the sent list.
	 */
	static void clickStatus(String name) throws Exception {
		// Selecting the status cell starts the status action. It is queued with later because that
		// action may open a dialog or ask for authentication.
		int row = row(table, name);
		later(() -> table.changeSelection(row, 5, false, false));
	}

	/**
	 * Send from the document's signature panel or form.
	 */
	static void send(String name) throws Exception {
		// Opens the draft from the drafts list and sends it through doSendDocument with that
		// panel, as the form and signature panel buttons do.
		MainDocumentPanel panel = open("Nacrti", name);
		later(() -> controller.doSendDocument(panel));
	}

	@Test
	void theServiceCheckShowsTheServerTimeOrTheCause() throws Throwable {
		// statusMark records where the status text ends now, so waitForStatus only matches
		// messages written after this point.
		int mark = statusMark();
		later(() -> controller.doHelpServiceEcho());
		answerAuthentication();
		waitForStatus(mark, "Carinski G2B servis je dostupan: ");

		whileUnreachable(() -> {
			int at = statusMark();
			later(() -> controller.doHelpServiceEcho());
			answerAuthentication();
			// Without a reachable service, the message carries the program's communication error
			// and its code instead of the server time.
			waitForStatus(at, "Carinski G2B servis nije dostupan (Poruke: Problemi u komunikaciji s B2G Servisom. \u0160ifra iznimke: E008 - 3002)");
		});
	}

	@Test
	void signingShowsTheServerTime() throws Exception {
		writeDocument(drafts, "vrijeme", "NCTSHR", "IE015", "vrijeme");
		MainDocumentPanel panel = open("Nacrti", "vrijeme.b2g");
		// Counts the log lines about the server time before signing. Exactly one more line
		// afterwards shows that signing fetched the server time once.
		long before = logLines("Controller - Server Time");
		later(() -> panel.documentTabbedPanel.basicDocumentForm.signatureButton.doClick());
		answerAuthentication();
		answerPin(PIN);
		Dialog signature = dialog();
		assertTrue(find(signature, JLabel.class, l -> l.getText() != null && l.getText().contains("Vrijeme: ")) != null);
		assertEquals(before + 1, logLines("Controller - Server Time"));
		// Cancelling the signature dialog leaves the draft unsigned for later tests.
		click(signature, "Odustani");
	}

	@Test
	void signedDraftsAreSentAndTheirCountersignedAnswersArrive() throws Exception {
		signedDraft(drafts, "salji1");
		signedDraft(drafts, "salji2");
		click(controller.navigatorButtonPanel, "Nacrti");
		assertEquals(Boolean.TRUE, status("salji1.b2g"));
		assertTrue(controller.toolBar.sendButton.isEnabled());
		// Other tests may leave signed drafts behind as well, so the expected total is the number
		// of ticked drafts at this moment rather than a fixed two.
		long ticked = onEdt(() -> java.util.stream.IntStream.range(0, table.getRowCount()).filter(r -> Boolean.TRUE.equals(table.getValueAt(r, 5))).count());
		int mark = statusMark();
		later(() -> controller.toolBar.sendButton.doClick());
		// The send button first asks for confirmation.
		click(dialog(), "OK");
		answerAuthentication();
		waitForStatus(mark, "Ukupan broj poslanih dokumenata: " + ticked);
		// Each answer is stored in the inbox as "RESP_" plus the sent file's name.
		assertTrue(new File(inbox, "RESP_salji1.b2g").exists() && new File(inbox, "RESP_salji2.b2g").exists());
		assertFalse(new File(drafts, "salji1.b2g").exists());
		assertTrue(new File(sent, "salji2.b2g").exists());
		assertEquals("OK", status("salji1.b2g"));
		// The counters must match the folder counts after the move from drafts to sent and the new
		// answers.
		assertEquals("(" + controller.fileService.documentCounter(sent) + ")", controller.navigatorButtonPanel.sentCounterLabel.getText());
		assertTrue(controller.navigatorButtonPanel.inboxCounterLabel.getText().endsWith("/" + controller.fileService.documentCounter(inbox) + ")"));
	}

	@Test
	void fromItsFormAnUnsignedDraftFailsAndASignedOneGoesFromItsSignaturePanel() throws Exception {
		writeDocument(drafts, "nepotpisan", "NCTSHR", "IE015", "bez potpisa");
		MainDocumentPanel panel = open("Nacrti", "nepotpisan.b2g");
		int mark = statusMark();
		// An unsigned draft still counts as sent. The service's refusal is stored in a
		// ".soapfault" side file and shows as "Greška".
		later(() -> panel.documentTabbedPanel.basicDocumentForm.sendButton.doClick());
		answerAuthentication();
		waitForStatus(mark, "Ukupan broj poslanih dokumenata: 1");
		assertTrue(new File(sent, "nepotpisan.b2g.soapfault").exists());
		assertEquals("Gre\u0161ka", status("nepotpisan.b2g"));
		clickStatus("nepotpisan.b2g");
		Dialog fault = dialog();
		assertTrue(message(fault).contains("Code: E001"), message(fault));
		click(fault, "OK");

		signedDraft(drafts, "panel");
		MainDocumentPanel signed = open("Nacrti", "panel.b2g");
		// The signature panel's send button is only checked after the client signature has been
		// verified through its button.
		later(() -> signed.signaturesStatusPanel.verifyClientSignatureButton.doClick());
		idle();
		assertTrue(signed.signaturesStatusPanel.sendButton.isShowing() && signed.signaturesStatusPanel.sendButton.isEnabled());
		later(() -> signed.signaturesStatusPanel.sendButton.doClick());
		answerAuthentication();
		waitFor(() -> new File(inbox, "RESP_panel.b2g").exists() && new File(sent, "panel.b2g").exists());
	}

	@Test
	void anUnknownStatusAsksTheServiceAndStoresTheAnswerOrSendsAgain() throws Exception {
		// known to the service: sent before, its answer lost
		File known = signedDraft(drafts, "poznat");
		send("poznat.b2g");
		answerAuthentication();
		waitFor(() -> new File(sent, "poznat.b2g").exists());
		new File(inbox, "RESP_poznat.b2g").delete();
		Files.writeString(Paths.get(sent.getPath(), "poznat.b2g.unknown"), "Read timed out");
		// unknown to the service (W002): never arrived
		signedDraft(sent, "izgubljen");
		Files.writeString(Paths.get(sent.getPath(), "izgubljen.b2g.unknown"), "Read timed out");

		click(controller.navigatorButtonPanel, "Poslano");
		assertEquals("Nepoznat", status("poznat.b2g"));
		int mark = statusMark();
		clickStatus("poznat.b2g");
		answerAuthentication();
		waitForStatus(mark, "Provjera uspje\u0161na.");
		assertTrue(new File(inbox, "RESP_poznat.b2g").exists() && !new File(sent, "poznat.b2g.unknown").exists());
		assertEquals("OK", status("poznat.b2g"));

		// Two authentications follow: one for the status check, and one for sending the unknown
		// document again. The service's own sent folder then holds it.
		clickStatus("izgubljen.b2g");
		answerAuthentication();
		answerAuthentication();
		waitFor(() -> new File(inbox, "RESP_izgubljen.b2g").exists() && !new File(sent, "izgubljen.b2g.unknown").exists());
		assertTrue(new File(dir, "service/sent/izgubljen.b2g").exists());
		// "known" points at the drafts copy, which sending moved away.
		assertFalse(known.exists());
	}

	@Test
	void retrieveBringsTheWaitingDocumentsOnceAndTheirSignaturesAreValid() throws Exception {
		// The service's waiting documents are grouped by a trader folder and then by box. Two
		// documents wait in the NCTSHR box and one in the ECSHR box.
		File outbox = new File(dir, "service/outbox/12345678901/NCTSHR");
		outbox.mkdirs();
		writeDocument(outbox, "carina-1", "NCTSHR", "IE009", "odluka 1");
		writeDocument(outbox, "carina-2", "NCTSHR", "IE009", "odluka 2");
		new File(dir, "service/outbox/12345678901/ECSHR").mkdirs();
		writeDocument(new File(dir, "service/outbox/12345678901/ECSHR"), "ostaje", "ECSHR", "IE515", "drugi pretinac");

		int mark = statusMark();
		retrieve();
		// Only the box picked in the chooser is read, so the ECSHR document stays behind.
		waitForStatus(mark, "Ukupno u\u010ditano dokumenata: 2");
		assertTrue(new File(inbox, "carina-1.b2g").exists() && new File(inbox, "carina-2.b2g").exists());
		assertFalse(new File(inbox, "ostaje.b2g").exists());
		// no saved document is left open
		for (File open : new File("/proc/self/fd").listFiles()) {
			assertFalse(open.getCanonicalPath().startsWith(inbox.getPath()), open.getCanonicalPath());
		}
		// The inbox counter is unread over total, where unread is the total minus the marked
		// documents.
		assertEquals("(" + (controller.fileService.documentCounter(inbox) - controller.fileService.inboxMarkedCounter(inbox)) + "/"
				+ controller.fileService.documentCounter(inbox) + ")", controller.navigatorButtonPanel.inboxCounterLabel.getText());
		mark = statusMark();
		// A second retrieve returns nothing, so each waiting document is delivered only once.
		retrieve();
		waitForStatus(mark, "Ukupno u\u010ditano dokumenata: 0");

		MainDocumentPanel retrieved = open("Primljeno", "carina-1.b2g");
		// A document coming from the service carries no client signature to show.
		assertFalse(retrieved.signaturesStatusPanel.clientSignature.isVisible());
		later(() -> retrieved.signaturesStatusPanel.verifyServiceSignatureButton.doClick());
		idle();
		assertTrue(retrieved.signaturesStatusPanel.serviceSignature.getText().contains("CN=localhost"));
		assertTrue(controller.certificateService.getSignatureValidationResult(SigningTest.signatureOf(new File(inbox, "carina-1.b2g")), false).isValid());

		signedDraft(drafts, "odgovor");
		send("odgovor.b2g");
		answerAuthentication();
		waitFor(() -> new File(inbox, "RESP_odgovor.b2g").exists());
		MainDocumentPanel answer = open("Primljeno", "RESP_odgovor.b2g");
		later(() -> answer.signaturesStatusPanel.verifyServiceSignatureButton.doClick());
		idle();
		assertTrue(answer.signaturesStatusPanel.serviceSignature.getText().contains("CN=localhost"));
		// The service's answer to a sent document carries a countersignature, checked here as the
		// nested result named "CounterSignature-1".
		assertTrue(controller.certificateService.getSignatureValidationResult(SigningTest.signatureOf(new File(inbox, "RESP_odgovor.b2g")), true)
				.getNestedSignatureValidationResult("CounterSignature-1").isValid());

		click(controller.navigatorButtonPanel, "Primljeno");
		pick(controller.listNavigatorPanel.filterComboBox, ListNavigatorPanel.FILTER_COMBO_BOX_RESP);
		assertTrue(row(table, "RESP_odgovor.b2g") >= 0 && row(table, "carina-1.b2g") < 0);
		pick(controller.listNavigatorPanel.filterComboBox, ListNavigatorPanel.FILTER_COMBO_BOX_SRVC);
		assertTrue(row(table, "RESP_odgovor.b2g") < 0 && row(table, "carina-1.b2g") >= 0);
		// Resets the inbox filter so lists in later tests are unfiltered.
		pick(controller.listNavigatorPanel.filterComboBox, ListNavigatorPanel.FILTER_COMBO_BOX_ALL);
	}

	/**
	 * A signed draft whose TraderId is not an OIB: the service refuses it with a plain SOAP fault.
	 */
	static File badTraderDraft(File folder, String name) throws Exception {
		File draft = writeDocument(folder, name, "NCTSHR", "IE015", "los OIB");
		// The trader number is changed before signing, so the signature covers the changed value
		// and only the service's own check refuses it.
		Files.writeString(draft.toPath(), Files.readString(draft.toPath()).replace(">12345678901<", ">123<"));
		SigningTest.sign(draft, draft, new GregorianCalendar());
		return draft;
	}

	@Test
	void sendTaskOnASoapFaultAndOnAnUnreachableService() throws Throwable {
		badTraderDraft(drafts, "losoib");
		int mark = statusMark();
		send("losoib.b2g");
		answerAuthentication();
		waitForStatus(mark, "Ukupan broj poslanih dokumenata: 1");
		// The fault text stored beside the sent document carries the service's error code E006.
		assertTrue(Files.readString(Paths.get(sent.getPath(), "losoib.b2g.soapfault")).contains("E006"));
		assertEquals("Gre\u0161ka", status("losoib.b2g"));

		signedDraft(drafts, "nedostupan");
		whileUnreachable(() -> {
			int at = statusMark();
			send("nedostupan.b2g");
			answerAuthentication();
			waitForStatus(at, "Ukupan broj poslanih dokumenata: 0");
			// The unreachable send reports this one document as not sent and leaves it among the
			// drafts.
			assertTrue(statusText().substring(at).contains("Dokument nedostupan.b2g nije poslan!"));
			assertTrue(new File(drafts, "nedostupan.b2g").exists());
		});
	}

	@Test
	void checkStatusTaskOnASoapFaultAndOnAnUnreachableService() throws Throwable {
		badTraderDraft(sent, "statuslos");
		Files.writeString(Paths.get(sent.getPath(), "statuslos.b2g.unknown"), "Read timed out");
		signedDraft(sent, "statusnedostupan");
		Files.writeString(Paths.get(sent.getPath(), "statusnedostupan.b2g.unknown"), "Read timed out");
		click(controller.navigatorButtonPanel, "Poslano");

		int mark = statusMark();
		clickStatus("statuslos.b2g");
		answerAuthentication();
		// The status check itself succeeds: it removes ".unknown" and stores the service's fault
		// as ".soapfault", which shows as "Greška".
		waitForStatus(mark, "Provjera uspje\u0161na.");
		assertFalse(new File(sent, "statuslos.b2g.unknown").exists());
		assertTrue(Files.readString(Paths.get(sent.getPath(), "statuslos.b2g.soapfault")).contains("E006"));
		assertEquals("Gre\u0161ka", status("statuslos.b2g"));

		whileUnreachable(() -> {
			int at = statusMark();
			clickStatus("statusnedostupan.b2g");
			answerAuthentication();
			// When the service cannot be reached, the ".unknown" file stays, so the check can be
			// repeated later.
			waitForStatus(at, "Provjera statusa je neuspje\u0161na!");
			assertTrue(new File(sent, "statusnedostupan.b2g.unknown").exists());
		});
	}

	/**
	 * Retrieve from the NCTS box.
	 */
	static void retrieve() throws Exception {
		later(() -> controller.doRetrieveDocuments());
		Dialog chooser = dialog();
		// The chooser's first entry is taken, which the retrieve test expects to be the NCTSHR
		// box.
		onEdt(() -> ((InboxChooserDialog) chooser).appIdList.setSelectedIndex(0));
		click(chooser, "U redu");
		answerAuthentication();
	}
}
