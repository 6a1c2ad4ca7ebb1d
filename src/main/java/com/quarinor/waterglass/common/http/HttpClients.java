/*
 * Builds the app's OkHttp clients lazily. The nested holder class is loaded on the first call to
 * getClient or getLongClient, and its static fields then run in declaration order: the shared disk
 * cache first, then three clients that all use it. The default and long clients differ only in
 * their 3000 ms versus 6000 ms connect, write and read timeouts. Both pass the builder through
 * ServerSetting.apply, then limit TLS trust to a key store holding one certificate embedded as PEM
 * text, through loadTrustManagers and createSocketFactory.
 */
package com.quarinor.waterglass.common.http;

import com.quarinor.library.util.ServerSetting;
import com.quarinor.waterglass.HomeApplication;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import okio.Buffer;

public class HttpClients {
    /**
     * 存放http client 的holder
     * 使用holder的原因,是为了让holder在HttpClients使用的时候才被加载
     */
    private static class ClientHolder {
        // one cache for the three clients, as two caches on one directory would both write its journal
        private static final Cache sharedCache = new Cache(HomeApplication.getInstance().getCacheDir(), 1024 * 1024 * 20);
        /**
         * Field order matters here: sharedCache is declared above, so it is already set when these
         * initializers hand it to the builders; declared below, it would still read as null at
         * that point.
         */
        private static final OkHttpClient basicClient = createBasicClient();
        private static final OkHttpClient client = createClient();
        private static final OkHttpClient longClient = createLongClient();

        /**
         * Initialises a TLS context with no key managers, the given trust managers and a fresh
         * SecureRandom, and returns its socket factory. On any failure it prints the stack trace
         * and returns null instead of throwing.
         */
        public static SSLSocketFactory createSocketFactory(TrustManager[] trustAllCerts) {
            SSLSocketFactory sslSocketFactory = null;
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustAllCerts, new SecureRandom());
                sslSocketFactory = sslContext.getSocketFactory();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return sslSocketFactory;
        }

