/*
 * Stand-in for the commercial net.croz.pki library (served by no registry): only the members this
 * program calls, doing the work with the JDK's KeyStore.
 */
package net.croz.pki.keystore;

import java.security.AuthProvider;
import java.security.KeyStore;
import java.security.Provider;
import java.util.concurrent.CancellationException;

import javax.security.auth.login.FailedLoginException;

public class KeyStoreBuilder {

	private String type;
	private Provider provider;

	KeyStoreBuilder(String type) {
		this.type = type;
	}

	public KeyStoreBuilder withProvider(Provider provider) {
		this.provider = provider;
		return this;
	}

	/**
	 * Asks the callback for the PIN and logs in to the token with it (an earlier login of the
	 * token is ended first).
	 */
	public KeyStore build(PasswordCallback callback) throws KeyStoreInitializationException {
		try {
			callback.setPrompt("PIN");
		} catch (CancellationException e) {
			throw new KeyStoreInitializationException("Login canceled", e, true, false);
		}
		try {
			if (provider instanceof AuthProvider) {
				((AuthProvider) provider).logout();
			}
			KeyStore keyStore = KeyStore.getInstance(type, provider);
			keyStore.load(null, callback.prompt());
			return keyStore;
		} catch (Exception e) {
			boolean failedLogin = false;
			for (Throwable t = e; t != null; t = t.getCause()) {
				failedLogin |= t instanceof FailedLoginException;
			}
			throw new KeyStoreInitializationException(e.getMessage(), e, false, failedLogin);
		}
	}
}
