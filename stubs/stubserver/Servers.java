/*
 * Starts the stand-in servers of the host app together, on the loopback ports that the app's
 * own address settings name (strings MARKET_SERVER 127.0.0.1:18881, DELEGATE_SERVER
 * 127.0.0.1:18882, the HTTP URLs http://127.0.0.1:18880/...), for the start.
 */
package stubserver;

import java.io.IOException;
import java.net.BindException;

public final class Servers {
    public static final int HTTP_PORT = 18880;
    public static final int QUOTE_PORT = 18881;
    public static final int TRADE_PORT = 18882;
    public static final int SDK_PORT = 18437;

    private static QuoteServer quote;
    private static TradeServer trade;
    private static HostHttpServer http;
    private static stub.sdk.SdkServer sdk;

    private Servers() {
    }

    /**
     * Starts the three servers once (data under stubs/data). A port that another run holds is
     * replaced by a free one; the caller points the app at {@link #quotePort()} and
     * {@link #tradePort()}. The SDK's stand-in listens on the port that its configuration.xml
     * names (127.0.0.1:18437), or a free one likewise.
     */
    public static synchronized void start() throws Exception {
        if (quote == null) {
            try {
                quote = new QuoteServer("stubs/data/quote.txt", QUOTE_PORT);
            } catch (BindException e) {
                quote = new QuoteServer("stubs/data/quote.txt", 0);
            }
            try {
                trade = new TradeServer("stubs/data/trade.txt", TRADE_PORT);
            } catch (BindException e) {
                trade = new TradeServer("stubs/data/trade.txt", 0);
            }
            String quoteAddress = "127.0.0.1:" + quote.getPort();
            try {
                http = new HostHttpServer("stubs/data/http", quoteAddress, HTTP_PORT);
            } catch (BindException e) {
                http = new HostHttpServer("stubs/data/http", quoteAddress, 0);
            }
            try {
                sdk = new stub.sdk.SdkServer(SDK_PORT).start();
            } catch (BindException e) {
                sdk = new stub.sdk.SdkServer(0).start();
            }
        }
    }

    public static int quotePort() {
        return quote.getPort();
    }

    /** The SDK stand-in's port; the caller points the SDK's loaded configuration at it when it is not 18437. */
    public static int sdkPort() {
        return sdk.getPort();
    }

    public static int tradePort() {
        return trade.getPort();
    }

    public static synchronized void stop() throws IOException {
        if (quote != null) {
            quote.close();
            trade.close();
            http.close();
            sdk.stop();
            quote = null;
        }
    }
}
