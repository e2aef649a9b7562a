/*
 * Apache HttpClient socket factory whose sockets come from its own TLS SSLContext rather than from
 * the setup that the keyStore passed to super configures. The context is initialised with
 * SystemTrustManager and null key managers and random source, so both createSocket overloads
 * verify servers against system trust.
 */
package com.open.share.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
	
    /**
     * Initialised after super() returns and before the constructor body, so it exists when init
     * runs; getInstance may throw NoSuchAlgorithmException, which the constructor declares.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TlsSocketFactory(KeyStore keyStore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(keyStore);

        TrustManager tm = new SystemTrustManager(this);


        sslContext.init(null, new TrustManager[] {tm}, null);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    /**
     * Layers TLS over an existing connected socket; autoClose decides whether closing the TLS
     * socket also closes the underlying one.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }
}
