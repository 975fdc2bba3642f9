package LanbeTra;

import java.util.Hashtable;

/**
 * The peer settings a stream component connects with (remote and local address, socket options)
 * and the place where whole records arrive: override fireDataIn to handle records as they come.
 */
class ConnectionSession {
    private String remoteHost = "";
    private int remotePort = 0;
    private String localHost = "";
    private int localPort = 0;
    /**
     * Raw Hashtable, empty at first. The getter returns this same table, so callers set options in
     * place.
     */
    private Hashtable localOptions = new Hashtable();

    public ConnectionSession(String remoteHost, int remotePort) {
        // Stored as given; a null host is not replaced by the "" default of the field.
        this.remoteHost = remoteHost;
        this.remotePort = remotePort;
    }

    public String getRemoteHost() {
        return remoteHost;
    }

    public void setRemoteHost(String remoteHost) {
        this.remoteHost = remoteHost;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    /** The local address to bind to; empty for any. */
    public String getLocalHost() {
        return localHost;
    }

    public void setLocalHost(String localHost) {
        this.localHost = localHost;
    }

    /** The local port to bind to; 0 for any. */
    public int getLocalPort() {
        return localPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    /** Socket options by name (see RecordStream.applyOption(Hashtable)). */
    public Hashtable getLocalOptions() {
        // The live table, not a copy: changes made by the caller take effect here.
        return localOptions;
    }

    /** One whole record has arrived from host:port. */
    public void fireDataIn(byte[] data, String host, int port) {
    }
}
