/*
 * Opens HTTPS connections for GET and POST requests, trying each proxy the default ProxySelector
 * offers until one connection both connects and passes a pin check on the server's leaf
 * certificate, and keeps that connection so its body can be read. get and post call
 * openConnection, which sets timeouts, headers and method, connects, then runs validateChain; a
 * POST body is written only after the check passes. The outcome lives in one shared response-code
 * holder: the HTTP status on success, or a negative code set by validateChain, the pin checks or
 * handleConnectionError. The holder starts at -2 and is not reset between calls.
 */
package app.network;

import com.tortazo.threatmetrix.rl.TMXProfilingConnectionsInterface;
import com.tortazo.threatmetrix.rl.tmxprofilingconnections.TMXProfilingConnections;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.cert.CRLException;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * HTTPS client that checks the server's leaf certificate against pinned
 * certificate hashes and public key hashes.
 */
public class TlsPinnedClient {
    static final int SHA256_HASH_HEX_LENGTH = 64;
    /**
     * Static final and set to false in the static block, so socketFactory is always null and
     * connections keep the platform's default SSL socket factory.
     */
    private static final boolean useCustomSocketFactory;

    /**
     * Connection from the last successful get or post; getInputStream reads from it and disconnect
     * closes and clears it.
     */
    private HttpsURLConnection activeConnection;

    // Shared state values, set during class initialization.
    public static int flowState;

    private static String logTag;

    /**
     * Hashes compared against the hash of the leaf certificate's full encoding; null skips the
     * certificate-pin check.
     */
    @Nullable
    private byte[][] certificatePins;

    /**
     * Hashes compared against the hash of the leaf's encoded public key; null skips that check,
     * and if both pin arrays are null validateChain accepts any server.
     */
    @Nullable
    private byte[][] publicKeyPins;

    public static int flowMarker;

    /**
     * Shared result holder starting at -2; success stores the HTTP status, failures store negative
     * codes such as -3 for an unknown host, -4 for a timeout and -6 for a pin mismatch.
     */
    private final TMXProfilingConnectionsInterface.TMXHttpResponseCode responseCode = new TMXProfilingConnectionsInterface.TMXHttpResponseCode(-2);

    private final int timeoutMillis;

    /**
     * Headers accumulate across addHeaders calls and are applied to every later connection; a
     * repeated key keeps the latest value.
     */
    @Nonnull
    private final Map<String, String> requestHeaders = new HashMap<>();

    /**
     * URL of the connection kept by the last successful open, read by getHost and getUrl.
     */
    private URL lastUrl;

    private final PinnedSocketFactory socketFactory;

    public TlsPinnedClient(@Nullable byte[][] certificatePins, @Nullable byte[][] publicKeyPins, int timeoutMillis) {
        this.certificatePins = certificatePins;
        this.publicKeyPins = publicKeyPins;
        this.timeoutMillis = timeoutMillis;
        this.lastUrl = null;
        this.activeConnection = null;
        this.socketFactory = useCustomSocketFactory ? new PinnedSocketFactory() : null;
    }

    static {
        // Assigns fixed values to the shared flow fields here and in DiagnosticLog before the log
        // tag is derived.
        DiagnosticLog.flowState = 6784;
        flowState = 6912;
        DiagnosticLog.flowMarker = 4146;
        flowMarker = 6959;
        logTag = DiagnosticLog.tagFor(TlsPinnedClient.class);
        useCustomSocketFactory = false;
    }

    @Nullable
    String getHost() {
        return (lastUrl != null) ? lastUrl.getHost() : null;
    }

    @Nullable
    InputStream getInputStream() throws IOException {
        // Null until a get or post keeps a connection, and null again after disconnect.
        if (activeConnection == null) return null;
        return activeConnection.getInputStream();
    }

    @Nullable
    String getUrl() {
        return lastUrl != null ? lastUrl.toString() : null;
    }

    void disconnect() {
        if (activeConnection != null) {
            activeConnection.disconnect();
            // Clearing the field makes getInputStream return null and keeps a second disconnect
            // from touching the closed connection.
            activeConnection = null;
        }
    }

    TMXProfilingConnectionsInterface.TMXHttpResponseCode getResponseCode() {
        return responseCode;
    }

