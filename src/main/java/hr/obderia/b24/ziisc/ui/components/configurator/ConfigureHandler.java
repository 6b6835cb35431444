/*
 * Loads, shows and saves the client's settings, held in public static fields that the rest of the
 * program reads. The single instance, made by getInstance, loads the properties file through
 * isConfigured and derives the four document folder paths from the loaded documents directory.
 * launch or launchReadOnly builds a dialog and calls doPopulate, which copies the static values
 * into its widgets and keeps the dialog in a field. setReadOnly, doWriteConfiguration and doCancel
 * all use that field, so they work only after doPopulate has run. doWriteConfiguration writes the
 * widget values back to the file and then ends the process.
 */
package hr.obderia.b24.ziisc.ui.components.configurator;

import hr.obderia.b24.ziisc.ui.controller.Controller;

import java.awt.Component;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.application.Application;
import org.jdesktop.application.Resource;

public class ConfigureHandler {

	private Log log = LogFactory.getLog(ConfigureHandler.class);

	/**
	 * Lazily created by getInstance; the constructor runs only once per process.
	 */
	private static ConfigureHandler instance = null;

	/**
	 * Shared by isConfigured, which loads into it, and doWriteConfiguration, which overwrites keys
	 * in it and stores it, so keys not shown in the dialog survive a save.
	 */
	public static Properties configProperties = null;

	/**
	 * Set by doPopulate and read by setReadOnly, doWriteConfiguration and doCancel; it stays null
	 * until a dialog has been populated.
	 */
	private ConfigureJDialog configureJDialog = null;

	public static String configDir = "conf";

	/**
	 * The path is relative, so it resolves against the process working directory; on Windows it
	 * becomes conf\config.properties.
	 */
	public static String configFile = configDir + File.separator + "config.properties";
	public static String appIdsFile = configDir + File.separator + "Aplikacije.csv";
	public static String docTypesFile = configDir + File.separator + "Poruke.csv";
	public static String truststoreFile = configDir + File.separator + "truststore.jks";

	/**
	 * These four folder paths are set only in the constructor, from whatever documents directory
	 * isConfigured left in place.
	 */
	public static String draftsFolder;
	public static String sentFolder;
	public static String inboxFolder;
	public static String archiveFolder;

	/**
	 * The initial values of the CONFIG_ fields stay in use only when the properties file cannot be
	 * read; a successful load overwrites every one of them.
	 */
	public static String CONFIG_SERVICE_URL = "";

	public static String CONFIG_POLICY_IDENTIFIER = "http://www.synodor.hr/e-carina/pravila_uporabe_el_potpisa_v1_0.pdf";
    public static String CONFIG_POLICY_DIGEST = "+YPJxi6GuF4YNG9XQoW4uhBpD4icSqKTyOn1x88saLc=";

	public static String CONFIG_PKCS11_NATIVELIBRARYDLL = "acpkcs201.dll";

	public static int CONFIG_WATCHER_INTERVAL = 0;

	public static String CONFIG_OIB_LIST = "";

	public static String CONFIG_HELPDESK_URL = "http://localhost:8080/B24ZiiscB2GClientHelpDesk/upload";

	public static String CONFIG_SPP_CITY = "Zagreb";
	public static String CONFIG_SPP_STATE = "Zagrebačka Županija";
	public static String CONFIG_SPP_CODE = "10000";
	public static String CONFIG_SPP_COUNTRY = "Hrvatska";

	public static boolean CONFIG_USE_PROXY_FOR_SERVICE = false;
	public static boolean CONFIG_USE_PROXY_FOR_CRL = false;

	public static String CONFIG_PROXY_HOST = "";
	public static int CONFIG_PROXY_PORT = 0;
	public static String CONFIG_PROXY_USER = "";
	public static char[] CONFIG_PROXY_PASSWORD = "".toCharArray();

	/**
	 * Default documents root under the working directory, used when there is no readable
	 * configuration file.
	 */
	public static String CONFIG_B2G_DOCUMENTS_DIR = System.getProperty("user.dir") + File.separator + "G2B documents";

	public static boolean CONFIG_USE_CARD_FOR_SIGNATURE = true;
	public static boolean CONFIG_USE_CARD_FOR_AUTHENTICATION = true;

	public static String CONFIG_ALLOWED_CERTIFICATE_POLICIES = "1.3.124.1104.5.11.1.2.2,1.3.124.1104.5.11.1.4.2,"
			+ "1.3.124.1104.5.11.2.2.2,1.3.124.1104.5.11.2.4.2,1.3.124.1104.5.11.5.4.3,1.3.124.1104.5.11.5.4.2";

