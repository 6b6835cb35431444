/*
 * Stand-in for the commercial net.croz.pki library (served by no registry): only the members this
 * program calls, doing the work with the JDK's SunPKCS11 provider.
 */
package net.croz.pki.provider.pkcs11;

/**
 * Names the PKCS#11 library (a card's module, or any other token's) a provider is built for.
 */
public class Pkcs11ProviderProfile {

	private String library;

	public Pkcs11ProviderProfile(String library) {
		this.library = library;
	}

	public String getLibrary() {
		return library;
	}
}
