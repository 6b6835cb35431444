/*
 * Stand-in for the commercial net.croz.pki library (served by no registry): only the members this
 * program calls.
 */
package net.croz.pki.keystore;

public class KeyStoreInitializationException extends Exception {

	private boolean loginCanceled;
	private boolean failedLogin;

	public KeyStoreInitializationException(String message, Throwable cause, boolean loginCanceled, boolean failedLogin) {
		super(message, cause);
		this.loginCanceled = loginCanceled;
		this.failedLogin = failedLogin;
	}

	public boolean isLoginCanceled() {
		return loginCanceled;
	}

	public boolean isFailedLogin() {
		return failedLogin;
	}
}