	/**
	 * Replaces the cancel button's label in read-only mode, where it is the only way to close the
	 * dialog.
	 */
	public static final String CANCEL_BTN_ALT_NAME = "Zatvori";

	@org.jdesktop.application.Resource(key = "cantCreateFilesMsg")
	public String cantCreateFilesMsg;
	@org.jdesktop.application.Resource(key = "cantWritePropertiesMsg")
	public String cantWritePropertiesMsg;
	@org.jdesktop.application.Resource(key = "cantUploadKeystoreMsg")
	public String cantUploadKeystoreMsg;
	@org.jdesktop.application.Resource(key = "successfulMsg")
	public String successfulMsg;
	@org.jdesktop.application.Resource(key = "title")
	public String title;

	public static ConfigureHandler getInstance() {
		if (instance == null) {
			instance = new ConfigureHandler();
		}
		return instance;
	}

	/**
	 * The order matters: isConfigured must load the file before the folder paths are built, or
	 * they would follow the default documents directory instead of the configured one.
	 */
	private ConfigureHandler() {
		configProperties = new Properties();

		isConfigured();

		draftsFolder = CONFIG_B2G_DOCUMENTS_DIR + File.separator + "drafts";
		sentFolder = CONFIG_B2G_DOCUMENTS_DIR + File.separator + "sent";
		inboxFolder = CONFIG_B2G_DOCUMENTS_DIR + File.separator + "inbox";
		archiveFolder = CONFIG_B2G_DOCUMENTS_DIR + File.separator + "archive";

		Application.getInstance().getContext().getResourceMap(ConfigureJDialog.class).injectFields(this);
	}

	/**
	 * Returns true when the file could be opened and parsed, and false on any IOException,
	 * including a missing file. A key absent from the file leaves the matching string field null
	 * and the matching boolean false. Loading into the shared Properties adds to keys already
	 * held, so a second call merges rather than replaces.
	 */
	public boolean isConfigured() {
		log.info("Invoking isConfigured ...");

		try (FileReader configReader = new FileReader(configFile)) {
			// Attempt to load configuration properties
			configProperties.load(configReader);

			CONFIG_SERVICE_URL = configProperties.getProperty("config.service.url");
			CONFIG_POLICY_IDENTIFIER = configProperties.getProperty("config.policy.identifier");
			CONFIG_POLICY_DIGEST = configProperties.getProperty("config.policy.digest");
			CONFIG_PKCS11_NATIVELIBRARYDLL = configProperties.getProperty("config.pkcs11.NativeLibraryDll");
			CONFIG_OIB_LIST = configProperties.getProperty("config.oib.list");
			CONFIG_SPP_CITY = configProperties.getProperty("config.spp.city");
			CONFIG_SPP_STATE = configProperties.getProperty("config.spp.state");
			CONFIG_SPP_CODE = configProperties.getProperty("config.spp.code");
			CONFIG_SPP_COUNTRY = configProperties.getProperty("config.spp.country");
			CONFIG_USE_PROXY_FOR_SERVICE = Boolean.parseBoolean(configProperties.getProperty("config.use.proxy.service"));
			CONFIG_USE_PROXY_FOR_CRL = Boolean.parseBoolean(configProperties.getProperty("config.use.proxy.crl"));
			CONFIG_PROXY_HOST = configProperties.getProperty("config.proxy.host");
			try {
				// A missing key gives parseInt a null, which also throws NumberFormatException, so
				// port 0 stands for "not set" as well as for text that is not a number.
				CONFIG_PROXY_PORT = Integer.parseInt(configProperties.getProperty("config.proxy.port"));
			} catch (NumberFormatException e) {
				CONFIG_PROXY_PORT = 0;
			}
			// The inbox watcher's interval in seconds; 0 (no watcher) when empty or missing.
			try {
				CONFIG_WATCHER_INTERVAL = Integer.parseInt(configProperties.getProperty("config.watcher.interval"));
			} catch (NumberFormatException e) {
				CONFIG_WATCHER_INTERVAL = 0;
			}
			CONFIG_PROXY_USER = configProperties.getProperty("config.proxy.user");
			// The empty default keeps toCharArray from failing when the key is missing.
			CONFIG_PROXY_PASSWORD = configProperties.getProperty("config.proxy.password", "").toCharArray();
			CONFIG_B2G_DOCUMENTS_DIR = configProperties.getProperty("config.b2g.documents.dir");
			CONFIG_USE_CARD_FOR_SIGNATURE = Boolean.parseBoolean(configProperties.getProperty("config.use.card.signature"));
			CONFIG_USE_CARD_FOR_AUTHENTICATION = Boolean.parseBoolean(configProperties.getProperty("config.use.card.authentication"));
			CONFIG_ALLOWED_CERTIFICATE_POLICIES = configProperties.getProperty("config.allowed.certificate.policies");

			return true;
		} catch (IOException e) {
			log.info(e.getMessage(), e);

			return false;
		}
	}

