/*
 * Registers a PKCS11 security provider for a smart card or a software token, then opens that
 * provider's private keystore after asking the user for a PIN. The constructor must run before
 * initPrivateKeystore, because createKeyStoreBuilder finds the provider only by PROVIDER_NAME.
 * Every failure in initPrivateKeystore is reported in a Swing dialog or the log, and the method
 * returns null.
 */
package hr.obderia.b24.ziisc.services.impl;

import hr.obderia.b24.ziisc.ui.components.configurator.ConfigureHandler;
import hr.obderia.b24.ziisc.ui.controller.Controller;

import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.concurrent.CancellationException;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import net.croz.pki.keystore.KeyStoreBuilder;
import net.croz.pki.keystore.KeyStoreBuilderFactory;
import net.croz.pki.keystore.KeyStoreInitializationException;
import net.croz.pki.keystore.PasswordCallback;
import net.croz.pki.provider.ProviderBuilderFactory;
import net.croz.pki.provider.pkcs11.Pkcs11ProviderProfile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility class used for Keystore initialization
 * 
 * croz crypto library is used
 * 
 * type can be card_keystore or soft_keystore
 * 
 */
public class PrivateKeyStoreUtil {
	private Log log = LogFactory.getLog(PrivateKeyStoreUtil.class);
	public static final String PROVIDER_NAME = "SunPKCS11-unnamed-pkcs11-provider";
	public static final String CARD_KEYSTORE = "card_keystore";
	public static final String SOFT_KEYSTORE = "soft_keystore";
	private String FAILURE_MSG = "Neuspje\u0161na inicijalizacija: ";

	public PrivateKeyStoreUtil(String type) {
		log.info("Initializing PrivateKeyStoreUtil for: " + type);
		// Removing any provider already installed under this name keeps a later lookup from
		// returning a provider set up by an earlier instance.
		Security.removeProvider(PROVIDER_NAME);
		if (CARD_KEYSTORE.equals(type)) {
			// The keystore type is appended to the failure text shown in dialogs. A type matching
			// neither constant builds no provider and leaves the text without a suffix.
			FAILURE_MSG += CARD_KEYSTORE;
			ProviderBuilderFactory.newProviderBuilder(
					new Pkcs11ProviderProfile(ConfigureHandler.CONFIG_PKCS11_NATIVELIBRARYDLL)).build();
		}

		if (SOFT_KEYSTORE.equals(type)) {
			FAILURE_MSG += SOFT_KEYSTORE;
			ProviderBuilderFactory.newProviderBuilder(
					new Pkcs11ProviderProfile("soft-token/soft-pkcs11.0.1.8.dll")).build();
		}
	}

	/**
	 * Initializes keystore
	 * 
	 * @return
	 */
	public KeyStore initPrivateKeystore() {
		KeyStore keyStore = null;
		try {
			keyStore = createKeyStoreBuilder().build(new PasswordCallback() {
				char[] pin;

				@Override
				public void setPrompt(String pPrompt) {
					JPasswordField pass = new JPasswordField();
					Object[] msg = { pass };
					// The modal dialog holds only the password field. Any answer other than OK,
					// including closing the dialog, throws CancellationException and stops the
					// keystore build.
					int res = JOptionPane.showOptionDialog(Controller
							.getInstance().mainFrame, msg, "Unesi pin:",
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, new Object[] { "OK", "CANCEL" }, "");
					if (res == JOptionPane.OK_OPTION) {
						pin = pass.getPassword();
					} else {
						throw new CancellationException();
					}
				}

				@Override
				public char[] prompt() {
					// Returns the PIN captured by setPrompt, so setPrompt must be called first;
					// otherwise this is null.
					return pin;
				}
			});

			if (keyStore == null) {
				log.error("Failed to initialize keystore!");
				JOptionPane.showMessageDialog(Controller.getInstance().mainFrame, FAILURE_MSG, null, JOptionPane.INFORMATION_MESSAGE, null);
				return null;
			}
		} catch (KeyStoreInitializationException e) {
			// A canceled login is only logged, a wrong PIN gets its own message, and other causes
			// show FAILURE_MSG; each returns null.
			if (e.isLoginCanceled()) {
				log.info("Enter pin: Canceled by user!");
			} else if (e.isFailedLogin()) {
							JOptionPane.showMessageDialog(Controller
							.getInstance().mainFrame, "Pogre\u0161an pin!", null,
									JOptionPane.INFORMATION_MESSAGE, null);
			} else {
				this.log.debug(e.getMessage(), e);
				JOptionPane.showMessageDialog(Controller
						.getInstance().mainFrame, FAILURE_MSG, null,
						JOptionPane.INFORMATION_MESSAGE, null);
			}
			return null;
		} catch (Exception e) {
			this.log.error(e.getMessage(), e);
			JOptionPane.showMessageDialog(Controller.getInstance().mainFrame, FAILURE_MSG, null,
					JOptionPane.INFORMATION_MESSAGE, null);
			return null;
		}
		return keyStore;
	}

	/**
	 * Creates keystore builder for the registered PKCS11 provider
	 * 
	 * @return
	 */
	private KeyStoreBuilder createKeyStoreBuilder() {
		KeyStoreBuilder keyStoreBuilder = null;
		try {
			Provider provider = Security.getProvider(PROVIDER_NAME);
			log.info("******* newKeyStoreBuilder with:" + provider.getInfo());
			keyStoreBuilder = KeyStoreBuilderFactory.newKeyStoreBuilder(
					"PKCS11").withProvider(provider);
		} catch (Exception e) {
			this.log.error(e.getMessage(), e);
		}
		 return keyStoreBuilder;
	}
	
}
