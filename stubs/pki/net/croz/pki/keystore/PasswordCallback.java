/*
 * Stand-in for the commercial net.croz.pki library (served by no registry): only the members this
 * program calls.
 */
package net.croz.pki.keystore;

/**
 * Asked for the token's PIN: setPrompt first, then prompt. setPrompt may throw a
 * java.util.concurrent.CancellationException when the user cancels.
 */
public interface PasswordCallback {

	public void setPrompt(String prompt);

	public char[] prompt();
}