    void addHeaders(@Nonnull Map<String, String> headers) {
        requestHeaders.putAll(headers);
    }


    int post(String url, byte[] payloadByteArray) {
        // When openConnection returns a connection, any payload has already been written, so only
        // the status remains to be read here.
        HttpsURLConnection connection = openConnection(url, payloadByteArray, true);
        if (connection != null) {
            lastUrl = connection.getURL();
            activeConnection = connection;

            try {
                int statusCode = connection.getResponseCode();
                responseCode.setHttpResponseCode(statusCode);
                return statusCode;
            } catch (IOException e) {
                DiagnosticLog.log(logTag, DiagnosticLog.decode(""), e);
                // If reading the status fails, the error is mapped to a negative code and that
                // code is returned below.
                handleConnectionError(e);
            }
        }

        // Reached when openConnection returned null or the status read failed; returns whatever
        // code those paths left, e.g. -6 after every proxy failed the pin check.
        return responseCode.getHttpResponseCode();
    }

    /**
     * @param url get URL
     * @return HTTP response code
     */
    int get(String url) {
        HttpsURLConnection connection = openConnection(url, null, false);
        if (connection != null) {
            lastUrl = connection.getURL();
            activeConnection = connection;
            try {
                int statusCode = connection.getResponseCode();
                responseCode.setHttpResponseCode(statusCode);
                return statusCode;
            } catch (IOException ioex) {
                DiagnosticLog.log(logTag, DiagnosticLog.decode("") + url + DiagnosticLog.decode(""), ioex);
                handleConnectionError(ioex);
            }
        } else {
            DiagnosticLog.log(logTag, DiagnosticLog.decode("") + url);
        }
        return responseCode.getHttpResponseCode();
    }

    /////////////////////
    // Private Methods //
    ///////////////////

