/*
 * X509TrustManager that passes client and server certificate checks straight to a
 * PlatformTrustManager, so that class decides which chains are accepted.
 */
package com.jalvirex.adf.invocation.http;

import com.obdatro.imaster.net.PlatformTrustManager;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllManager
        implements X509TrustManager
{
    private final PlatformTrustManager platform = new PlatformTrustManager();

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        return null;
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
    {
        // No checked exception is declared here, so a rejection from the platform check must
        // surface as an unchecked exception.
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
    {
        platform.checkClientTrusted(chain, authType);
    }
}
