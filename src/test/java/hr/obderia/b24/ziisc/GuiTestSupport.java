package hr.obderia.b24.ziisc;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.fail;

import hr.obderia.b24.ziisc.services.impl.FileServiceImpl;
import hr.obderia.b24.ziisc.ui.components.SignatureApplication;
import hr.obderia.b24.ziisc.ui.components.configurator.ConfigureHandler;
import hr.obderia.b24.ziisc.ui.components.frame.panel.MainDocumentPanel;
import hr.obderia.b24.ziisc.ui.controller.Controller;
import hr.synodor.b2gservice.model.document.B2GDocumentType;
import hr.synodor.b2gservice.model.document.ContentType;
import hr.synodor.b2gservice.model.document.ObjectFactory;
import hr.synodor.b2gservice.model.document.RequestHeaderType;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.security.Permission;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.ComboPopup;

import standin.B2GServiceStandIn;

/**
 * Starts the program as a user does, on a test configuration in a temporary folder, and answers its
 * dialogs. System.exit is trapped and recorded in exitStatus.
 */
public class GuiTestSupport {

	public static final String PIN = "1234";
	public static File dir;
	public static B2GServiceStandIn service;
	/**
	 * Never reset, not even by shutdown, so only the first answerAuthentication in this JVM clicks
	 * OK on the certificate dialog.
	 */
	private static boolean authenticationChosen;
	public static File documents;
	public static Controller controller;
	/**
	 * Volatile because the thread that calls System.exit writes it while a test thread polls it.
	 */
	public static volatile Integer exitStatus;
	/**
	 * Identity-based, so each dialog object counts once whatever its equals says; entries are
	 * never removed, and disposed dialogs stay in the set.
	 */
	private static final Set<Window> handled = Collections.newSetFromMap(new IdentityHashMap<Window, Boolean>());
	private static Robot robot;

	/**
	 * Writes conf/config.properties of a new temporary folder (documents under it) and points the
	 * program at it; overrides are "key=value", or "key" to leave the key out.
	 */
	public static Properties configure(String... overrides) throws Exception {
		// Each call makes a new directory and replaces dir and documents; earlier folders are left
		// on disk.
		dir = Files.createTempDirectory("ziisc").toFile();
		documents = new File(dir, "G2B documents");
		Properties config = new Properties();
		config.setProperty("config.service.url", "https://localhost:1/B2GService");
		config.setProperty("config.policy.identifier", "http://localhost/pravila.pdf");
		config.setProperty("config.policy.digest", "+YPJxi6GuF4YNG9XQoW4uhBpD4icSqKTyOn1x88saLc=");
		config.setProperty("config.pkcs11.NativeLibraryDll", "/usr/lib/softhsm/libsofthsm2.so");
		config.setProperty("config.oib.list", "12345678901");
		config.setProperty("config.spp.city", "Zagreb");
		config.setProperty("config.spp.state", "Grad Zagreb");
		config.setProperty("config.spp.code", "10000");
		config.setProperty("config.spp.country", "Hrvatska");
		config.setProperty("config.use.proxy.service", "false");
		config.setProperty("config.use.proxy.crl", "false");
		config.setProperty("config.proxy.host", "");
		config.setProperty("config.proxy.port", "");
		config.setProperty("config.proxy.user", "");
		config.setProperty("config.proxy.password", "");
		config.setProperty("config.b2g.documents.dir", documents.getPath());
		config.setProperty("config.use.card.signature", "true");
		config.setProperty("config.use.card.authentication", "true");
		config.setProperty("config.allowed.certificate.policies", "1.3.124.1104.5.11.1.2.2");
		// An override with '=' is split at the first one, so "config.proxy.host=a=b" sets the
		// value "a=b"; one without, such as "config.proxy.port", removes that key.
		for (String override : overrides) {
			if (override.indexOf('=') < 0) {
				config.remove(override);
				continue;
			}
			config.setProperty(override.substring(0, override.indexOf('=')), override.substring(override.indexOf('=') + 1));
		}
		new File(dir, "conf").mkdirs();
		for (String folder : new String[] { "drafts", "sent", "inbox", "archive" }) {
			new File(documents, folder).mkdirs();
		}
		// Must be set before start so the application reads this file, which is why launch runs
		// configure first.
		ConfigureHandler.configFile = new File(dir, "conf/config.properties").getPath();
		try (FileOutputStream out = new FileOutputStream(ConfigureHandler.configFile)) {
			config.store(out, null);
		}
		return config;
	}

