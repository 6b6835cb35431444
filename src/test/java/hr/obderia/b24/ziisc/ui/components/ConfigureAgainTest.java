/*
 * Writes a configuration with a trader number and a city, runs the program with the "configure"
 * argument, and checks that the configurator shows both values and the documents folder. Pressing
 * Odustani must end the program with status -1 and leave the configuration file byte for byte as
 * it was.
 */
package hr.obderia.b24.ziisc.ui.components;

import static hr.obderia.b24.ziisc.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * "configure" reopens the configurator with the saved values; Cancel ends the program and saves
 * nothing.
 */
class ConfigureAgainTest {

	@AfterAll
	static void end() {
		shutdown();
	}

	@Test
	void configureShowsTheSavedValuesAndCancelExits() throws Exception {
		configure("config.oib.list=11122233344", "config.spp.city=Split");
		File config = new File(dir, "conf/config.properties");
		// Read before the run, so the last assertion proves Cancel wrote nothing.
		byte[] before = Files.readAllBytes(config.toPath());
		trapExit();
		SignatureApplication.main(new String[] { "configure" });
		Dialog configurator = dialog();
		assertNotNull(find(configurator, JTextField.class, f -> "11122233344".equals(f.getText())));
		assertNotNull(find(configurator, JTextField.class, f -> "Split".equals(f.getText())));
		assertNotNull(find(configurator, JTextField.class, f -> documents.getPath().equals(f.getText())));
		click(configurator, "Odustani");
		waitFor(() -> exitStatus != null);
		assertEquals(-1, exitStatus);
		assertEquals(new String(before), new String(Files.readAllBytes(config.toPath())));
	}
}
