package LanbeTra;

/**
 * A schema definition given as any object.
 */
public class ObjectSchemaDefinition implements SchemaProvider {
  public ObjectSchemaDefinition(Object definition) {
  }
}