        /**
         * Default client: 3000 ms for each of connect, write and read, retry on connection
         * failure, and the shared cache. Its socket factory is built from the trust managers that
         * loadTrustManagers returns, and the first of them is cast to X509TrustManager because
         * OkHttp's sslSocketFactory overload takes one alongside the factory.
         */
        public static OkHttpClient createClient() {
            TrustManager[] trustAllCerts = null;

            try {
                trustAllCerts = loadTrustManagers();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ServerSetting.apply(new OkHttpClient.Builder())
                    .retryOnConnectionFailure(true)
                    .cache(sharedCache)
                    .connectTimeout(3000, TimeUnit.MILLISECONDS)
                    .writeTimeout(3000, TimeUnit.MILLISECONDS)
                    .readTimeout(3000, TimeUnit.MILLISECONDS)
                    .sslSocketFactory(createSocketFactory(trustAllCerts), (X509TrustManager) trustAllCerts[0])
                    .build();

        }

        /**
         * Differs from createClient only in its 6000 ms timeouts. It calls loadTrustManagers
         * again, so each client gets its own trust manager array built from the same certificate
         * text.
         */
        public static OkHttpClient createLongClient() {
            TrustManager[] trustAllCerts = null;

            try {
                trustAllCerts = loadTrustManagers();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ServerSetting.apply(new OkHttpClient.Builder())
                    .retryOnConnectionFailure(true)
                    .cache(sharedCache)
                    .connectTimeout(6000, TimeUnit.MILLISECONDS)
                    .writeTimeout(6000, TimeUnit.MILLISECONDS)
                    .readTimeout(6000, TimeUnit.MILLISECONDS)
                    .sslSocketFactory(createSocketFactory(trustAllCerts), (X509TrustManager) trustAllCerts[0])
                    .build();

        }

        /**
         * Turns the PEM text below into a trust manager array. The text is written to an okio
         * Buffer and read back as a stream, then parsed as one X.509 certificate. That certificate
         * is stored under an alias in an empty key store of the platform default type, and a
         * default-algorithm TrustManagerFactory is initialised from that store. Any failure is
         * printed, and the method then returns null.
         */
        public static TrustManager[] loadTrustManagers() {
            TrustManager[] trustAllCerts = null;

            String crt = "-----BEGIN CERTIFICATE-----\n"
                    + "MIIHAzCCBeugAwIBAgIQdSfD98MlqmJlqGAwP0QbRTANBgkqhkiG9w0BAQsFADB+\n"
                    + "MQswCQYDVQQGEwJVUzEdMBsGA1UEChMUU3ltYW50ZWMgQ29ycG9yYXRpb24xHzAd\n"
                    + "BgNVBAsTFlN5bWFudGVjIFRydXN0IE5ldHdvcmsxLzAtBgNVBAMTJlN5bWFudGVj\n"
                    + "IENsYXNzIDMgU2VjdXJlIFNlcnZlciBDQSAtIEc0MB4XDTE3MDczMTAwMDAwMFoX\n"
                    + "DTIwMDczMDIzNTk1OVowgZAxCzAJBgNVBAYTAkNOMQ8wDQYDVQQIDAbkuIrmtbcx\n"
                    + "DzANBgNVBAcMBuS4iua1tzEzMDEGA1UECgwq5LiK5rW35paQ6K6v5pWw5o2u6YCa\n"
                    + "5L+h5oqA5pyv5pyJ6ZmQ5YWs5Y+4MRIwEAYDVQQLDAnmioDmnK/pg6gxFjAUBgNV\n"
                    + "BAMMDSoucGhpY29tbS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIB\n"
                    + "AQCpxOcJiYn7ug7G3Hq/h8cdUgg79AsNd+mqsGYk46EOj4JSQp43YBXdI3K7ST+s\n"
                    + "c3Im9uk5HixTEVDNhNaDbz5EFN93NnGCYSI3rXzdKQ/8dEyHxWfkvBpyTVGLmT9W\n"
                    + "RaXdUYsFojD4JbvCYW2SBXSLI+vNXRH5chvlMDZq6WoX8oP4JhOnqnrXMBuYQkXC\n"
                    + "cni1EwBPrabHFbtf78Q3bp7ea2bMkz+NpKB/V79tCOrlovamtR0n4Z4PqQXM3f4C\n"
                    + "I3afdVV+nfopVQIyFDKf45vJhFD7r4IPy3mFyuX49ikax3KwuaBwBnr2vKJZpI49\n"
                    + "3YEdAvMYqgtLWMoJprjorrk1AgMBAAGjggNoMIIDZDAlBgNVHREEHjAcgg0qLnBo\n"
                    + "aWNvbW0uY29tggtwaGljb21tLmNvbTAJBgNVHRMEAjAAMA4GA1UdDwEB/wQEAwIF\n"
                    + "oDArBgNVHR8EJDAiMCCgHqAchhpodHRwOi8vc3Muc3ltY2IuY29tL3NzLmNybDBh\n"
                    + "BgNVHSAEWjBYMFYGBmeBDAECAjBMMCMGCCsGAQUFBwIBFhdodHRwczovL2Quc3lt\n"
                    + "Y2IuY29tL2NwczAlBggrBgEFBQcCAjAZDBdodHRwczovL2Quc3ltY2IuY29tL3Jw\n"
                    + "YTAdBgNVHSUEFjAUBggrBgEFBQcDAQYIKwYBBQUHAwIwHwYDVR0jBBgwFoAUX2DP\n"
                    + "YZBV34RDFIpgKrL1evRDGO8wVwYIKwYBBQUHAQEESzBJMB8GCCsGAQUFBzABhhNo\n"
                    + "dHRwOi8vc3Muc3ltY2QuY29tMCYGCCsGAQUFBzAChhpodHRwOi8vc3Muc3ltY2Iu\n"
                    + "Y29tL3NzLmNydDCCAfUGCisGAQQB1nkCBAIEggHlBIIB4QHfAHYA3esdK3oNT6Yg\n"
                    + "i4GtgWhwfi6OnQHVXIiNPRHEzbbsvswAAAFdlmPatAAABAMARzBFAiEAy3NnACn7\n"
                    + "LnSxx+nIy6UIpMnYBuOVva6DzQkSp+baaN8CIGr4pIr1gEV1Pe9J4Bpq3l1cL2SX\n"
                    + "cfzb3wacBaTNsM8PAHYApLkJkLQYWBSHuxOizGdwCjw1mAT5G9+443fNDsgN3BAA\n"
                    + "AAFdlmPa2QAABAMARzBFAiEA7oCAe2Dl/3dTFDx8n/GfadK+CdEfeO1dYOrTOabn\n"
                    + "7w4CIBdurjzxOGmOpTK3c/vg6E1/IHWU6+nOGiLp60+JlxlVAHUA7ku9t3XOYLrh\n"
                    + "Qmkfq+GeZqMPfl+wctiDAMR7iXqo/csAAAFdlmPa7wAABAMARjBEAiB0aP8NaB+9\n"
                    + "TYBj6kItWwpf/jwoLVnq5yDPPWUnSkPpnQIgPE3MxU81lQwyPLr2WwrKswb8mVuc\n"
                    + "AoHFE+3tyGyYQ18AdgC8eOHfxfY8aEZJM02hD6FfCXlpIAnAgbTz9pF/Ptm4pQAA\n"
                    + "AV2WY9unAAAEAwBHMEUCIBPMbDD1DQScvijRThaz3t0MLDD0/eof3AVV2FkgCSir\n"
                    + "AiEA17x+7rFE0gdjl9lxcTaFogJvLnea1bxzbgC68SjDWI4wDQYJKoZIhvcNAQEL\n"
                    + "BQADggEBAFULXBM5aSIMyi1t/rz0iAnB7Ti0a1ZpVylo3E9MSB/SXyBftbvk6Gg1\n"
                    + "eJdDR/JxtMYfQn5XEwRDoNb19srERnWpCyMxtlvXJqMfUmjSCwYlk1ZsE6X8PAQP\n"
                    + "EIAaYPaRuzjPFIeqT96kT3cm0FdPsy5MdzKLYKGoaMB6LiFgpRaO8NIbrLfNs4T1\n"
                    + "KvGfgBC2NH8rFWTsvuA8Y7qr56w6nNb+ThqW7WykFipu6z1J4M8XpvgVw7LJHkQd\n"
                    + "4yAkGvK0f/i+vKM2XGA3tdteEKLjHWusfPKzCTk/EKUsoPRkTXFNxIOXx3GIoisP\n"
                    + "JB/lOiE4wvm4M+NRBAjf/QeMQqkFX5Y=\n"
                    + "-----END CERTIFICATE-----";

            // The Buffer holds the string as UTF-8 bytes, so CertificateFactory can read it
            // through an InputStream.
            Buffer buf = new Buffer()
                    .writeUtf8(crt);

            InputStream inputStream;
            inputStream = buf.inputStream();

            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) makes an empty in-memory key store; setCertificateEntry throws if the
                // store was never loaded.
                keyStore.load(null);

                int index = 0;
                // generateCertificate reads only the first certificate from the stream; the alias
                // is index 0 written as the text "0".
                keyStore.setCertificateEntry(Integer.toString(index), certificateFactory.generateCertificate(inputStream));

                // The stream is closed only after parsing, and a close failure is ignored, since
                // the bytes already sit in the in-memory buffer.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {

                    }
                }


                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keyStore);
                // Trust managers from this factory accept server chains that lead to the
                // certificates in keyStore, which here is the single entry above.
                trustAllCerts = trustManagerFactory.getTrustManagers();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return trustAllCerts;
        }

        /**
         * 创建基础http client
         *
         * @return 一个基础http client
         */
        private static OkHttpClient createBasicClient() {

            // Same retry setting, cache and 3000 ms timeouts as createClient, but with no
            // sslSocketFactory call, so TLS uses OkHttp's default platform trust.
            return ServerSetting.apply(new OkHttpClient.Builder()).retryOnConnectionFailure(true).cache(sharedCache)
                    .connectTimeout(3000, TimeUnit.MILLISECONDS)
                    .writeTimeout(3000, TimeUnit.MILLISECONDS)
                    .readTimeout(3000, TimeUnit.MILLISECONDS)
                    .build();
        }
    }


    /**
     * 获取一个默认http client
     */
    public static OkHttpClient getClient() {
        // The first access here loads ClientHolder, which builds all three clients together; later
        // calls return the same instance.
        return ClientHolder.client;
    }

    public static OkHttpClient getLongClient() {
        // Returns the 6000 ms client; it comes from the same holder, so it is built at the same
        // moment as the default client.
        return ClientHolder.longClient;
    }

}
