/*
 * Runs the program once with its service for the single test, shares the support class's state
 * (dir, documents, controller, exitStatus) and walks one scenario in order: a document written to
 * the service outbox becomes inbox/obavijest.b2g, the tray shows a balloon and the inbox counter
 * reads (1/1). The inbox folder is then moved away and back with a second document, and the
 * counter must reach (2/2). Finally the tray's first menu item must end the program with status 0.
 */
package hr.obderia.b24.ziisc.ui.controller;

import static hr.obderia.b24.ziisc.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hr.obderia.b24.ziisc.ui.components.dialog.InboxChooserDialog;
import hr.obderia.b24.ziisc.ui.components.tray.SignatureTrayIcon;

import java.awt.Dialog;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The inbox watcher (config.watcher.interval) and the tray icon; needs a desktop tray (trayer).
 */
class WatcherTest {

	@BeforeAll
	static void prepare() throws Exception {
		launchWithService("config.watcher.interval=1");
	}

	@AfterAll
	static void end() {
		shutdown();
	}

	@Test
	void theWatcherOffersTheInboxChoiceAndTheTrayAnnouncesNewDocumentsAndEndsTheProgram() throws Exception {
		TrayIcon[] icons = SystemTray.getSystemTray().getTrayIcons();
		// Exactly one tray icon is required, because the exit step later takes its menu from
		// icons[0].
		assertTrue(icons.length == 1 && icons[0] instanceof SignatureTrayIcon);
		File outbox = new File(dir, "service/outbox/12345678901/NCTSHR");
		outbox.mkdirs();
		writeDocument(outbox, "obavijest", "NCTSHR", "IE009", "nova obavijest");

		Dialog chooser = dialog();
		// The chooser must be an InboxChooserDialog, or the cast fails; its first app id is
		// selected before confirming.
		onEdt(() -> ((InboxChooserDialog) chooser).appIdList.setSelectedIndex(0));
		click(chooser, "U redu");
		answerAuthentication();
		waitFor(() -> new File(documents, "inbox/obavijest.b2g").exists());
		click(dialog(), "Odustani");
		waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w.getClass().getName().contains("Balloon")));
		// The balloon is told apart from other showing windows only by "Balloon" in its class
		// name.
		Window balloon = Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w.getClass().getName().contains("Balloon")).findFirst().get();
		assertNotNull(find(balloon, Label.class, l -> "Novi dokument u primljenim".equals(l.getText())));
		assertEquals("(1/1)", controller.navigatorButtonPanel.inboxCounterLabel.getText());

		// while the inbox folder is away for a time the watcher goes on, and then finds what is new
		File inbox = new File(documents, "inbox");
		File away = new File(documents, "inbox-away");
		// Each dialog is taken before its folder change and dismissed after it, so the rename or
		// restore is in place before the program continues.
		Dialog next = dialog();
		assertTrue(inbox.renameTo(away));
		click(next, "Odustani");
		Dialog again = dialog();
		assertTrue(away.renameTo(inbox));
		writeDocument(inbox, "druga", "NCTSHR", "IE009", "druga obavijest");
		click(again, "Odustani");
		// Two documents are now present, so the counter reads (2/2).
		waitFor(() -> "(2/2)".equals(controller.navigatorButtonPanel.inboxCounterLabel.getText()));

		MenuItem exit = icons[0].getPopupMenu().getItem(0);
		assertEquals("Izlaz", exit.getLabel());
		for (ActionListener listener : exit.getActionListeners()) {
			later(() -> listener.actionPerformed(new ActionEvent(exit, ActionEvent.ACTION_PERFORMED, "")));
		}
		// exitStatus stays null until the program ends.
		waitFor(() -> exitStatus != null);
		assertEquals(0, exitStatus);
	}
}
