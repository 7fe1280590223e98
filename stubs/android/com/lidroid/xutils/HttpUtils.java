// Stand-in for the xUtils library (not served by a registry); holds only the members this app calls.
package com.lidroid.xutils;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpInetSocketAddress;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/** Owns one Apache HttpClient that several worker threads can share. */
@SuppressWarnings("deprecation")
public class HttpUtils {

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 15000;
    private static final String CONNECT_TIMEOUT = "http.connection.timeout";
    private static final String SO_TIMEOUT = "http.socket.timeout";

    private final DefaultHttpClient httpClient;

    public HttpUtils() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", 80, new SocketFactory(false)));
        registry.register(new Scheme("https", 443, new SocketFactory(true)));

        PoolingClientConnectionManager manager = new PoolingClientConnectionManager(registry);
        manager.setMaxTotal(10);
        manager.setDefaultMaxPerRoute(10);

        httpClient = new DefaultHttpClient(manager);
        HttpParams params = httpClient.getParams();
        params.setIntParameter(CONNECT_TIMEOUT, CONNECT_TIMEOUT_MS);
        params.setIntParameter(SO_TIMEOUT, READ_TIMEOUT_MS);
    }

    /** The shared, thread-safe client. */
    public HttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Opens plain or TLS sockets. Written here rather than using the library's socket factories
     * because android-all carries older copies of some org.apache.http classes they rely on.
     */
    private static final class SocketFactory implements SchemeLayeredSocketFactory {

        private final boolean secure;

        SocketFactory(boolean secure) {
            this.secure = secure;
        }

        @Override
        public Socket createSocket(HttpParams params) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(Socket sock, InetSocketAddress remote, InetSocketAddress local,
                HttpParams params) throws IOException {
            Socket socket = sock != null ? sock : new Socket();
            if (local != null) {
                socket.bind(local);
            }
            int connectTimeout = params.getIntParameter(CONNECT_TIMEOUT, CONNECT_TIMEOUT_MS);
            socket.setSoTimeout(params.getIntParameter(SO_TIMEOUT, READ_TIMEOUT_MS));
            try {
                socket.connect(remote, connectTimeout);
            } catch (SocketTimeoutException e) {
                throw new ConnectTimeoutException("Connect to " + remote + " timed out");
            }
            if (!secure) {
                return socket;
            }
            String host = remote instanceof HttpInetSocketAddress
                    ? ((HttpInetSocketAddress) remote).getHttpHost().getHostName()
                    : remote.getHostString();
            return createLayeredSocket(socket, host, remote.getPort(), params);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port,
                HttpParams params) throws IOException {
            SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            SSLSocket ssl = (SSLSocket) factory.createSocket(socket, target, port, true);
            SSLParameters sslParams = ssl.getSSLParameters();
            sslParams.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(sslParams);
            ssl.startHandshake();
            return ssl;
        }

        @Override
        public boolean isSecure(Socket sock) {
            return sock instanceof SSLSocket;
        }
    }
}
