package LanbeTra;

/**
 * A schema definition given as any object.
 */
public class ObjectSchemaDefinition implements SchemaProvider {
  private final Object definition;

  public ObjectSchemaDefinition(Object definition) {
    this.definition = definition;
  }

  @Override
  public Object getDefinition() {
    return definition;
  }
}
