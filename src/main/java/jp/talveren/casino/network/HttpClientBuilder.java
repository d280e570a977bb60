/*
 * Collects optional params and an optional pinned SSLSocketFactory through chained setters, then
 * build() assembles a DefaultHttpClient over a thread-safe connection manager. build reads both
 * fields when it is called, so pinCertificates has to come before build to take effect. Without
 * pinning, https uses SSLSocketFactory's default factory.
 */
package jp.talveren.casino.network;

import android.content.res.Resources;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * Builds the game server's Apache HttpClient: the given params, plain http, and https that either
 * trusts only the certificates of a pinned keystore or, without one, the system's trust store.
 */
public class HttpClientBuilder {
    /**
     * Null until setParams is called; build() then falls back to empty BasicHttpParams.
     */
    private HttpParams mParams;
    /**
     * Null until pinCertificates succeeds, and left unchanged if pinning throws.
     */
    private SSLSocketFactory mSslSocketFactory;

    public HttpClientBuilder setParams(HttpParams params) {
        mParams = params;
        return this;
    }

    /**
     * Trusts only the certificates in the keystore held by the raw resource (BKS on a device, the
     * platform's default type otherwise).
     */
    public HttpClientBuilder pinCertificates(Resources resources, int keystoreRawId, char[] password)
            throws IOException, NoSuchAlgorithmException, CertificateException, KeyStoreException {
        KeyStore trustStore = loadKeyStore(resources, keystoreRawId, password);
        try {
            mSslSocketFactory = new SSLSocketFactory(trustStore);
        } catch (KeyStoreException | NoSuchAlgorithmException e) {
            // The declared checked types are rethrown as they are. Any other
            // GeneralSecurityException from the factory is wrapped so that the throws clause still
            // holds.
            throw e;
        } catch (GeneralSecurityException e) {
            throw new KeyStoreException(e);
        }
        // Strict verification requires the certificate's host name to match the requested host,
        // and a wildcard covers only one label.
        mSslSocketFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        return this;
    }

    private static KeyStore loadKeyStore(Resources resources, int rawId, char[] password)
            throws IOException, NoSuchAlgorithmException, CertificateException, KeyStoreException {
        KeyStoreException failure = null;
        // Tries each type in order and returns the first one that both exists and parses the
        // stream. A parse failure records a KeyStoreException and moves on to the next type.
        for (String type : new String[] {"BKS", KeyStore.getDefaultType()}) {
            KeyStore store;
            try {
                store = KeyStore.getInstance(type);
            } catch (KeyStoreException e) {
                failure = e;
                continue;
            }
            // Reopened for each try because a failed load has already consumed part of the stream;
            // finally closes it either way.
            InputStream in = resources.openRawResource(rawId);
            try {
                store.load(in, password);
                return store;
            } catch (IOException e) {
                failure = new KeyStoreException("keystore is not " + type, e);
            } finally {
                in.close();
            }
        }
        throw failure;
    }

    public HttpClient build() {
        HttpParams params = mParams != null ? mParams : new BasicHttpParams();
        SchemeRegistry registry = new SchemeRegistry();
        // 80 and 443 are the ports used when a URL names none.
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https",
                mSslSocketFactory != null ? mSslSocketFactory : SSLSocketFactory.getSocketFactory(), 443));
        return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
    }
}
