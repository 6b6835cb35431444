package hr.obderia.b24.ziisc.ui.controller;

import static hr.obderia.b24.ziisc.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.jidesoft.swing.JideButton;

/**
 * Help contents, the configuration view, About, the status bar's history and Exit.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HelpTest {

	@BeforeAll
	static void prepare() throws Exception {
		launch();
	}

	@AfterAll
	static void end() {
		shutdown();
	}

	static JMenuItem menuItem(int menu, String text) {
		return Arrays.stream(controller.menuBar.getMenu(menu).getMenuComponents())
				.map(c -> (JMenuItem) c).filter(i -> text.equals(i.getText())).findFirst().get();
	}

	@Test
	void f1OpensTheHelpContents() throws Exception {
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
		later(() -> find(controller.statusBar, JideButton.class, b -> true).doClick());
		Dialog history = dialog();
		assertEquals("Poruke", history.getTitle());
		String text = find(history, JEditorPane.class, p -> true).getText();
		assertTrue(text.contains("prva poruka") && text.contains("druga poruka"));
		onEdt(() -> history.dispose());
	}

	@Test
	@Order(Integer.MAX_VALUE)
	void exitEndsTheProgram() throws Exception {
		later(() -> menuItem(0, "Izlaz").doClick());
		waitFor(() -> exitStatus != null);
		assertEquals(0, exitStatus);
	}
}
