/*
 * Stand-in for the commercial net.croz.pki library (served by no registry): only the members this
 * program calls.
 */
package net.croz.pki.keystore;

public class KeyStoreBuilderFactory {

	public static KeyStoreBuilder newKeyStoreBuilder(String type) {
		return new KeyStoreBuilder(type);
	}
}