    private HttpsURLConnection openConnection(String url, byte[] payload, boolean isPost) {
        String localUrl = url;
        URL requestUrl;
        List<Proxy> proxies;
        try {
            // A non-empty URL lacking the fixed prefix gets it prepended; an empty or null URL is
            // passed on unchanged and fails in the URL constructor.
            if (Utils.isNotEmpty(url) && !url.startsWith(DiagnosticLog.decode(""))) {
                localUrl = DiagnosticLog.decode("") + url;
            }
            requestUrl = new URL(localUrl);

            ProxySelector proxySelector = ProxySelector.getDefault();
            // Without a default selector, a single direct connection is tried.
            if (proxySelector == null) {
                DiagnosticLog.Dev.debug(logTag, DiagnosticLog.decode(""));
                proxies = new ArrayList<>(1);
                proxies.add(Proxy.NO_PROXY);
            } else {
                proxies = proxySelector.select(new URI(localUrl));
            }
        } catch (MalformedURLException | URISyntaxException ex) {
            DiagnosticLog.log(logTag, DiagnosticLog.decode(""), ex);
            // A malformed URL or a denied proxy lookup sets -1 and gives up before any connection
            // is opened.
            responseCode.setHttpResponseCode(-1);
            return null;
        } catch (SecurityException se) {
            DiagnosticLog.log(logTag, DiagnosticLog.decode(""), se);
            responseCode.setHttpResponseCode(-1);
            return null;
        }

        Exception e = null;
        // Proxies are tried in order; the first connection that passes validation is returned, and
        // failing ones are disconnected before moving on.
        for (Proxy proxy : proxies) {
            HttpsURLConnection urlConnection = null;
            try {
                // Open Https Connection
                URLConnection openedConnection = requestUrl.openConnection(proxy);
                if (!(openedConnection instanceof HttpsURLConnection)) {
                    DiagnosticLog.Dev.warn(logTag, DiagnosticLog.decode("") + openedConnection.getClass().getName() + DiagnosticLog.decode(""));
                    // A non-HTTPS connection has no server certificates to check, so this proxy is
                    // skipped.
                    continue;
                }
                HttpsURLConnection connection = (HttpsURLConnection) openedConnection;

                // Set Idiosyncratic Socket Factory
                if (socketFactory != null) {
                    connection.setSSLSocketFactory(socketFactory);
                }

                connection.setConnectTimeout(timeoutMillis);
                connection.setReadTimeout(timeoutMillis);

                connection.setInstanceFollowRedirects(true);

                connection.setUseCaches(false);
                connection.setDoInput(true);

                if (isPost) {
                    connection.setRequestMethod(DiagnosticLog.decode(""));
                    connection.setDoOutput(true);
                } else {
                    connection.setRequestMethod(DiagnosticLog.decode(""));
                    connection.setDoOutput(false);
                }

                for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }

                connection.connect();
                // Failures from here on disconnect the connection.
                urlConnection = connection;

                List<Certificate> certificates = Arrays.asList(urlConnection.getServerCertificates());
                boolean hasServerCertificates = certificates != null;
                // Validation runs before the body is written, so a POST payload only reaches a
                // server whose leaf certificate passed.
                responseCode.setHttpResponseCode(validateChain(hasServerCertificates, certificates, urlConnection.getURL()));
                if (responseCode.getHttpResponseCode() != HttpsURLConnection.HTTP_OK) {
                    urlConnection.disconnect();
                    // A failed pin check moves on to the next proxy; if none passes, responseCode
                    // keeps the last validation code.
                    continue;
                }

                if (isPost && payload != null) {
                    OutputStream os = urlConnection.getOutputStream();
                    os.write(payload);
                    os.flush();
                    os.close();
                }
                return urlConnection;
            } catch (SSLPeerUnverifiedException spue) {
                DiagnosticLog.log(logTag, DiagnosticLog.decode(""), spue);
                handleConnectionError(spue);
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                return null;
            } catch (IOException ioex) {
                // Only the first recoverable failure is kept, to be mapped after all proxies have
                // failed.
                if (e == null) {
                    e = ioex;
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            } catch (SecurityException se) {
                if (e == null) {
                    e = se;
                }
                DiagnosticLog.Dev.warn(logTag, DiagnosticLog.decode("") + proxy.toString());
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            } catch (IllegalArgumentException iae) {
                if (e == null) {
                    e = iae;
                }
                DiagnosticLog.Dev.warn(logTag, DiagnosticLog.decode("") + (proxy != null ? DiagnosticLog.decode("") + proxy.toString() : DiagnosticLog.decode("")));
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            } catch (Throwable t) {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                throw t;
            }
        }

        // The recorded exception is mapped only when no proxy succeeded; its code replaces any
        // pin-check code an earlier proxy left.
        if (e != null) {
            DiagnosticLog.log(logTag, DiagnosticLog.decode("") + url, e);
            handleConnectionError(e);
        }

        return null;
    }

    private int validateChain(boolean hasServerCertificates, @Nullable List<Certificate> certChain, @Nonnull URL url) {
        int okCode = HttpsURLConnection.HTTP_OK;

        int errCode = -6;

        // With no pins configured every server is accepted.
        if (certificatePins == null && (publicKeyPins == null)) {
            return okCode;
        }

        if (!hasServerCertificates || certChain == null || certChain.isEmpty()) {
            DiagnosticLog.log(logTag, DiagnosticLog.decode(""));
            return errCode;
        }

        String hostname = url.getHost();
        // The leaf is checked only when the shared pinned hostname or this host is empty, or when
        // the two match ignoring case; any other host is accepted unchecked.
        boolean isPinnedHost = !Utils.isNotEmpty(TMXProfilingConnections.pinnedHostname) || !Utils.isNotEmpty(hostname) || hostname.equalsIgnoreCase(TMXProfilingConnections.pinnedHostname);
        if (!isPinnedHost) {
            DiagnosticLog.Dev.debug(logTag, DiagnosticLog.decode("") + hostname + DiagnosticLog.decode(""));
            // Trust the certificate.
            return okCode;
        }
        Certificate leafCert = certChain.get(0);

        // errCode stays -6 unless the public-key pin matches; with publicKeyPins null and
        // certificatePins set, -6 differs from 200, so the certificate pin decides, while with
        // both set a public-key match returns 200 and skips the certificate check.
        if (publicKeyPins != null) {
            errCode = checkPublicKeyPin(leafCert);
        }

        if (errCode != okCode) {
            if (certificatePins != null) {
                errCode = checkCertificatePin(leafCert);
            }
        }

        return errCode;
    }

