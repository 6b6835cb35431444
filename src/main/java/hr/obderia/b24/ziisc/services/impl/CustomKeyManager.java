/*
 * Fixes the client side of a TLS handshake to one alias: whatever key types or issuers the server
 * names, that alias is proposed, and its chain and private key are read from the key store on
 * demand using the password given at construction.
 */
package hr.obderia.b24.ziisc.services.impl;

import java.net.Socket;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.X509KeyManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Client key manager for the service's TLS: always offers the one certificate chosen for
 * authentication, with its key from the key store (card or soft token). Server side calls go to
 * the given key manager, if any.
 */
public class CustomKeyManager implements X509KeyManager {
	private Log log = LogFactory.getLog(CustomKeyManager.class);

	private X509KeyManager keyManager;
	private String alias;
	private KeyStore keyStore;
	private char[] password;

	public CustomKeyManager(X509KeyManager keyManager, String alias, KeyStore keyStore, char[] password) {
		this.keyManager = keyManager;
		this.alias = alias;
		this.keyStore = keyStore;
		this.password = password;
	}

	@Override
	public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
		return alias;
	}

	@Override
	public String[] getClientAliases(String keyType, Principal[] issuers) {
		return new String[] { alias };
	}

	@Override
	public X509Certificate[] getCertificateChain(String alias) {
		try {
			Certificate[] chain = keyStore.getCertificateChain(alias);
			// A missing alias gives a null chain and so a NullPointerException, and a non-X.509
			// element an ArrayStoreException; both are logged and turned into null.
			return Arrays.copyOf(chain, chain.length, X509Certificate[].class);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}

	@Override
	public PrivateKey getPrivateKey(String alias) {
		try {
			// A wrong password or unknown alias is logged and yields null.
			return (PrivateKey) keyStore.getKey(alias, password);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}

	@Override
	public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
		// With no delegate both server methods return null, meaning no server alias.
		return keyManager == null ? null : keyManager.chooseServerAlias(keyType, issuers, socket);
	}

	@Override
	public String[] getServerAliases(String keyType, Principal[] issuers) {
		return keyManager == null ? null : keyManager.getServerAliases(keyType, issuers);
	}
}