	/**
	 * Used when the application is not yet configured: the dialog has no owner frame, and its
	 * buttons end the process.
	 */
	public void launch() {
		log.info("Invoking launch ...");

		try {
			// The look and feel is set before the dialog is created so its components pick it up;
			// if it fails, the default look is kept.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			log.warn("Can't set system look and feel", e);
		}

		ConfigureJDialog configureDialog = new ConfigureJDialog(null);
		configureDialog.setTitle(title);
		configureDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// doPopulate must come before setVisible so the dialog opens already filled.
		doPopulate(configureDialog);

		configureDialog.setResizable(false);
		configureDialog.setVisible(true);
	}

	public void launchReadOnly() {
		log.info("Invoking launchReadOnly ...");

		// Owned by the main frame, so this path needs Controller's main frame to exist.
		ConfigureJDialog configureDialog = new ConfigureJDialog(Controller.getInstance().mainFrame);
		configureDialog.setTitle("Ispis konfiguracije");
		configureDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		doPopulate(configureDialog);

		// Must follow doPopulate, since setReadOnly works on the dialog that doPopulate stored.
		setReadOnly();

		configureDialog.setLocationRelativeTo(Controller.getInstance().mainFrame);
		configureDialog.setResizable(false);
		configureDialog.setVisible(true);
	}

	private void setReadOnly() {
		// Only direct children of the content pane are visited; widgets nested inside sub-panels
		// keep their state.
		Component[] components = configureJDialog.getContentPane().getComponents();
		for (Component c : components) {
			if (c instanceof JTextField) {
				JTextField field = (JTextField) c;
				field.setEditable(false);
			}

			if (c instanceof JRadioButton || c instanceof JCheckBox) {
				c.setEnabled(false);
			}
		}
		// With OK hidden, a read-only dialog can never reach doWriteConfiguration.
		configureJDialog.okButton.setVisible(false);
		configureJDialog.cancelButton.setText(CANCEL_BTN_ALT_NAME);
	}

	private void doPopulate(ConfigureJDialog configureJDialog) {
		log.info("Invoking doPopulate ...");

		this.configureJDialog = configureJDialog;

		// general settings
		configureJDialog.serviceURLTextField.setText(CONFIG_SERVICE_URL);
		configureJDialog.policyURLTextField.setText(CONFIG_POLICY_IDENTIFIER);
		configureJDialog.policyDigestTextField.setText(CONFIG_POLICY_DIGEST);
		configureJDialog.pkcs11DLLTextField.setText(CONFIG_PKCS11_NATIVELIBRARYDLL);
		configureJDialog.traderIdTextField.setText(CONFIG_OIB_LIST);
		configureJDialog.cityTextField.setText(CONFIG_SPP_CITY);
		configureJDialog.stateTextField.setText(CONFIG_SPP_STATE);
		configureJDialog.codeTextField.setText(CONFIG_SPP_CODE);
		configureJDialog.countryTextField.setText(CONFIG_SPP_COUNTRY);

		// proxy setings
		configureJDialog.proxySSLCheckBox.setSelected(CONFIG_USE_PROXY_FOR_SERVICE);
		configureJDialog.proxyCRLCheckBox.setSelected(CONFIG_USE_PROXY_FOR_CRL);
		configureJDialog.proxyHostTextField.setText(CONFIG_PROXY_HOST);
		// Port 0, meaning unset or unparsable, shows as an empty field; a stored 8080 shows as
		// "8080".
		configureJDialog.proxyPortTextField.setText(CONFIG_PROXY_PORT == 0 ? "" : String.valueOf(CONFIG_PROXY_PORT));
		configureJDialog.proxyUserTextField.setText(CONFIG_PROXY_USER);
		configureJDialog.proxyPasswordField.setText(String.valueOf(CONFIG_PROXY_PASSWORD));

		// b2g folder setings
		configureJDialog.b2gDocumentsDirTextField.setText(CONFIG_B2G_DOCUMENTS_DIR);

		// despatch signature and authentication options
		configureJDialog.sigCardRadioButton.setSelected(CONFIG_USE_CARD_FOR_SIGNATURE);
		// Each radio pair is set as opposites from one boolean, so exactly one button of each pair
		// starts selected.
		configureJDialog.sigSoftRadioButton.setSelected(!CONFIG_USE_CARD_FOR_SIGNATURE);
		configureJDialog.authCardRadioButton.setSelected(CONFIG_USE_CARD_FOR_AUTHENTICATION);
		configureJDialog.authSoftRadioButton.setSelected(!CONFIG_USE_CARD_FOR_AUTHENTICATION);
	}

