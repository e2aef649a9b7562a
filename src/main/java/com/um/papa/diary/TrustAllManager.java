/*
 * Wraps the platform's default X509 trust manager and forwards every check to it, so certificates
 * are judged against the system trust store. The constructor asks a TrustManagerFactory,
 * initialised with a null KeyStore, for its managers and keeps the first X509 one. It throws
 * KeyStoreException when there is none. owner holds the TrustAllSocketFactory that created it.
 */
package com.um.papa.diary;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {
	final TrustAllSocketFactory owner;

	// The platform's default trust manager, which performs the actual checks
	private final X509TrustManager platformManager;

	TrustAllManager(TrustAllSocketFactory trustAllSocketFactory) throws NoSuchAlgorithmException, KeyStoreException {
		owner = trustAllSocketFactory;

		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory use the system default trust store.
		factory.init((KeyStore) null);
		X509TrustManager found = null;
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				found = (X509TrustManager) manager;
				break;
			}
		}
		if (found == null) {
			throw new KeyStoreException("No X509TrustManager available");
		}
		platformManager = found;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		platformManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// A chain the platform rejects throws CertificateException, which aborts the TLS
		// handshake.
		platformManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return platformManager.getAcceptedIssuers();
	}
}
