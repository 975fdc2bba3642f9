package LanbeTra;

import cdata.jdbc.exactonline.ISchemaDefinition;

/**
 * A schema definition given as an ISchemaDefinition.
 */
public class SchemaDefinitionWrapper extends ObjectSchemaDefinition {
  /**
   * All behaviour comes from ObjectSchemaDefinition; the definition is passed straight to it.
   */
  public SchemaDefinitionWrapper(ISchemaDefinition definition) {
    super(definition);
  }
}
