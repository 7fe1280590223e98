// Stand-in for the xUtils library (not served by a registry); holds only the members this app calls.
package com.lidroid.xutils;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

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
        registry.register(new Scheme("http", 80, new SocketFactory()));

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
     * Opens plain sockets. Written here rather than using the library's socket factories because
     * android-all carries older copies of some org.apache.http classes they rely on.
     */
    private static final class SocketFactory implements SchemeSocketFactory {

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
            socket.setSoTimeout(params.getIntParameter(SO_TIMEOUT, READ_TIMEOUT_MS));
            try {
                socket.connect(remote, params.getIntParameter(CONNECT_TIMEOUT, CONNECT_TIMEOUT_MS));
            } catch (SocketTimeoutException e) {
                throw new ConnectTimeoutException("Connect to " + remote + " timed out");
            }
            return socket;
        }

        @Override
        public boolean isSecure(Socket sock) {
            return false;
        }
    }
}
