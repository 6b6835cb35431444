/*
 * Stand-in for the commercial net.croz.pki library (served by no registry): only the members this
 * program calls, doing the work with the JDK's SunPKCS11 provider.
 */
package net.croz.pki.provider;

import java.io.File;
import java.security.Provider;
import java.security.Security;

import net.croz.pki.provider.pkcs11.Pkcs11ProviderProfile;

public class ProviderBuilderFactory {

	public static ProviderBuilder newProviderBuilder(Pkcs11ProviderProfile profile) {
		return new ProviderBuilder(profile);
	}

	public static class ProviderBuilder {

		private Pkcs11ProviderProfile profile;

		ProviderBuilder(Pkcs11ProviderProfile profile) {
			this.profile = profile;
		}

		/**
		 * Registers a SunPKCS11 provider for the profile's library (a relative path is taken from
		 * the working folder), named "SunPKCS11-unnamed-pkcs11-provider".
		 */
		public Provider build() {
			String library = new File(profile.getLibrary()).getAbsolutePath();
			Provider provider = Security.getProvider("SunPKCS11")
					.configure("--name=unnamed-pkcs11-provider\nlibrary=\"" + library + "\"\n");
			Security.addProvider(provider);
			return provider;
		}
	}
}
