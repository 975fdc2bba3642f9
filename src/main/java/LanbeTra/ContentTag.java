/*
 * Represents a named tag that holds an optional TagValue, with an optional flag and a namespace
 * fixed at construction. The value is the only mutable part: setValue replaces it, and clone and
 * withName copy it deeply through copyFrom. Three shared instances for the empty, root and null
 * values come back unchanged from clone and withName, so callers can compare them by identity.
 */
package LanbeTra;

public final class ContentTag extends TagBase
{

  private TagValue value;

  private final String tagName;

  private final boolean optional;

  private final String namespace;

  /**
   * Shared instances; clone and withName return these as they are instead of copying them.
   */
  private static final ContentTag EMPTY_TAG = new ContentTag(TagValue.empty());

  private static final ContentTag ROOT_TAG = new ContentTag(TagValue.root());

  private static final ContentTag NULL_TAG = new ContentTag(TagValue.nullValue());

  public ContentTag(ValueType valueType, String data)
  {
    this(null, new TagValue(valueType, data));
  }

  public ContentTag(String tagName)
  {
    this(tagName, null);
  }

  public ContentTag(TagValue value)
  {
    this(null, value);
  }

  public ContentTag(String tagName, TagValue value)
  {
    this(tagName, false, value);
  }

  public ContentTag(String tagName, boolean optional, TagValue value)
  {
    this(tagName, optional, value, null);
  }

  public ContentTag(String tagName, boolean optional, TagValue value, String namespace)
  {
    this.value = value;
    this.tagName = tagName;
    this.optional = optional;
    this.namespace = namespace;
  }

  public boolean isOptional()
  {
    return optional;
  }

  @Override
  public TagValue getValue()
  {
    // An unset value reads as TagValue.empty() while hasValue still reports false, so the two
    // methods together separate an unset tag from one set to an empty value.
    if (value == null)
      return TagValue.empty();
    return value;
  }

  @Override
  public boolean hasValue()
  {
    return value != null;
  }

  public boolean hasName()
  {
    return tagName != null && !tagName.equals("");
  }

  public String getName()
  {
    return tagName;
  }

  public Object getRawValue()
  {
    // Both an unset value and a value whose isNull() holds give null here.
    if (value != null)
    {
      if (value.isNull())
        return null;
      return value.getRaw();
    }
    return null;
  }

  public String getStringValue()
  {
    if (value != null)
      return value.asString(null);
    return null;
  }

  public int getIntValue()
  {
    if (value != null)
      return value.asInt();
    // -99 marks an unset value, so it cannot be told apart from a stored -99.
    return -99;
  }

  public String render(RenderRequest request)
  {
    String pathReplacement = ConfigUtil.appendIfMissing(request.getBasePath(), "?");
    String param = "";
    // The tag name loses its first character before it fills the base path, so a name such as
    // "#id" fills it with "id"; an unset or empty name fills it with an empty string.
    if (tagName != null && tagName.length() > 0)
    {
      param = tagName.substring(1);
    }
    return ConfigUtil.fill(pathReplacement, new String[] { param });
  }

  public void setValue(TagValue value)
  {
    this.value = value;
  }

  @Override
  public Object clone()
  {
    // Any tag other than the shared instances is copied with its name and a cloned value.
    if (this != EMPTY_TAG && this != ROOT_TAG && this != NULL_TAG)
    {
      ContentTag clone = new ContentTag(tagName, null);
      clone.copyFrom(this);
      return clone;
    }
    return this;
  }

  public ContentTag withName(String newTagName)
  {
    // Works like clone, but the copy takes the new name; the shared instances ignore the rename
    // and come back unchanged.
    if (this != EMPTY_TAG && this != ROOT_TAG && this != NULL_TAG)
    {
      ContentTag clone = new ContentTag(newTagName, null);
      clone.copyFrom(this);
      return clone;
    }
    return this;
  }

  @Override
  protected void copyFrom(TagBase source)
  {
    // The cast means the source must be a ContentTag; any other TagBase throws ClassCastException.
    ContentTag sourceEntry = (ContentTag) source;
    value = sourceEntry.value == null ? null : (TagValue) sourceEntry.value.clone();
  }

  public static ContentTag getEmptyTag()
  {
    return EMPTY_TAG;
  }

  public static ContentTag getRootTag()
  {
    return ROOT_TAG;
  }

  public static ContentTag getNullTag()
  {
    return NULL_TAG;
  }

  public String getNamespace()
  {
    return namespace;
  }
}
