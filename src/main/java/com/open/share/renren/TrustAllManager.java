/*
 * Trust manager that passes every certificate check to the platform's default X509 trust manager.
 * The delegate is looked up once, in the constructor. It also keeps a reference to the
 * TrustAllSSLSocketFactory that creates it.
 */
package com.open.share.renren;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager
  implements X509TrustManager
{
  final TrustAllSSLSocketFactory socketFactory;
  private final X509TrustManager defaultTrustManager;

  TrustAllManager(TrustAllSSLSocketFactory paramTrustAllSSLSocketFactory)
  {
    this.socketFactory = paramTrustAllSSLSocketFactory;
    this.defaultTrustManager = loadDefaultTrustManager();
  }

  /**
   * Initializing with a null KeyStore loads the system default trust store. The first
   * X509TrustManager among the returned managers is used.
   */
  private static X509TrustManager loadDefaultTrustManager()
  {
    try
    {
      TrustManagerFactory localTrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      localTrustManagerFactory.init((KeyStore)null);
      for (TrustManager localTrustManager : localTrustManagerFactory.getTrustManagers())
      {
        if (localTrustManager instanceof X509TrustManager)
          return (X509TrustManager)localTrustManager;
      }
    }
    catch (GeneralSecurityException localGeneralSecurityException)
    {
      // A setup failure, or a factory with no X509 manager, throws IllegalStateException, so
      // constructing this class fails too.
      throw new IllegalStateException(localGeneralSecurityException);
    }
    throw new IllegalStateException("No X509TrustManager available");
  }

  @Override
  public void checkClientTrusted(X509Certificate[] paramArrayOfX509Certificate, String paramString)
    throws CertificateException
  {
    this.defaultTrustManager.checkClientTrusted(paramArrayOfX509Certificate, paramString);
  }

  @Override
  public void checkServerTrusted(X509Certificate[] paramArrayOfX509Certificate, String paramString)
    throws CertificateException
  {
    // A chain the default manager rejects throws CertificateException, which aborts the TLS
    // handshake.
    this.defaultTrustManager.checkServerTrusted(paramArrayOfX509Certificate, paramString);
  }

  @Override
  public X509Certificate[] getAcceptedIssuers()
  {
    // The accepted issuers are those of the system trust store.
    return this.defaultTrustManager.getAcceptedIssuers();
  }
}
