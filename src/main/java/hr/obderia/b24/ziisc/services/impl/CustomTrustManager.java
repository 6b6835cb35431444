/*
 * Passes every trust decision unchanged to the wrapped trust manager.
 */
package hr.obderia.b24.ziisc.services.impl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager for the service's TLS: delegates to the trust manager of the trust store.
 */
public class CustomTrustManager implements X509TrustManager {

	private X509TrustManager trustManager;

	public CustomTrustManager(TrustManager trustManager) {
		// The cast happens here, so a trust manager that is not an X509TrustManager fails with
		// ClassCastException at construction rather than during a handshake.
		this.trustManager = (X509TrustManager) trustManager;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		trustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		trustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return trustManager.getAcceptedIssuers();
	}
}
