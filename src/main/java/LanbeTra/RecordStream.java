package LanbeTra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A TCP client stream. setConnected(true) opens the socket to remoteHost:remotePort (bound to the
 * local host and port when set) and starts a reader thread that hands each chunk it reads to
 * onDataIn; after connecting it calls onConnectionStatus(0, ...) and onReadyToSend(). Failures go
 * to onError. Subclasses override the four callbacks.
 */
class RecordStream {
    public static final int STATUS_CONNECTED = 0;
    public static final int STATUS_DISCONNECTED = 1;

    protected final Object owner;
    protected final Object tag;

    private String remoteHost = "";
    private int remotePort = 0;
    private String localHost = "";
    private int localPort = 0;
    private int localMode = 0;
    private int timeoutSeconds = 0;
    private Hashtable options = new Hashtable();

    private volatile Socket socket;
    private volatile OutputStream out;
    private Thread reader;

    /**
     * @param owner the component this stream works for (may be null)
     * @param tag   any value the caller wants kept with the stream (may be null)
     */
    public RecordStream(Object owner, Object tag) {
        this.owner = owner;
        this.tag = tag;
    }

    /** Socket read and connect timeout in seconds; 0 waits without limit. */
    public void setTimeout(int seconds) {
        // A negative value counts as 0; an open socket gets the new timeout at once.
        this.timeoutSeconds = seconds < 0 ? 0 : seconds;
        Socket s = socket;
        if (s != null) {
            try {
                s.setSoTimeout(timeoutSeconds * 1000);
            } catch (IOException e) {
                onError(1, e.getMessage());
            }
        }
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    /** Opens (true) or closes (false) the connection. A failure to open is reported as a StreamException. */
    public void setConnected(boolean connected) {
        if (connected) {
            // Asking for a connection while one is open does nothing.
            if (!isConnected())
                open();
        } else {
            close();
        }
    }

    public String getRemoteHost() {
        return remoteHost;
    }

    public void setRemoteHost(String remoteHost) {
        this.remoteHost = remoteHost == null ? "" : remoteHost;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    public void setLocalPort(int localPort) {
        // Ignored while a socket is open; a new port takes effect on the next open.
        if (socket == null)
            this.localPort = localPort;
    }

    /** Kept for subclasses; 0 is the plain mode. */
    public void setLocalMode(int mode) {
        this.localMode = mode;
    }

    /** Sets the local address to bind to (empty or null: any). */
    public void applyOption(String localHost) {
        this.localHost = localHost == null ? "" : localHost;
    }

    /**
     * Sets socket options by name (case-insensitive): TcpNoDelay, KeepAlive (true/false),
     * ReceiveBufferSize, SendBufferSize (bytes). Other names are ignored.
     */
    public void applyOption(Hashtable socketOptions) {
        if (socketOptions == null)
            return;
        Enumeration keys = socketOptions.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            // Names are lower-cased so the lookups when opening match any case; values are kept as
            // strings, and a later call overwrites the same name.
            options.put(String.valueOf(key).toLowerCase(), String.valueOf(socketOptions.get(key)));
        }
    }

    /** Writes count bytes of data from offset to the socket. */
    public void sendBytes(byte[] data, int offset, int count) {
        // Reads the volatile field once, so a concurrent close cannot null it between the check
        // and the write.
        OutputStream o = out;
        if (o == null)
            throw new StreamException(107, "Not connected.");
        try {
            o.write(data, offset, count);
            o.flush();
        } catch (IOException e) {
            onError(2, e.getMessage());
            // The onError callback runs first, then the caller sees the exception as well.
            throw new StreamException(2, "Send failed: " + e.getMessage(), e);
        }
    }

    public void sendData(byte[] data) {
        if (data != null)
            sendBytes(data, 0, data.length);
    }

    // ---- callbacks ----

    /** Status 0: connected; 1: disconnected. */
    public void onConnectionStatus(int status, String description) {
    }

    /** A chunk of bytes has arrived; eol is false for plain stream data. */
    public void onDataIn(byte[] data, boolean eol) {
    }

    public void onError(int code, String description) {
    }

    /** The connection can take data. */
    public void onReadyToSend() {
    }

    // ---- socket ----

    private synchronized void open() {
        if (remoteHost == null || remoteHost.length() == 0)
            throw new StreamException(101, "No remote host.");
        Socket s = new Socket();
        try {
            // Options go on before bind and connect, since some, such as the receive buffer size,
            // only take full effect when set before connecting.
            applySocketOptions(s);
            // Binds only when a local port or host was given; otherwise the system picks the local
            // address.
            if (localPort > 0 || localHost.length() > 0)
                s.bind(new InetSocketAddress(localHost.length() > 0 ? localHost : "0.0.0.0", localPort));
            s.connect(new InetSocketAddress(remoteHost, remotePort), timeoutSeconds * 1000);
            s.setSoTimeout(timeoutSeconds * 1000);
            // The field is set only after connect succeeds, so isConnected never sees a half-open
            // socket.
            socket = s;
            out = s.getOutputStream();
        } catch (IOException e) {
            try {
                // On failure the field still holds the previous value; only the new socket is
                // closed.
                s.close();
            } catch (IOException ignored) {
            }
            onError(3, e.getMessage());
            throw new StreamException(3, "Cannot connect to " + remoteHost + ":" + remotePort + ": " + e.getMessage(), e);
        }
        // The reader keeps its own socket, so it can later tell whether it is still the current
        // one.
        final Socket connected = s;
        reader = new Thread(new Runnable() {
            public void run() {
                readLoop(connected);
            }
        }, "RecordStream-reader");
        // A daemon thread, so an open connection does not keep the JVM running.
        reader.setDaemon(true);
        reader.start();
        // The reader is already running, so onDataIn can arrive before this callback; the
        // callbacks run while this object's lock is held.
        onConnectionStatus(STATUS_CONNECTED, "Connected");
        onReadyToSend();
    }

    private void applySocketOptions(Socket s) throws IOException {
        Object v;
        if ((v = options.get("tcpnodelay")) != null)
            s.setTcpNoDelay(Boolean.valueOf(String.valueOf(v)).booleanValue());
        if ((v = options.get("keepalive")) != null)
            s.setKeepAlive(Boolean.valueOf(String.valueOf(v)).booleanValue());
        if ((v = options.get("receivebuffersize")) != null)
            s.setReceiveBufferSize(Integer.parseInt(String.valueOf(v)));
        if ((v = options.get("sendbuffersize")) != null)
            s.setSendBufferSize(Integer.parseInt(String.valueOf(v)));
    }

    private void readLoop(Socket s) {
        byte[] chunk = new byte[8192];
        try {
            InputStream in = s.getInputStream();
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(chunk)) > 0) {
                // The chunk buffer is reused, so each callback gets its own copy.
                onDataIn(Arrays.copyOf(chunk, n), false);
            }
        } catch (IOException e) {
            // An error after the socket was closed comes from close() and is not reported.
            if (!s.isClosed())
                onError(4, e.getMessage());
        } finally {
            boolean wasCurrent;
            // Clears the fields only if no newer connection replaced this socket. When close()
            // already cleared them, it has reported the disconnect, so this one does not, and it
            // is reported once.
            synchronized (this) {
                wasCurrent = socket == s;
                if (wasCurrent) {
                    socket = null;
                    out = null;
                }
            }
            try {
                s.close();
            } catch (IOException ignored) {
            }
            if (wasCurrent)
                onConnectionStatus(STATUS_DISCONNECTED, "Disconnected");
        }
    }

    private synchronized void close() {
        Socket s = socket;
        // Clearing first makes the reader see its socket as no longer current, so it does not
        // report a second disconnect.
        socket = null;
        out = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            onConnectionStatus(STATUS_DISCONNECTED, "Disconnected");
        }
    }
}
