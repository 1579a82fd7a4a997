/*
 * Supplies TLS sockets to the Apache HttpClient connection layer, either as new connections or
 * layered over an already open socket. Both paths take sockets from one lazily built SSLContext
 * and then run HttpClient's browser-compatible hostname check. The socket is closed when that
 * check fails. HttpClientFactory registers this factory for https on port 443 when system isDebug
 * is set.
 */
package com.jalvirex.adf.invocation.http;

import com.obdatro.imaster.logger.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class EasySSLSocketFactory implements LayeredSocketFactory, SocketFactory {

    @Override
    public Socket connectSocket(
            Socket sock,
            String host,
            int port,
            InetAddress localAddress,
            int localPort,
            HttpParams params
    ) throws IOException {
        // Both timeouts come from the client's HttpParams in milliseconds: connTimeout limits the
        // connect and soTimeout limits each later read.
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);

        InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        // A socket passed in must be an SSLSocket, or the cast throws ClassCastException; passing
        // null makes a new unconnected one.
        SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock : createSocket());

        // Binding happens only when a local address or a positive port is asked for. For example,
        // an address given with port -1 binds that address on port 0, which means any free port.
        if ((localAddress != null) || (localPort > 0)) {
            // we need to bind explicitly
            if (localPort < 0)
            {
                localPort = 0; // indicates "any"
            }
            InetSocketAddress isa =
                    new InetSocketAddress(localAddress, localPort);
            sslsock.bind(isa);
        }

        sslsock.connect(remoteAddress, connTimeout);
        sslsock.setSoTimeout(soTimeout);
        // The check runs after connect because it needs the connected socket's TLS session. On a
        // mismatch the socket is closed and the IOException propagates to the caller.
        verifyHostname(host, sslsock);
        return sslsock;

    }

    @Override
    public Socket createSocket() throws IOException {
        return getSslContext().getSocketFactory().createSocket();
    }

    /**
     * Layers TLS over an existing connected socket. autoClose decides whether closing the TLS
     * socket also closes the one underneath.
     */
    @Override
    public Socket createSocket(Socket sock, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslsock = (SSLSocket) getSslContext().getSocketFactory().createSocket(sock, host, port, autoClose);
        verifyHostname(host, sslsock);
        return sslsock;
    }

    private static void verifyHostname(String host, SSLSocket sslsock) throws IOException {
        try {
            org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, sslsock);
        } catch (IOException e) {
            try {
                sslsock.close();
            } catch (Exception ignored) {
            }
            throw e;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Every instance equals every other, which matches the class-based hashCode.
        return ((obj != null) && obj.getClass().equals(EasySSLSocketFactory.class));
    }

    @Override
    public int hashCode() {
        return EasySSLSocketFactory.class.hashCode();
    }

    @Override
    public boolean isSecure(Socket socket) {
        return true;
    }

    private SSLContext sslContext = null;

    /**
     * Built on first use and then reused by both createSocket paths.
     */
    private SSLContext getSslContext() throws IOException
    {
        if (this.sslContext == null)
        {
            this.sslContext = createSslContext();
        }
        return this.sslContext;
    }

    private static SSLContext createSslContext() throws IOException
    {
        try
        {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and random source make the context fall back to
            // the platform defaults.
            context.init(null, null, null);
            return context;
        }
        catch (Exception e)
        {
            Logger.log(EasySSLSocketFactory.class, "EasySSLSocketFactory.createEasySSLContext", e);
            // Only the message survives in the IOException; the original exception is kept in the
            // log entry.
            throw new IOException(e.getMessage());
        }
    }
}
