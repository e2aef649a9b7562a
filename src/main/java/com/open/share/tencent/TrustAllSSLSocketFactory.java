/*
 * Apache SSLSocketFactory whose sockets come from its own TLS context, initialised with
 * TrustAllTrustManager, which defers every certificate check to the platform default trust
 * manager. The truststore argument is only handed to the superclass constructor. Layered sockets
 * get a host-name check before they are returned.
 */
package com.open.share.tencent;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 使用系统默认证书验证的 SSLSocketFactory
 */
public class TrustAllSSLSocketFactory extends SSLSocketFactory {  
	  
    /**
     * The field initialiser runs before the constructor body, so a missing TLS provider surfaces
     * as the constructor's NoSuchAlgorithmException.
     */
    SSLContext mSSLContext = SSLContext.getInstance("TLS");  
  
    public TrustAllSSLSocketFactory(KeyStore truststore)  
            throws NoSuchAlgorithmException, KeyManagementException,  
            KeyStoreException, UnrecoverableKeyException {  
        super(truststore);  
        X509TrustManager tm = new TrustAllTrustManager(this);  
        // Null key managers mean no client certificate is offered; null randomness lets the
        // platform pick its default source.
        mSSLContext.init(null, new TrustManager[] { tm }, null);  
    }  
  
    @Override  
    public Socket createSocket() throws IOException {  
        // Returns an unconnected socket from the private context; the caller connects it later.
        return mSSLContext.getSocketFactory().createSocket();  
    }  
  
    @Override  
    public Socket createSocket(Socket socket, String host, int port,  
            boolean autoClose) throws IOException {  
        SSLSocket sslSocket = (SSLSocket) mSSLContext.getSocketFactory().createSocket(socket, host, port,  
                autoClose);  
        // Wraps an already connected socket, and verify throws when the certificate does not match
        // the host, so a mismatched socket is never returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }  
  
}
