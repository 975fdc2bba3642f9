/*
 * Implements PooledConnection over one physical Connection, where each logical handle is a dynamic
 * proxy and the handle field records which proxy is live. A proxy compares itself to that field on
 * every call, so it stops working as soon as it is replaced or the pool closes. Listener lists are
 * copied before events are fired, so a listener may add or remove listeners from inside its
 * callback without breaking the loop. The lock guards the physical and handle fields, while
 * listener callbacks and the physical close run outside it.
 */
package cdata.jdbc.exactonline;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * A pooled physical connection. getConnection() hands out a handle whose close() tells the
 * listeners (the pool) that the connection is free again instead of closing it; close() closes
 * the physical connection; a second getConnection() closes the earlier handle. An SQLException
 * thrown through a handle after which the physical connection is closed is reported to the
 * listeners as a connection error.
 */
public class ExactOnlinePooledConnection implements PooledConnection {
  private Connection physical;
  /**
   * The live proxy, or null when none is out; a proxy that differs from this field counts as
   * closed.
   */
  private Connection handle;
  private final Vector<ConnectionEventListener> listeners = new Vector<ConnectionEventListener>();
  private final Vector<StatementEventListener> statementListeners = new Vector<StatementEventListener>();

  public ExactOnlinePooledConnection(Connection physicalConnection) {
    this.physical = physicalConnection;
  }

  public synchronized Connection getConnection() throws SQLException {
    if (physical == null) throw new SQLException("The pooled connection is closed.");
    // A new handle retires the old one without a connectionClosed event, and the old proxy then
    // reports isClosed() true and refuses other calls.
    if (handle != null) closeHandle(handle, false);
    final Connection target = physical;
    handle = (Connection)Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[] { Connection.class }, new InvocationHandler() {
      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        // close() on the live handle retires it and tells the listeners, but on a stale handle it
        // does nothing, so closing a handle twice sends only one event.
        if (name.equals("close") && method.getParameterTypes().length == 0) {
          if (handle == proxy) closeHandle((Connection)proxy, true);
          return null;
        }
        // A handle reads as closed once it is no longer the live one, or once the physical
        // connection itself is closed.
        if (name.equals("isClosed") && method.getParameterTypes().length == 0) return Boolean.valueOf(handle != proxy || target.isClosed());
        // equals and hashCode use proxy identity and are checked before the staleness test, so
        // they still work on a stale handle and never reach the physical connection.
        if (name.equals("equals") && args != null && args.length == 1) return Boolean.valueOf(proxy == args[0]);
        if (name.equals("hashCode") && args == null) return Integer.valueOf(System.identityHashCode(proxy));
        // Every other method on a stale handle fails here instead of reaching the shared physical
        // connection.
        if (handle != proxy) throw new SQLException("The connection is closed.");
        try {
          // Reflection wraps the target's exception in InvocationTargetException, and the cause is
          // rethrown below so callers see the original.
          return method.invoke(target, args);
        } catch (InvocationTargetException e) {
          Throwable cause = e.getCause();
          // Only an SQLException that leaves the physical connection closed is reported as a
          // connection error; any other exception is rethrown with no event.
          if (cause instanceof SQLException && target.isClosed()) fireError((SQLException)cause);
          throw cause;
        }
      }
    });
    return handle;
  }

  private void closeHandle(Connection h, boolean notify) {
    // Only the field change is locked, so listeners are called without holding this object's
    // monitor.
    synchronized (this) {
      if (handle == h) handle = null;
    }
    if (!notify) return;
    ConnectionEvent event = new ConnectionEvent(this);
    Vector<ConnectionEventListener> copy = new Vector<ConnectionEventListener>(listeners);
    for (ConnectionEventListener l : copy) l.connectionClosed(event);
  }

  private void fireError(SQLException ex) {
    ConnectionEvent event = new ConnectionEvent(this, ex);
    Vector<ConnectionEventListener> copy = new Vector<ConnectionEventListener>(listeners);
    for (ConnectionEventListener l : copy) l.connectionErrorOccurred(event);
  }

  public void close() throws SQLException {
    Connection c;
    synchronized (this) {
      c = physical;
      // A null physical makes later getConnection() calls throw, and a null handle makes any
      // outstanding proxy stale.
      physical = null;
      handle = null;
    }
    // The physical connection is closed outside the lock and only by the first close(), because a
    // second call finds physical already null.
    if (c != null) c.close();
  }

  public void addConnectionEventListener(ConnectionEventListener listener) {
    // Null and duplicate listeners are ignored, so each registered listener hears each event once.
    if (listener != null && !listeners.contains(listener)) listeners.add(listener);
  }

  public void removeConnectionEventListener(ConnectionEventListener listener) {
    listeners.remove(listener);
  }

  public void addStatementEventListener(StatementEventListener listener) {
    if (listener != null && !statementListeners.contains(listener)) statementListeners.add(listener);
  }

  public void removeStatementEventListener(StatementEventListener listener) {
    statementListeners.remove(listener);
  }
}
