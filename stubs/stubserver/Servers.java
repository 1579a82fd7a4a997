/*
 * Starts the stand-in servers of the app together on free loopback ports, for the start and the
 * tests (the start runs the quote server on MARKET_SERVER's port). The ports that the app's own
 * address settings name (strings MARKET_SERVER 127.0.0.1:18881, DELEGATE_SERVER 127.0.0.1:18882,
 * the HTTP URLs http://127.0.0.1:18880/..., the SDK's configuration.xml 127.0.0.1:18437) are the
 * constants below.
 */
package stubserver;

import java.io.IOException;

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
     * Starts the four servers once (data under stubs/data), each on a free port; the caller points
     * the app at {@link #quotePort()}, {@link #tradePort()}, {@link #httpPort()} and {@link #sdkPort()}.
     * The SDK's servlet takes the sessions of the trade server's logins, as the broker's do.
     */
    public static synchronized void start() throws Exception {
        start(0);
    }

    /** As {@link #start()}, the quote server on the port given (0: a free one). */
    public static synchronized void start(int quotePort) throws Exception {
        if (quote == null) {
            quote = new QuoteServer("stubs/data/quote.txt", quotePort);
            trade = new TradeServer("stubs/data/trade.txt", 0);
            http = new HostHttpServer("stubs/data/http", "127.0.0.1:" + quote.getPort(), 0);
            sdk = new stub.sdk.SdkServer(0).shareSessions(trade::accountOf).shareMoney(trade::pay).start();
            http.shareReceipts(sdk::receiptTotal);
        }
    }

    public static int quotePort() {
        return quote.getPort();
    }

    public static int sdkPort() {
        return sdk.getPort();
    }

    public static int httpPort() {
        return http.getPort();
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
