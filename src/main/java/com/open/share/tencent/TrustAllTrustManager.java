/*
 * X509 trust manager that forwards client checks, server checks and the accepted-issuer list to
 * the platform default trust manager, which it looks up once when constructed. A factory reference
 * is kept but none of these methods read it. When no default X509 manager is found, construction
 * fails with IllegalStateException, and so does building the socket factory.
 */
package com.open.share.tencent;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TrustManager
 */
class TrustAllTrustManager implements X509TrustManager {

    /**
     * Stored from the constructor; no method here reads it.
     */
    final TrustAllSSLSocketFactory factory;
    private final X509TrustManager delegate;
    TrustAllTrustManager(TrustAllSSLSocketFactory factory) {
        this.factory = factory;
        this.delegate = defaultTrustManager();
    }
    /**
     * Initialising with a null KeyStore makes the factory use the system's default certificate
     * store.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            // The first X509TrustManager among the returned managers is taken; any others are
            // ignored.
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            // Checked security errors become unchecked, so the constructor needs no throws clause.
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    } 
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        // A chain the default store rejects throws CertificateException here, which aborts the TLS
        // handshake.
        delegate.checkServerTrusted(chain, authType);
    } 
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }

}