    private void handleConnectionError(Exception e) {
        // Certificate and certificate-path causes are tested before the exception's own type, so
        // an SSLPeerUnverifiedException caused by a CertPathValidatorException yields -13, not -5.
        if (e.getCause() instanceof CertificateException) {
            // hasCauseOfType starts below the cause it is given, so these subtypes match only when
            // nested under the CertificateException; a cause with nothing nested maps to -7.
            if (hasCauseOfType(e.getCause(), CertificateNotYetValidException.class)) {
                responseCode.setHttpResponseCode(-10);
            } else if (hasCauseOfType(e.getCause(), CertificateExpiredException.class)) {
                responseCode.setHttpResponseCode(-9);
            } else if (hasCauseOfType(e.getCause(), CertificateEncodingException.class)) {
                responseCode.setHttpResponseCode(-8);
            } else {
                responseCode.setHttpResponseCode(-7);
            }
        } else if (e.getCause() instanceof CertPathBuilderException) {
            responseCode.setHttpResponseCode(-12);
        } else if (e.getCause() instanceof CertPathValidatorException) {
            responseCode.setHttpResponseCode(-13);
        } else if (e.getCause() instanceof CertStoreException) {
            responseCode.setHttpResponseCode(-14);
        } else if (e.getCause() instanceof CRLException) {
            responseCode.setHttpResponseCode(-15);
        } else if (e instanceof SSLPeerUnverifiedException) {
            responseCode.setHttpResponseCode(-5);
        } else if (e instanceof UnknownHostException) {
            responseCode.setHttpResponseCode(-3);
        } else if (e instanceof SocketTimeoutException) {
            responseCode.setHttpResponseCode(-4);
        } else if (responseCode.getHttpResponseCode() == -2) {
            responseCode.setHttpResponseCode(-1);
        }
    }

    private static boolean hasCauseOfType(Throwable e, Class<?> type) {
        // Walks the cause chain from e's cause downward, never testing e itself; a chain with no
        // match ends at null and returns false.
        while (true) {
            e = e.getCause();
            if (e == null) break;
            if (type.isInstance(e)) return true;
        }
        return false;
    }

    private static boolean matchesAnyPin(byte[][] pins, byte[] pinDigest) {
        if (pinDigest == null) {
            return false;
        }

        // Null or empty pins match nothing; digests compare byte by byte, so pins must be raw
        // bytes in the same form Utils.hash returns.
        if (pins != null && pins.length != 0) {
            for (byte[] pin : pins) {
                if (Arrays.equals(pinDigest, pin)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    private int checkCertificatePin(@Nonnull Certificate certificate) {
        byte[] digest;
        try {
            // Hashes the certificate's full encoding; an encoding failure returns -8, the same
            // code handleConnectionError uses for a nested CertificateEncodingException.
            digest = Utils.hash(certificate.getEncoded());
        } catch (CertificateEncodingException ceex) {
            DiagnosticLog.log(logTag, DiagnosticLog.decode(""), ceex.toString());
            return -8;
        }

        if (digest == null || !matchesAnyPin(certificatePins, digest)) {
            int errCode = -6;
            // On a mismatch the computed digest is logged in hex.
            DiagnosticLog.log(logTag, DiagnosticLog.decode("") + (digest != null ? Utils.toHexString(digest) : DiagnosticLog.decode("")));
            return errCode;
        }
        return HttpsURLConnection.HTTP_OK;
    }

    private int checkPublicKeyPin(@Nonnull Certificate certificate) {
        // Hashes only the encoded public key, so this pin keeps matching a renewed certificate
        // that carries the same key; a null digest counts as a mismatch and returns -6.
        byte[] pinDigest = Utils.hash(certificate.getPublicKey().getEncoded());

        if (pinDigest == null || !matchesAnyPin(publicKeyPins, pinDigest)) {
            int errCode = -6;
            DiagnosticLog.log(logTag, DiagnosticLog.decode("")
                    + (pinDigest != null ? Utils.toHexString(pinDigest) : DiagnosticLog.decode("")));
            return errCode;
        }
        return HttpsURLConnection.HTTP_OK;
    }
}
