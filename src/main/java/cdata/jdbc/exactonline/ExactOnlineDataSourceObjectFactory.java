/*
 * Rebuilds a data source from a JNDI Reference. The reference needs a non-null class address and a
 * non-empty URL address. A plain or connection-pool data source is then created according to the
 * class name, and any other name is rejected with an SQLException.
 */
package cdata.jdbc.exactonline;

import LanbeTra.ConnectionHelper;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

public class ExactOnlineDataSourceObjectFactory implements ObjectFactory {
  public static final String DATA_SOURCE = ExactOnlineDataSource.class.getName();
  
  public static final String POOLED_DATA_SOURCE = ExactOnlineConnectionPoolDataSource.class.getName();
  
  @Override
  public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment) throws Exception {
    // The cast is unchecked, so a non-Reference argument throws a ClassCastException; name,
    // nameCtx and environment are not used.
    Reference ref = (Reference)obj;
    
    RefAddr refAddrClassName = ref.get("class");
    if (null == refAddrClassName || null == refAddrClassName.getContent()) {
      throw ConnectionHelper.createException("Invalid class name of the DataSource Reference.");
    }
    RefAddr refAddrUrl = ref.get("_url");
    // The URL content is cast to String, so a non-string address fails here before the length
    // check.
    if (null == refAddrUrl || null == refAddrUrl.getContent() || ((String)refAddrUrl.getContent()).length() == 0) {
      throw ConnectionHelper.createException("Invalid url connection string of DataSource Reference.");
    }
    String className = (String)refAddrClassName.getContent();
    // Class names must match exactly, so the name of a subclass is rejected.
    if (DATA_SOURCE.equals(className))
      return new ExactOnlineDataSource((String)refAddrUrl.getContent()); 
    if (POOLED_DATA_SOURCE.equals(className)) {
      return new ExactOnlineConnectionPoolDataSource((String)refAddrUrl.getContent());
    }
    throw ConnectionHelper.createException("Invalid ExactOnlineDataSource Reference.");
  }
}
