package hr.obderia.b24.ziisc.ui.controller;

import static hr.obderia.b24.ziisc.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.jidesoft.swing.JideButton;

import hr.obderia.b24.ziisc.ui.components.configurator.ConfigureHandler;

import org.apache.log4j.Logger;
import org.apache.log4j.RollingFileAppender;

import standin.HelpDeskStandIn;

/**
 * Help contents, the configuration view, About, reporting a problem, the status bar's history and
 * Exit.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HelpTest {

	@BeforeAll
	static void prepare() throws Exception {
		// a configuration written by hand, without the proxy password
		launch("config.proxy.password");
	}

	@AfterAll
	static void end() {
		shutdown();
	}

	static JMenuItem menuItem(int menu, String text) {
		// Every component of the menu is cast to JMenuItem, and get() throws when no item has the
		// text.
		return Arrays.stream(controller.menuBar.getMenu(menu).getMenuComponents())
				.map(c -> (JMenuItem) c).filter(i -> text.equals(i.getText())).findFirst().get();
	}

	@Test
	void f1OpensTheHelpContents() throws Exception {
		// The click gives the main window focus, so the F1 press reaches it; the test passes once
		// any showing frame's title contains "pomoć".
		mouseClick(controller.navigatorButtonPanel.draftsButton, 5, 5, 1);
		Robot robot = new Robot();
		robot.keyPress(KeyEvent.VK_F1);
		robot.keyRelease(KeyEvent.VK_F1);
		waitFor(() -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f.isShowing() && f.getTitle().contains("pomo\u0107")));
	}

	@Test
	void theConfigurationIsShownReadOnly() throws Exception {
		later(() -> menuItem(2, "Konfiguracija").doClick());
		Dialog view = dialog();
		assertEquals("Ispis konfiguracije", view.getTitle());
		// The trader number field is present but not editable, and no visible U redu button
		// exists; Zatvori closes the view without ending the program.
		assertFalse(find(view, JTextField.class, f -> "12345678901".equals(f.getText())).isEditable());
		assertNull(find(view, JideButton.class, b -> "U redu".equals(b.getText()) && b.isVisible()));
		click(view, "Zatvori");
		assertFalse(view.isShowing());
		assertNull(exitStatus);
	}

	@Test
	void aboutShowsTheVersionAndTheVendor() throws Exception {
		later(() -> menuItem(2, "O programu").doClick());
		Dialog about = dialog();
		assertEquals("O programu", about.getTitle());
		assertTrue(message(about).contains("Verzija " + controller.fileService.readVersionInfo() + "\nObderia d.o.o."));
		click(about, "OK");
	}

	@Test
	void theStatusBarKeepsItsHistory() throws Exception {
		onEdt(() -> {
			controller.statusBar.setStatusText("prva poruka");
			controller.statusBar.setStatusText("druga poruka");
		});
		// The first button found in the status bar opens the message history.
		later(() -> find(controller.statusBar, JideButton.class, b -> true).doClick());
		Dialog history = dialog();
		assertEquals("Poruke", history.getTitle());
		String text = find(history, JEditorPane.class, p -> true).getText();
		assertTrue(text.contains("prva poruka") && text.contains("druga poruka"));
		onEdt(() -> history.dispose());
	}

	/**
	 * Help > report a problem with the description and the address typed, answered by the button.
	 */
	static void report(String button) throws Exception {
		later(() -> menuItem(2, "Prijava problema...").doClick());
		Dialog report = dialog();
		assertEquals("Prijava problema", report.getTitle());
		onEdt(() -> {
			// The report dialog's first text area takes the description, and its first text field
			// takes the address.
			find(report, JTextArea.class, a -> true).setText("Potpis ne radi");
			find(report, JTextField.class, f -> true).setText("ivan@example.hr");
		});
		click(report, button);
	}

	@Test
	void aProblemReportUploadsTheDescriptionTheAddressAndBothLogs() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		File received = new File(dir, "helpdesk");
		HelpDeskStandIn helpdesk = new HelpDeskStandIn(port, received);
		ConfigureHandler.CONFIG_HELPDESK_URL = "http://localhost:" + port + "/B24ZiiscB2GClientHelpDesk/upload";
		// Uploads are detected by the count of "Upload OK" log lines rising above this value.
		long uploads = logLines("Upload OK");
		// before the log has rolled over: the current log goes with an empty rotated one
		for (String log : new String[] { "application.log.1", "upload_application.log.1", "upload_application.log" }) {
			new File("logs", log).delete();
		}
		report("OK");
		waitFor(() -> logLines("Upload OK") == uploads + 1);
		File first = received.listFiles()[0];
		assertEquals(0, new File(first, "log1").length());
		// With no rotated log, log1 arrives empty, and log equals upload_application.log as it
		// stands after the upload.
		assertArrayEquals(Files.readAllBytes(Paths.get("logs/upload_application.log")), Files.readAllBytes(new File(first, "log").toPath()));

		// after some use: the log has rolled over once
		((RollingFileAppender) Logger.getRootLogger().getAppender("file")).rollOver();
		// The rollOver above created a first rotated log, which this report must send as log1.
		long rolledUploads = logLines("Upload OK");
		report("OK");
		waitFor(() -> received.list().length == 2);
		File upload = Arrays.stream(received.listFiles()).filter(f -> !f.equals(first)).findFirst().get();
		// The second upload folder is complete once it holds four parts: description, email, log1
		// and log.
		waitFor(() -> upload.list().length == 4);
		assertEquals("Potpis ne radi", Files.readString(new File(upload, "description").toPath()));
		assertEquals("ivan@example.hr", Files.readString(new File(upload, "email").toPath()));
		assertArrayEquals(Files.readAllBytes(Paths.get("logs/upload_application.log.1")), Files.readAllBytes(new File(upload, "log1").toPath()));
		assertArrayEquals(Files.readAllBytes(Paths.get("logs/upload_application.log")), Files.readAllBytes(new File(upload, "log").toPath()));
		waitFor(() -> logLines("Upload OK") == rolledUploads + 1);

		report("Cancel");
		// Cancel sends nothing, so the count of upload folders stays at 2.
		assertEquals(2, received.list().length);

		helpdesk.stop();
		long refused = logLines("Connection refused");
		report("OK");
		waitFor(() -> logLines("Connection refused") > refused);
		assertTrue(controller.mainFrame.isShowing());
	}

	@Test
	@Order(Integer.MAX_VALUE)
	void exitEndsTheProgram() throws Exception {
		later(() -> menuItem(0, "Izlaz").doClick());
		waitFor(() -> exitStatus != null);
		// Exit from the menu ends with status 0, unlike the configurator's -1.
		assertEquals(0, exitStatus);
	}
}
