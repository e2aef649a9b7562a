/*
 * SSLSocketFactory for the Apache HTTP library whose sockets come from its own TLS SSLContext.
 * That context is initialized with a single TrustAllManager, so certificate checks go through that
 * manager. The superclass is still built from the given KeyStore and supplies the hostname
 * verifier used on layered sockets.
 */
package com.open.share.renren;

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

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSSLSocketFactory extends SSLSocketFactory
{
  /**
   * The field initializer runs before the constructor body, so the context already exists when
   * init is called. Its NoSuchAlgorithmException is covered by the constructor's throws clause.
   */
  SSLContext sslContext = SSLContext.getInstance("TLS");

  public TrustAllSSLSocketFactory(KeyStore paramKeyStore)
    throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
  {
    super(paramKeyStore);
    TrustManager[] arrayOfTrustManager = new TrustManager[1];
    arrayOfTrustManager[0] = new TrustAllManager(this);
    // Null key managers mean no client certificate is offered, and a null SecureRandom selects the
    // default source.
    this.sslContext.init(null, arrayOfTrustManager, null);
  }

  @Override
  public Socket createSocket()
    throws IOException
  {
    return this.sslContext.getSocketFactory().createSocket();
  }

  @Override
  public Socket createSocket(Socket paramSocket, String paramString, int paramInt, boolean paramBoolean)
    throws IOException
  {
    // Layers TLS over an already connected socket. The requested host name is then checked, and a
    // mismatch throws IOException before the socket is returned.
    Socket localSocket = this.sslContext.getSocketFactory().createSocket(paramSocket, paramString, paramInt, paramBoolean);
    if (localSocket instanceof SSLSocket)
      getHostnameVerifier().verify(paramString, (SSLSocket)localSocket);
    return localSocket;
  }
}
