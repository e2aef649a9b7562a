/*
 * Passes every certificate check to the platform's default X509 trust manager, so
 * TlsSocketFactory's sockets accept the chains the system trust store accepts. The constructor
 * finds that manager once, and each check method forwards the chain and auth type unchanged. A
 * CertificateException from the delegate propagates to the TLS handshake.
 */
package com.open.share.util;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 使用系统默认信任库校验证书
 */
class SystemTrustManager implements X509TrustManager {
    private final TlsSocketFactory factory;

    private final X509TrustManager systemTrustManager;

    SystemTrustManager(TlsSocketFactory tlsSocketFactory) throws NoSuchAlgorithmException, KeyStoreException {
        factory = tlsSocketFactory;

        TrustManagerFactory trustManagerFactory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the system's default trusted certificates.
        trustManagerFactory.init((KeyStore) null);
        X509TrustManager found = null;
        // The first X509TrustManager returned is used; when none is present the constructor throws
        // KeyStoreException, which TlsSocketFactory's constructor declares.
        for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        if (found == null) {
            throw new KeyStoreException("No X509TrustManager available");
        }
        systemTrustManager = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException
    {
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException
    {
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        return systemTrustManager.getAcceptedIssuers();
    }
}
