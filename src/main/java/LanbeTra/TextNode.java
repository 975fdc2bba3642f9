/*
 * Represents a text node that takes the rest of a template source as trimmed text and does nothing
 * when visited.
 */
package LanbeTra;

public class TextNode extends ContentNode
{
  private String text;

  public TextNode(TemplateContext runtime)
  {
    super(runtime);
  }

  public TextNode(SourceReader reader, TemplateContext runtime) throws Exception
  {
    super(runtime);
    // Consumes everything from the reader's position to the end: the text is stored trimmed, but
    // the position advances by the untrimmed length, which leaves the reader at the end of the
    // source.
    String remainder = reader.getSource().substring(reader.getPosition());
    text = remainder.trim();
    reader.setPosition(reader.getPosition() + remainder.length());
  }

  @Override
  public void accept(RenderVisitor visitor) throws Exception
  {}

  @Override
  public Object clone()
  {
    // The copy starts with no runtime, and copyFrom then fills in the base fields and the text.
    TextNode copy = new TextNode(null);
    copy.copyFrom(this);
    return copy;
  }

  @Override
  protected void copyFrom(ContentNode source)
  {
    super.copyFrom(source);
    TextNode typedSource = (TextNode) source;
    this.text = typedSource.text;
  }

  public String getText()
  {
    return text;
  }
}