	/**
	 * Reads the values typed in the dialog, not the static fields, and those fields are not
	 * updated here; new values take effect only when isConfigured runs again in a later process.
	 */
	public void doWriteConfiguration() {
		log.info("Creating configuration files and folders ...");

		// create files and folders in the documents folder typed in the dialog
		String documentsDir = configureJDialog.b2gDocumentsDirTextField.getText();
		File drafts = new File(documentsDir, "drafts");
		File sent = new File(documentsDir, "sent");
		File inbox = new File(documentsDir, "inbox");
		File archive = new File(documentsDir, "archive");
		File configPropertiesFile = new File(configFile);

		try {
			// mkdirs reports failure by returning false rather than throwing, so only
			// createNewFile can reach the catch below. createNewFile simply returns false when the
			// file already exists.
			drafts.mkdirs();
			sent.mkdirs();
			inbox.mkdirs();
			archive.mkdirs();
			configPropertiesFile.createNewFile();
		} catch (IOException e) {
			log.fatal("Can't create files and folders", e);
			JOptionPane.showMessageDialog(configureJDialog, cantCreateFilesMsg);
			return;
		}

		log.info("Write config.properties ...");

		// general settings
		configProperties.setProperty("config.service.url", configureJDialog.serviceURLTextField.getText());
		configProperties.setProperty("config.policy.identifier", configureJDialog.policyURLTextField.getText());
		configProperties.setProperty("config.policy.digest", configureJDialog.policyDigestTextField.getText());
		configProperties.setProperty("config.pkcs11.NativeLibraryDll", configureJDialog.pkcs11DLLTextField.getText());
		configProperties.setProperty("config.oib.list", configureJDialog.traderIdTextField.getText());
		configProperties.setProperty("config.spp.city", configureJDialog.cityTextField.getText());
		configProperties.setProperty("config.spp.state", configureJDialog.stateTextField.getText());
		configProperties.setProperty("config.spp.code", configureJDialog.codeTextField.getText());
		configProperties.setProperty("config.spp.country", configureJDialog.countryTextField.getText());

		// proxy settings
		configProperties.setProperty("config.use.proxy.service", String.valueOf(configureJDialog.proxySSLCheckBox.isSelected()));
		configProperties.setProperty("config.use.proxy.crl", String.valueOf(configureJDialog.proxyCRLCheckBox.isSelected()));
		configProperties.setProperty("config.proxy.host", configureJDialog.proxyHostTextField.getText());
		// Stored as typed; text that is not a number is read back as port 0 on the next load.
		configProperties.setProperty("config.proxy.port", configureJDialog.proxyPortTextField.getText());
		configProperties.setProperty("config.proxy.user", configureJDialog.proxyUserTextField.getText());
		configProperties.setProperty("config.proxy.password", String.valueOf(configureJDialog.proxyPasswordField.getPassword()));

		// b2g folder settings
		configProperties.setProperty("config.b2g.documents.dir", configureJDialog.b2gDocumentsDirTextField.getText());

		// despatch signature and authentication options
		configProperties.setProperty("config.use.card.signature", String.valueOf(configureJDialog.sigCardRadioButton.isSelected()));
		configProperties.setProperty("config.use.card.authentication", String.valueOf(configureJDialog.authCardRadioButton.isSelected()));

		// other settings
		if (CONFIG_ALLOWED_CERTIFICATE_POLICIES != null) {
			configProperties.setProperty("config.allowed.certificate.policies", CONFIG_ALLOWED_CERTIFICATE_POLICIES);
		}

		// write configuration to file
		try (FileOutputStream fos = new FileOutputStream(configPropertiesFile)) {
			// With a null comment, store writes only its date header before the key=value lines.
			configProperties.store(fos, null);
		} catch (FileNotFoundException e) {
			log.fatal("Can't write config.properties", e);
			JOptionPane.showMessageDialog(configureJDialog, cantWritePropertiesMsg);
			return;
		} catch (IOException e) {
			log.fatal("Can't write config.properties", e);
			JOptionPane.showMessageDialog(configureJDialog, cantWritePropertiesMsg);
			return;
		}

		// Present success message
		JOptionPane.showMessageDialog(configureJDialog, successfulMsg);

		// After the success message is closed, the process ends with status -1, whichever launch
		// path opened the dialog.
		System.exit(-1);
	}

	/**
	 * true ends the whole process, as from the first-run dialog; false closes only the dialog kept
	 * by doPopulate.
	 */
	public void doCancel(boolean exit) {
		if (exit) {
			log.info("Configuration canceled by user!");
			System.exit(-1);
		} else {
			configureJDialog.dispose();
		}
	}

}
