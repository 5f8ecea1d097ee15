/*
 * Implements HostnameVerifier with a verify method that returns true for any host name and
 * session, without reading either.
 */
package com.zenvetia.worldcard.team.Utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * A hostname verifier accepting every host. Imported by SubscriptionServiceImpl, used nowhere.
 */
public class TrustAllHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
