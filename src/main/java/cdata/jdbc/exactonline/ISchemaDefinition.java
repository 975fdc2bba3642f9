package cdata.jdbc.exactonline;

/**
 * A schema definition a program gives a connection through
 * ExactOnlineConnection.setSchemaDefinition.
 */
public interface ISchemaDefinition {
}
