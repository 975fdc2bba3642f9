/*
 * Implements an include element that runs another script or file inside the current script
 * context. The constructor reads the element's attributes and, for resolve-local includes, loads
 * the target at once. execute and include later resolve the file path against the running context
 * and run the result with the call stack extended. Loaded includes and read file texts are kept in
 * a per-tag Hashtable, so each path is loaded once per tag. When a language attribute is present,
 * execution skips the tag and getContent can read the file's text.
 */
package LanbeTra;

import java.util.Enumeration;
import java.util.Hashtable;

public class IncludeTag implements Tag
{

  private TagElement context;

  static final TagNames INCLUDE_ATTRIBUTES = new TagNames("include", "rsb:include", "api:include", "arc:include");

  private PathValue fileSource;

  private String label = null;

  /**
   * Shared by resolveInclude and getContent: keys are file names, and values are either Includable
   * results or file texts.
   */
  private Hashtable cache = new Hashtable();

  private String language = null;

  private String basePath = null;

  public IncludeTag(TagElement context) throws IncludeException
  {
    this.context = context;
    label = INCLUDE_ATTRIBUTES.resolve(context);
    basePath = this.context.source.basePath;
    Enumeration attrEnum = this.context.attributes.elements();
    boolean resolveLocal = false;
    while (attrEnum.hasMoreElements())
    {
      Attribute attr = (Attribute) attrEnum.nextElement();
      String name = attr.getName();
      String value = attr.getValue();
      // The file and document prefixes match in any case, while resolvelocal and language match
      // only as written, so "Language" falls through to the unknown-attribute error.
      if (name.toLowerCase().startsWith("file") || name.toLowerCase().startsWith("document"))
      {
        fileSource = new PathValue(value, this.context);
      }
      else if (name.startsWith("resolvelocal"))
      {
        if (value.toLowerCase().equals("true"))
          resolveLocal = true;
      }
      else if (name.startsWith("language"))
      {
        language = value;
      }
      else
      {
        throw new IncludeException(getLabel(), "Unknown attribute " + name + ".", this.context);
      }
    }
    // A tag with a language needs a non-empty file, because getContent reads that path.
    if (language != null && (fileSource == null || fileSource.toString().equals("")))
    {
      throw new IncludeException(
          getLabel(),
          "The file to be included must be specified when language is set.",
          this.context);
    }
    // Resolve-local includes are loaded while the tag is built, with no script context, and the
    // loaded script becomes the runtime's current script.
    if (resolveLocal && language == null && fileSource != null)
    {
      Includable include = resolveInclude(null, fileSource.toString(), true);
      if (include != null)
      {
        this.context.getRuntime().currentScript = include.getResult();
      }
    }
  }

  @Override
  public void execute(ScriptContext ctx) throws ApiException
  {
    // Tags with a language attribute are skipped entirely, with no begin or end notification.
    if (language != null)
      return;
    ctx.setPosition(context.position);
    ctx.beginTag(this);
    try
    {
      include(this, ctx);
    }
    catch (ApiException ex)
    {
      // The failure is reported to the context before it is rethrown, and endTag still runs in the
      // finally block.
      ctx.tagFailed(this, ex);
      throw ex;
    }
    finally
    {
      ctx.endTag(this);
    }
  }

  public static void include(IncludeTag tag, ScriptContext ctx) throws ApiException
  {
    if (tag.language != null)
    {
      return;
    }
    Includable include;
    if (tag.fileSource == null)
      throw new IncludeException(tag.getLabel(), "The file to be included must be specified.", tag.context);
    include = tag.resolveInclude(ctx, tag.fileSource.resolve(ctx), false);
    if (include != null)
    {
      // More than 200 entries on the call stack is treated as a circular reference and stops the
      // include.
      if (ctx.state.callStack.size() > 200)
        throw new IncludeException(
            tag.getLabel(),
            "Unable to include file because scripts circular references.",
            tag.context);
      // The included script stays on the call stack only while it runs; the pop in finally keeps
      // the stack balanced when execute throws.
      ctx.state.callStack.push(include.getResult());
      try
      {
        include.execute(ctx);
      }
      finally
      {
        ctx.state.callStack.pop();
      }
    }
  }

