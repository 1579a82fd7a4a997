/*
 * Routes certificate checks to the platform's default X509 trust manager and installs an
 * SSLContext built on it as the default socket factory for HttpsURLConnection.
 * installPlatformTrust wraps one shared instance of this class in the context. Each check then
 * calls platformTrustManager(), which builds the delegate on first use from a TrustManagerFactory
 * initialised with no KeyStore and caches it in a volatile field. Server certificate rejections
 * propagate unchanged, while setup failures surface as IllegalStateException.
 */
package com.obdatro.imaster.net;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class PlatformTrustManager implements X509TrustManager {
        /**
         * Zero-length array shared by all instances and handed out by getAcceptedIssuers.
         */
        private static final X509Certificate[] acceptedIssuers = new X509Certificate[0];
        /**
         * Created on the first installPlatformTrust call and reused by later ones.
         */
        private static TrustManager[] trustManagers;
        /**
         * Volatile so that a delegate written by one thread is seen fully built by others. Two
         * threads racing on first use can each build one, and the later write replaces the
         * earlier.
         */
        private static volatile X509TrustManager platformTrustManager;

        /**
         * Reads the cache into a local once, so the fast path costs a single volatile read. On a
         * miss it keeps the first X509TrustManager that the default-algorithm factory offers.
         */
        private static X509TrustManager platformTrustManager() throws GeneralSecurityException {
            X509TrustManager tm = platformTrustManager;
            if (tm == null) {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trust store.
                tmf.init((KeyStore) null);
                for (TrustManager candidate : tmf.getTrustManagers()) {
                    if (candidate instanceof X509TrustManager) {
                        tm = (X509TrustManager) candidate;
                        break;
                    }
                }
                if (tm == null) {
                    // Thrown as a GeneralSecurityException so the callers map it to
                    // IllegalStateException like any other setup failure.
                    throw new KeyStoreException("No X509TrustManager available");
                }
                platformTrustManager = tm;
            }
            return tm;
        }

        @Override
        public void checkClientTrusted(final X509Certificate[] chain,
                final String authType) {
            try {
                platformTrustManager().checkClientTrusted(chain, authType);
            } catch (GeneralSecurityException e) {
                // Every failure here, including a rejected client certificate, surfaces unchecked
                // as IllegalStateException, because this override declares no checked exceptions.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void checkServerTrusted(final X509Certificate[] chain,
                final String authType) {
            try {
                // A CertificateException from the delegate is rethrown as is, so the TLS layer
                // sees the original rejection. It must be caught before the broader
                // GeneralSecurityException clause, of which it is a subclass.
                platformTrustManager().checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                PlatformTrustManager.<RuntimeException>rethrow(e);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void rethrow(Throwable t) throws T {
            throw (T) t;
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return acceptedIssuers;
        }

    /**
     * Sets the default socket factory for HttpsURLConnection instances created after this call.
     */
    public static void installPlatformTrust() {
        if (trustManagers == null) {
            trustManagers = new TrustManager[]{new PlatformTrustManager()};
        }

        SSLContext sslContext= null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }
}
