/*
 * Two ordered runs of main against the test configuration folder. The first passes an argument the
 * program does not accept and must leave no displayable window. The second deletes the
 * configuration so that main opens the configurator, types a documents folder and a trader number,
 * and confirms. It then checks the saved properties and the four folders created inside the typed
 * folder.
 */
package hr.obderia.b24.ziisc.ui.components;

import static hr.obderia.b24.ziisc.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileReader;
import java.util.Properties;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * First start: the configurator writes the configuration and the folders and ends the program.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConfigureTest {

	@AfterAll
	static void end() {
		shutdown();
	}

	@Test
	@Order(1)
	void anUnsupportedArgumentEndsTheProgramWithoutAWindow() throws Exception {
		SignatureApplication.main(new String[] { "--help" });
		// idle lets queued event work run before the windows are inspected; a window that is still
		// listed but disposed passes.
		idle();
		for (Window window : Window.getWindows()) {
			assertFalse(window.isDisplayable(), window.toString());
		}
	}

	@Test
	@Order(2)
	void okWritesTheConfigurationAndTheFoldersOfTheTypedFolderAndExits() throws Exception {
		configure();
		// Without this file the start counts as the first one, which opens the configurator
		// instead of the main window.
		new File(dir, "conf/config.properties").delete();
		trapExit();
		SignatureApplication.main(new String[0]);
		Dialog configurator = dialog();
		assertEquals("Konfiguracija Carinskog G2B klijenta", configurator.getTitle());
		File chosen = new File(dir, "moji dokumenti");
		// The documents field is recognised by its default value ending in "G2B documents", and
		// the trader field by its component name.
		JTextField documentsDir = find(configurator, JTextField.class, f -> f.getText().endsWith("G2B documents"));
		JTextField traderId = find(configurator, JTextField.class, f -> "traderIdTextField".equals(f.getName()));
		onEdt(() -> {
			documentsDir.setText(chosen.getPath());
			traderId.setText("98765432109");
		});
		click(configurator, "U redu");
		Dialog success = dialog();
		assertEquals("Konfiguracija je spremljena. Pokrenite program ponovo.", message(success));
		click(success, "OK");
		waitFor(() -> exitStatus != null);
		// A successful configuration also ends with -1, the same status the cancel path gives.
		assertEquals(-1, exitStatus);

		Properties saved = new Properties();
		saved.load(new FileReader(new File(dir, "conf/config.properties")));
		assertEquals(chosen.getPath(), saved.getProperty("config.b2g.documents.dir"));
		assertEquals("98765432109", saved.getProperty("config.oib.list"));
		for (String folder : new String[] { "drafts", "sent", "inbox", "archive" }) {
			assertTrue(new File(chosen, folder).isDirectory(), folder);
		}
	}
}
