package com.dorlavo.im.utils.sealing;

import com.lanvevo.android.cache.AppPreferences;
import com.alsara.lib.behind.client.util.StringUtils;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Loads the custom ("sealed") server address the app was set to, and checks that the server
 * answers before the splash screen applies it. Without a custom address the default config stays.
 */
public final class BaseUrlLoader {

    /** Preference key of the custom server address, "host" or "host:port". */
    public static final String KEY_SERVER_ADDRESS = "SEALING_SERVER_ADDRESS";

    private static final int DEFAULT_PORT = 80;
    private static final int CHECK_TIMEOUT_MS = 5000;

    public enum LoadResult {
        /** no custom address: the default server config is used */
        USE_DEFAULT,
        /** the custom address answered: its config is to be applied */
        USE_CHECKED,
        /** the custom address did not answer */
        FAILD
    }

    public interface LoadCallback {
        /** Called on the loader's thread; config is null unless the result is USE_CHECKED. */
        void onLoaded(LoadResult result, SealingConfig config);
    }

    public static final class Server {
        private final String address;

        Server(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }
    }

    public static final class SealingConfig {
        private final Server server;

        SealingConfig(Server server) {
            this.server = server;
        }

        public Server getServer() {
            return server;
        }
    }

    private static final BaseUrlLoader INSTANCE = new BaseUrlLoader();

    public static BaseUrlLoader getInstance() {
        return INSTANCE;
    }

    private BaseUrlLoader() {
    }

    public void load(LoadCallback callback) {
        new Thread(() -> {
            String address = AppPreferences.getCustomString(KEY_SERVER_ADDRESS);
            if (StringUtils.isEmpty(address)) {
                callback.onLoaded(LoadResult.USE_DEFAULT, null);
            } else if (isReachable(address)) {
                callback.onLoaded(LoadResult.USE_CHECKED, new SealingConfig(new Server(address)));
            } else {
                callback.onLoaded(LoadResult.FAILD, null);
            }
        }, "base-url-loader").start();
    }

    private static boolean isReachable(String address) {
        String host = address;
        int port = DEFAULT_PORT;
        int colon = address.lastIndexOf(':');
        if (colon > 0) {
            host = address.substring(0, colon);
            try {
                port = Integer.parseInt(address.substring(colon + 1));
            } catch (NumberFormatException e) {
                return false;
            }
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), CHECK_TIMEOUT_MS);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
