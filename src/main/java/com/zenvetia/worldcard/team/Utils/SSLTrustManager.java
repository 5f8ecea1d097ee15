/*
 * Implements X509TrustManager with both checks returning without throwing.
 */
package com.zenvetia.worldcard.team.Utils;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * A trust manager accepting every certificate. Only SubscriptionServiceImpl's
 * createSSLSocketFactory builds one, and nothing calls that method.
 */
public class SSLTrustManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // An empty array rather than null, as the interface requires a non-null result.
        return new X509Certificate[0];
    }
}
