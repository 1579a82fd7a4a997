/*
 * Socket factory for Apache HttpClient that makes TLS sockets from a lazily created SSLContext.
 * Each socket from connectSocket or the layered createSocket is handshaken and checked with the
 * platform's default hostname verifier. On a mismatch the socket is closed and
 * SSLPeerUnverifiedException is thrown. The no-argument createSocket returns an unconnected socket
 * that connectSocket later binds, connects and verifies.
 */
package com.jalvirex.open.mobile.account.tools;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TrustAllSocketFactory implements LayeredSocketFactory, SocketFactory {
        private SSLContext sslContext = null;

        private static SSLContext createSslContext() throws IOException {
                try {
                        // Passing null key managers, trust managers and random source makes init
                        // use the platform defaults; any failure is rethrown as an IOException
                        // carrying only the message.
                        SSLContext sslContext = SSLContext.getInstance("TLS");
                        // 使用系统默认的证书校验
                        sslContext.init(null, null, null);
                        return sslContext;
                } catch (Exception e) { throw new IOException(e.getMessage()); }
        }

        private SSLContext getSslContext() throws IOException {
                if (this.sslContext == null)
                        this.sslContext = createSslContext();
                return this.sslContext;
        }

        private static void verifyHostname(SSLSocket sslSocket, String host) throws IOException {
                // The explicit handshake puts the peer certificates in the session before the
                // hostname check.
                sslSocket.startHandshake();
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
                        sslSocket.close();
                        throw new SSLPeerUnverifiedException("Certificate does not match host " + host);
                }
        }

        @Override public Socket connectSocket(Socket sock, String host, int port,
                        InetAddress localAddress, int localPort, HttpParams params) throws IOException {
                int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
                int soTimeout = HttpConnectionParams.getSoTimeout(params);
                InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
                // A passed-in socket must be an SSLSocket, such as one from createSocket(), or the
                // cast fails.
                SSLSocket sslSocket = (SSLSocket) ((sock != null ? sock : createSocket()));
                if ((localAddress != null) || (localPort > 0))
                {
                        // A negative port becomes 0 so that the system picks an ephemeral port.
                        if (localPort < 0)
                                localPort = 0;
                        InetSocketAddress localAddr = new InetSocketAddress(localAddress,localPort);
                        sslSocket.bind(localAddr);
                }
                // Both timeouts come from the HttpParams, and a connect timeout of 0 waits without
                // limit. The read timeout is set before verification so that it also bounds the
                // handshake reads.
                sslSocket.connect(remoteAddress, connTimeout);
                sslSocket.setSoTimeout(soTimeout);
                verifyHostname(sslSocket, host);
                return sslSocket;
        }

        @Override public Socket createSocket() throws IOException {
                return getSslContext().getSocketFactory().createSocket();
        }

        @Override public Socket createSocket(Socket socket, String host, int port,boolean autoClose) throws IOException {
                // Layers TLS over an already connected socket; autoClose decides whether closing
                // the TLS socket also closes the underlying one.
                SSLSocket sslSocket = (SSLSocket) getSslContext().getSocketFactory().createSocket(socket,host, port, autoClose);
                verifyHostname(sslSocket, host);
                return sslSocket;
        }

        /**
         * All instances compare equal and share one hash code.
         */
        @Override  public boolean equals(Object obj) {
                return ((obj != null) && obj.getClass().equals(TrustAllSocketFactory.class));
        }

        @Override public int hashCode() {
                return TrustAllSocketFactory.class.hashCode();
        }

        /**
         * Reports every socket as secure to the client layer.
         */
        @Override public boolean isSecure(Socket socket) {
                return true;
        }
}