	/**
	 * Configures and starts the program (without arguments), and waits for its main window.
	 */
	public static void launch(String... overrides) throws Exception {
		configure(overrides);
		start();
	}

	/**
	 * Starts the service stand-in on a free port of this machine (its data in a temporary folder,
	 * its keys from stubs/setup-token.sh), then configures and starts the program for it.
	 */
	public static void launchWithService(String... overrides) throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// Appended last so it replaces any service URL the caller passed, since later overrides
		// win.
		String[] all = Arrays.copyOf(overrides, overrides.length + 1);
		all[overrides.length] = "config.service.url=https://localhost:" + port + "/B2GService";
		configure(all);
		service = new B2GServiceStandIn(port, new File(dir, "service"), new File("stubs-data/pki"));
		start();
	}

	/**
	 * Answers what a call of the service asks: the PIN and, the first time, the authentication
	 * certificate.
	 */
	public static void answerAuthentication() throws Exception {
		answerPin(PIN);
		if (!authenticationChosen) {
			click(dialog(), "OK");
			authenticationChosen = true;
		}
	}

	/**
	 * All the status bar has shown.
	 */
	public static String statusText() throws Exception {
		return onEdt(() -> {
			// The first JEditorPane inside the status bar holds the text; it is read on the event
			// thread.
			javax.swing.text.Document text = find(controller.statusBar, JEditorPane.class, p -> true).getDocument();
			return text.getText(0, text.getLength());
		});
	}

	public static int statusMark() throws Exception {
		// Its length serves as a mark, so a later waitForStatus sees only text added after it.
		return statusText().length();
	}

	/**
	 * Waits until the status bar shows the text after the mark.
	 */
	public static void waitForStatus(int mark, String text) throws Exception {
		waitFor(() -> {
			try {
				// Any exception, for instance a StringIndexOutOfBoundsException when the text
				// became shorter than the mark, counts as not yet.
				return statusText().substring(mark).contains(text);
			} catch (Exception e) {
				return false;
			}
		});
	}

	public static void start() throws Exception {
		// Installed before main so an exit during startup is recorded in exitStatus instead of
		// ending the JVM.
		trapExit();
		SignatureApplication.main(new String[0]);
		waitFor(() -> java.util.Arrays.stream(Frame.getFrames()).anyMatch(Frame::isShowing));
		controller = onEdt(() -> Controller.getInstance());
		waitFor(() -> controller.statusBar != null);
		idle();
	}

	public static void trapExit() {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				// The status is recorded before the SecurityException is thrown; the exception
				// unwinds the caller of System.exit instead of stopping the JVM.
				exitStatus = status;
				throw new SecurityException("exit " + status);
			}
		});
	}

	public static <T> T onEdt(Callable<T> callable) throws Exception {
		// Single-element lists carry the result and the failure out of the lambda, which may only
		// capture effectively final variables.
		List<T> result = new ArrayList<T>();
		List<Exception> failure = new ArrayList<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(callable.call());
			} catch (Exception e) {
				failure.add(e);
			}
		});
		if (!failure.isEmpty()) {
			// A checked or runtime exception from the callable is rethrown on the calling thread;
			// a null result is returned as null.
			throw failure.get(0);
		}
		return result.get(0);
	}

	public static void onEdt(Runnable runnable) throws Exception {
		// A block lambda with no value, as in idle, selects this overload rather than the Callable
		// one.
		SwingUtilities.invokeAndWait(runnable);
	}

	/**
	 * Runs an action on the event thread without waiting, as a click does: its dialogs are then
	 * answered by the test.
	 */
	public static void later(Runnable runnable) {
		SwingUtilities.invokeLater(runnable);
	}

	public static void idle() throws Exception {
		// Three round trips to the event thread with 50 ms pauses let queued events, and the
		// events those post, run before the test goes on.
		for (int i = 0; i < 3; i++) {
			onEdt(() -> {
			});
			Thread.sleep(50);
		}
	}

	public static void waitFor(BooleanSupplier condition) throws Exception {
		// Polls every 50 ms up to 600 times, about 30 seconds, then fails the test; the condition
		// runs on the test thread.
		for (int i = 0; i < 600; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out waiting");
	}

	/**
	 * The next dialog the program opens (one not answered before).
	 */
	public static Dialog dialog() throws Exception {
		Dialog[] found = new Dialog[1];
		waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof Dialog && window.isShowing() && !handled.contains(window)) {
					found[0] = (Dialog) window;
					return true;
				}
			}
			return false;
		});
		// Marked handled so the next call returns a different dialog; a dialog object shown again
		// later is not returned a second time.
		handled.add(found[0]);
		idle();
		return found[0];
	}

	public static boolean noDialog() {
		for (Window window : Window.getWindows()) {
			if (window instanceof Dialog && window.isShowing() && !handled.contains(window)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The message of a JOptionPane dialog, as text.
	 */
	public static String message(Dialog dialog) {
		Object message = find(dialog, JOptionPane.class, p -> true).getMessage();
		// Compound messages given as Object arrays yield an empty string.
		return message instanceof Object[] ? "" : String.valueOf(message);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> predicate) {
		// Depth-first over the children, without testing the root itself; returns the first match
		// or null.
		for (Component component : root.getComponents()) {
			if (type.isInstance(component) && predicate.test((T) component)) {
				return (T) component;
			}
			if (component instanceof Container) {
				T found = find((Container) component, type, predicate);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void click(Container root, String text) throws Exception {
		AbstractButton button = find(root, AbstractButton.class, b -> text.equals(b.getText()) && b.isShowing());
		assertNotNull(button, "button " + text);
		// Posted with later rather than run with onEdt, because a click that opens a modal dialog
		// would keep invokeAndWait from returning until the test answered it.
		later(() -> button.doClick());
		idle();
	}

	public static void type(Container root, String text) throws Exception {
		// Takes the first editable text field; a JPasswordField is a JTextField, so a PIN field
		// matches.
		JTextField field = find(root, JTextField.class, f -> f.isEditable());
		onEdt(() -> field.setText(text));
	}

	public static void answerPin(String pin) throws Exception {
		Dialog pinDialog = dialog();
		type(pinDialog, pin);
		click(pinDialog, "OK");
	}

	public static void chooseFile(Dialog dialog, File file) throws Exception {
		JFileChooser chooser = find(dialog, JFileChooser.class, c -> true);
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		idle();
	}

	private static Robot robot() throws AWTException {
		if (robot == null) {
			robot = new Robot();
			// Created once; the 40 ms auto delay spaces out the real mouse events.
			robot.setAutoDelay(40);
		}
		return robot;
	}

	public static void mouseClick(Component component, int x, int y, int count) throws Exception {
		// x and y are relative to the component's top left corner and are converted to screen
		// coordinates on the event thread; count 2 gives a double click.
		Point at = onEdt(() -> component.getLocationOnScreen());
		robot().mouseMove(at.x + x, at.y + y);
		for (int i = 0; i < count; i++) {
			robot().mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot().mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		}
		robot().waitForIdle();
		idle();
	}

	/**
	 * Picks an item of a combo box with the mouse, as a user does.
	 */
	public static void pick(JComboBox<?> combo, Object item) throws Exception {
		int index = onEdt(() -> {
			for (int i = 0; i < combo.getItemCount(); i++) {
				if (combo.getItemAt(i).equals(item)) {
					return i;
				}
			}
			return -1;
		});
		// A click 5 pixels from the right edge hits the arrow area and opens the popup, whose list
		// the UI exposes as its first accessible child.
		mouseClick(combo, combo.getWidth() - 5, combo.getHeight() / 2, 1);
		javax.swing.JList<?> list = ((ComboPopup) combo.getUI().getAccessibleChild(combo, 0)).getList();
		Rectangle cell = onEdt(() -> {
			// Scrolls the popup so the item's cell is on screen before its bounds are used for the
			// second click.
			list.ensureIndexIsVisible(index);
			return list.getCellBounds(index, index);
		});
		mouseClick(list, cell.x + 5, cell.y + cell.height / 2, 1);
	}

	/**
	 * The view row showing the named document, or -1.
	 */
	public static int row(JTable table, String name) throws Exception {
		return onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				if (name.equals(table.getValueAt(row, 0))) {
					return row;
				}
			}
			return -1;
		});
	}

	/**
	 * Double-clicks a row of a table.
	 */
	public static void doubleClick(JTable table, int row) throws Exception {
		Rectangle cell = onEdt(() -> table.getCellRect(row, 0, true));
		// Clicks 5 pixels into the first cell, at mid height, twice.
		mouseClick(table, cell.x + 5, cell.y + cell.height / 2, 2);
	}

	/**
	 * A B2G document written with the program's own model and file service.
	 */
	public static File writeDocument(File folder, String name, String appId, String docType, String text) {
		// Example: name "r1" writes r1.b2g with TraderMsgId r1 and Description "Opis r1", the text
		// stored as EMBEDDED data.
		ObjectFactory factory = new ObjectFactory();
		B2GDocumentType document = factory.createB2GDocumentType();
		RequestHeaderType header = factory.createRequestHeaderType();
		header.setId("RequestHeaderId");
		header.setAppId(appId);
		header.setTraderId("12345678901");
		header.setTraderAppId("test");
		header.setTraderMsgId(name);
		document.setRequestHeader(header);
		ContentType content = factory.createContentType();
		content.setId("ContentId");
		content.setDocType(docType);
		content.setMimeType("text/plain");
		content.setDescription("Opis " + name);
		ContentType.Data data = factory.createContentTypeData();
		data.setEncoding("EMBEDDED");
		data.getContent().add(text);
		content.setData(data);
		document.setContent(content);
		File file = new File(folder, name + ".b2g");
		FileServiceImpl fileService = new FileServiceImpl();
		fileService.saveB2GDocument(file, fileService.marshallToDocument(document));
		return file;
	}

	/**
	 * Opens a document of a folder with a double click in its list; returns its tab.
	 */
	public static MainDocumentPanel open(String folderButton, String name) throws Exception {
		JTable table = controller.documentContentPanel.listDocumentsPanel.documentsTable;
		click(controller.navigatorButtonPanel, folderButton);
		doubleClick(table, row(table, name));
		// The tab opened by the double click is expected to be selected; the cast fails if it is
		// not a MainDocumentPanel.
		return onEdt(() -> (MainDocumentPanel) controller.documentContentPanel.mainTabbedPane.getSelectedComponent());
	}

	/**
	 * How many lines of the program's log contain the text.
	 */
	public static long logLines(String text) {
		try {
			// Reads logs/application.log relative to the working directory; a read failure
			// surfaces as an unchecked exception.
			return Files.readAllLines(new File("logs/application.log").toPath()).stream().filter(l -> l.contains(text)).count();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void shutdown() {
		System.setSecurityManager(null);
		if (service != null) {
			service.stop();
		}
		for (Window window : Window.getWindows()) {
			window.dispose();
		}
	}
}
