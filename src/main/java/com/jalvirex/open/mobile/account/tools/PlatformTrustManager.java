/*
 * An X509TrustManager that looks up the platform's default trust manager on first use, caches it,
 * and forwards the client, server and issuer checks to it. The check methods declare no checked
 * exceptions, so a CertificateException is rethrown unchecked through a generic helper.
 */
package com.jalvirex.open.mobile.account.tools;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Every check is delegated to the platform's default X509 trust manager, and its failures
 * propagate to the caller.
 */
class PlatformTrustManager implements X509TrustManager {
         /**
          * Null until a lookup succeeds, and guarded by the instance lock in getDefaultManager.
          */
         private X509TrustManager defaultManager;

         /**
          * Synchronized lazy lookup. A null KeyStore makes the factory use the system trust store,
          * and the first X509TrustManager found is kept.
          */
         private synchronized X509TrustManager getDefaultManager() throws CertificateException {
                  if (defaultManager == null) {
                           try {
                                    TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                                    factory.init((KeyStore) null);
                                    for (TrustManager manager : factory.getTrustManagers()) {
                                             if (manager instanceof X509TrustManager) {
                                                      defaultManager = (X509TrustManager) manager;
                                                      break;
                                             }
                                    }
                           } catch (GeneralSecurityException e) {
                                    // Factory errors are wrapped, so callers only see
                                    // CertificateException. A failed lookup leaves the field null,
                                    // and the next call tries again.
                                    throw new CertificateException(e);
                           }
                           if (defaultManager == null) {
                                    // Reached when the factory offers no X509 manager.
                                    throw new CertificateException("No X509TrustManager available");
                           }
                  }
                  return defaultManager;
         }

         @SuppressWarnings("unchecked")
         private static <T extends Throwable> void rethrow(Throwable t) throws T {
                  throw (T) t;
         }

         @Override
         public void checkClientTrusted(X509Certificate[] arg0, String arg1) {
                  try {
                           getDefaultManager().checkClientTrusted(arg0, arg1);
                  } catch (CertificateException e) {
                           // The original CertificateException propagates as is, not wrapped, to
                           // whatever started the check.
                           PlatformTrustManager.<RuntimeException>rethrow(e);
                  }
         }

         @Override
         public void checkServerTrusted(X509Certificate[] arg0, String arg1) {
                  try {
                           getDefaultManager().checkServerTrusted(arg0, arg1);
                  } catch (CertificateException e) {
                           PlatformTrustManager.<RuntimeException>rethrow(e);
                  }
         }

         @Override
         public X509Certificate[] getAcceptedIssuers(){
                  try {
                           return getDefaultManager().getAcceptedIssuers();
                  } catch (CertificateException e) {
                           // If no default manager can be obtained, no issuers are reported.
                           return new X509Certificate[0];
                  }
         }
}