  public String getLanguage()
  {
    return language;
  }

  public String getContent() throws IncludeException
  {
    // The text is cached under the name joined with the base path, so repeated calls read the file
    // once.
    String filename = ScriptLoader.joinPath(null, basePath, fileSource.toString());
    if (cache.containsKey(filename))
    {
      return (String) cache.get(filename);
    }
    String content = null;
    try
    {
      content = ScriptLoader.readText(null, filename);
    }
    catch (ApiException readError)
    {
      throw new IncludeException(
          getLabel(),
          "Unable to read the file specified in include."
              + ErrorFormatter.describe(readError), context);
    }
    cache.put(filename, content);
    return content;
  }

  private Includable resolveInclude(ScriptContext ctx, String filename, boolean overrideLanguage) throws IncludeException
  {
    String originalFilename;
    try
    {
      originalFilename = filename;
      String cacheKey = filename;
      // The cache key is the name as passed in, before the prefix is stripped or the path joined.
      if (cache.containsKey(cacheKey))
      {
        return (Includable) cache.get(cacheKey);
      }
      if (filename == null || filename.equals(""))
      {
        return null;
      }
      String baseDir = this.basePath;
      String protoIncludePrefix = "compiled://";
      if (filename.startsWith(protoIncludePrefix))
      {
        filename = filename.substring(protoIncludePrefix.length());
      }
      // Names containing '~' are expanded and not joined with the base path; other names are
      // joined with basePath when one is set.
      if (filename.indexOf('~') != -1)
      {
        filename = ScriptLoader.expandHome(ctx, filename);
        originalFilename = filename;
      }
      else if (baseDir != null)
      {
        filename = ScriptLoader.joinPath(ctx, baseDir, filename);
      }
      String resolvedFilename = filename;
      String resolvedLanguage = ScriptLoader.detectLanguage(filename);
      // With a context, the location resolver's language and path replace the ones detected from
      // the name.
      if (ctx != null)
      {
        LocationInfo info = ScriptLoader.resolveLocation(ctx, filename);
        resolvedLanguage = info.language;
        resolvedFilename = info.path;
      }
      if (overrideLanguage)
      {
        // In the resolve-local path the language is the one the file's own name gives.
        resolvedLanguage = ScriptLoader.detectLanguage(resolvedFilename);
      }
      Includable result = null;
      // Loaders are tried in order until one returns non-null: compiled (only while
      // FeatureSwitches.isEnabled(1) holds), script, compiled again, and last a FileInclude loaded
      // from disk.
      if (FeatureSwitches.isEnabled(1))
      {
        result = ScriptLoader.loadCompiled(ctx, resolvedFilename, resolvedLanguage);
      }
      if (result == null)
      {
        result = ScriptLoader.loadScript(ctx, filename, basePath, originalFilename);
      }
      if (result == null)
      {
        result = ScriptLoader.loadCompiled(ctx, resolvedFilename, resolvedLanguage);
      }
      if (result == null)
      {
        FileInclude fi = new FileInclude(resolvedFilename, resolvedLanguage);
        fi.load();
        result = fi;
      }
      // The element of a FileInclude is linked into this tag's element tree as a child.
      if (result instanceof FileInclude && this.context != null)
      {
        TagElement elem = ((FileInclude) result).element;
        this.context.addChild(elem);
        elem.setParent(this.context);
      }
      cache.put(cacheKey, result);
      return result;
    }
    catch (Exception exception)
    {
      // Any failure, including an IncludeException from a loader, is rethrown as an
      // IncludeException that names the file as it stood when the error occurred.
      throw new IncludeException(
          getLabel(),
          "Could not include file " + filename + ". " + ErrorFormatter.describe(exception), context);
    }
  }

  public String getLabel()
  {
    return label;
  }
}
