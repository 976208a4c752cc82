/*
 * Builds OkHttp clients that share one TLS setup. initTls reads the bundled ca.crt asset, turns it
 * into a trust manager, combines that with the platform trust manager and keeps the resulting
 * socket factory. newClientBuilder applies that pair whenever both parts exist, and getClient and
 * getInterceptedClient build on it with 10-second connect, write and read timeouts. initTls has to
 * run before the first client is built, because both clients are cached after they are first
 * created.
 */
package com.lanvevo.android.util;

import android.content.Context;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Singleton that builds OkHttp clients trusting both the platform CAs and the bundled ca.crt, once
 * initTls has run.
 */
public final class HttpClientFactory {

	/**
	 * Added to the cached base client; it has no delegate, so it only passes requests on.
	 */
	private CustomInterceptor interceptor;
	
	private OkHttpClient client;
	private OkHttpClient interceptedClient;
	
    /**
     * Set only by initTls and null until then; newClientBuilder requires both this and
     * trustManager.
     */
    private SSLSocketFactory socketFactory;
    private X509TrustManager trustManager;

    public OkHttpClient.Builder newClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Without a successful initTls the builder uses OkHttp's default TLS setup.
        if (socketFactory != null && trustManager != null) {
            builder.sslSocketFactory(socketFactory, trustManager);
        }
        return builder;
    }

	/**
	 * Built lazily on first use and then reused, so it keeps whatever TLS settings existed at that
	 * moment.
	 */
	public OkHttpClient getClient() {
		if (client == null) {
			client = newClientBuilder().
					connectTimeout(10_000, TimeUnit.MILLISECONDS).
					writeTimeout(10_000, TimeUnit.MILLISECONDS).
					readTimeout(10_000, TimeUnit.MILLISECONDS).
					build();
		}
		return client;
	}
	
	public OkHttpClient getInterceptedClient(Interceptor delegate) {
		// The base client is built once; each call gets a derived client with its own interceptor
		// and delegate, sharing the base client's connection pool and dispatcher.
		if (interceptedClient == null) {
			interceptor = new CustomInterceptor();
			interceptedClient = HttpClientFactory.getInstance().newClientBuilder().
					connectTimeout(10_000, TimeUnit.MILLISECONDS).
					writeTimeout(10_000, TimeUnit.MILLISECONDS).
					readTimeout(10_000, TimeUnit.MILLISECONDS).
					addInterceptor(interceptor).
					build();
		}
		// The per-call interceptor runs after the base client's pass-through one; with a null
		// delegate it also just proceeds.
		CustomInterceptor own = new CustomInterceptor();
		own.setDelegate(delegate);
		return interceptedClient.newBuilder().addInterceptor(own).build();
	}
    
    public static HttpClientFactory getInstance() {
    	return InstanceHolder.instance;
    }
    
    private static class InstanceHolder {
    	private static final HttpClientFactory instance;
    	
    	static {
    		instance = new HttpClientFactory();
    	}
    }
    
    private HttpClientFactory() {}
    
    /**
     * A missing or unreadable asset is printed and ignored, which leaves the default TLS setup in
     * place; a certificate or TLS failure is rethrown as an unchecked RuntimeException.
     */
    public void initTls(Context context) {
        InputStream inStream = null;
        try {
            inStream = context.getAssets().open("ca.crt");//这里导人SSL证书文件
            try {
                this.trustManager = withPlatformTrust(createTrustManager(inStream));

                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Only trust managers are supplied; null key managers and a null random source
                // leave the SSLContext defaults for those.
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                socketFactory = sslContext.getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new RuntimeException(e);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private class CustomInterceptor implements Interceptor {
    	private Interceptor delegate;
    	public void setDelegate(Interceptor interceptor) {
    		this.delegate = interceptor;
    	}
		@Override
		public Response intercept(Interceptor.Chain chain) throws IOException {
			// Hands the whole chain to the delegate when one is set, which must then proceed
			// itself or return its own response.
			return delegate != null ? delegate.intercept(chain) : chain.proceed(chain.request());
		}
    }

    /**
     * Parses every certificate in the stream, stores each in an empty key store under the aliases
     * "0", "1" and so on, and builds a trust manager from that store. An empty stream raises
     * IllegalArgumentException, and a factory that returns anything other than exactly one
     * X509TrustManager raises IllegalStateException.
     */
    private X509TrustManager createTrustManager(InputStream in) throws GeneralSecurityException {
        Collection<? extends Certificate> certificates = CertificateFactory.getInstance("X.509")
                .generateCertificates(in);
        if (certificates.isEmpty()) {
            throw new IllegalArgumentException("expected non-empty set of trusted certificates");
        }

        // Put the certificates a key store.
        char[] password = "password".toCharArray();
        KeyStore keyStore = createKeyStore(password);
        int index = 0;
        for (Certificate certificate : certificates) {
            String certificateAlias = Integer.toString(index++);
            keyStore.setCertificateEntry(certificateAlias, certificate);
        }

        // Use it to build an X509 trust manager.
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory
                .getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, password);
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory
                .getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:"
                    + Arrays.toString(trustManagers));
        }
        return (X509TrustManager) trustManagers[0];
    }

    private KeyStore createKeyStore(char[] password) throws GeneralSecurityException {
        // Create a key store.
        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading from a null stream initializes an empty store; an IOException there is
            // reported as an AssertionError.
            keyStore.load(null, password);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return keyStore;
    }

    /**
     * Combines the platform's default X509 trust manager with own; if the platform offers none,
     * own is returned as is.
     */
    private X509TrustManager withPlatformTrust(final X509TrustManager own) throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        for (TrustManager candidate : factory.getTrustManagers()) {
            if (candidate instanceof X509TrustManager) {
                found = (X509TrustManager) candidate;
                break;
            }
        }
        if (found == null) {
            return own;
        }
        final X509TrustManager platform = found;
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // Client chains are checked by own alone.
                own.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // A server chain is accepted when the platform trusts it, or otherwise when own
                // does; if both reject it, own's exception is thrown.
                try {
                    platform.checkServerTrusted(chain, authType);
                } catch (CertificateException e) {
                    own.checkServerTrusted(chain, authType);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // Platform issuers come first, then own's; e.g. 3 and 1 issuers give an array of
                // 4.
                X509Certificate[] first = platform.getAcceptedIssuers();
                X509Certificate[] second = own.getAcceptedIssuers();
                X509Certificate[] all = Arrays.copyOf(first, first.length + second.length);
                System.arraycopy(second, 0, all, first.length, second.length);
                return all;
            }
        };
    }
}
