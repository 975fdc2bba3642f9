package LanbeTra;

/**
 * A schema definition the user gave the connection (ExactOnlineConnection.setSchemaDefinition).
 */
public interface SchemaProvider {
}
