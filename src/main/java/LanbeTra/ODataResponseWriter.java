/*
 * Provides the shared base for OData response writers: version negotiation, headers, buffered
 * output, error bodies and JSON property formatting. applyHeaders runs negotiateVersion first,
 * then sets headers and caches the title, container and current operation. Output accumulates in
 * buffer until flushBuffer writes it out and clears it. odataVersion drives the namespaces, error
 * shape and date format, so negotiation must come before anything is written. handleError raises a
 * below-400 status to an error code and then writes the error body.
 */
package LanbeTra;

import java.io.OutputStream;

abstract class ODataResponseWriter implements ResponseWriter
{
  protected static String edmStringType = "Edm.String";
  protected static String edmDateTimeType = "Edm.DateTime";
  protected static String edmInt32Type = "Edm.Int32";

  protected static String edmBooleanType = "Edm.Boolean";

  protected static String edmDoubleType = "Edm.Double";
  protected static String edmDecimalType = "Edm.Decimal";

  protected static String edmBinaryType = "Edm.Binary";

  protected static String edmGuidType = "Edm.Guid";

  protected static String stringTypeName = "String";
  protected static String dateTimeOffsetTypeName = "DateTimeOffset";

  protected static String dateTypeName = "Date";

  protected static String int32TypeName = "Int32";

  protected static String booleanTypeName = "Boolean";

  protected static String doubleTypeName = "Double";
  protected static String decimalTypeName = "Decimal";

  protected static String binaryTypeName = "Binary";

  protected static String guidTypeName = "Guid";
  //indentation strings
  protected static String indentUnit = "  ";
  /**
   * Indent steps of four, six and eight spaces, each built by adding one two-space unit.
   */
  protected static String indentLevel2 = indentUnit + indentUnit;
  protected static String indentLevel3 = indentLevel2 + indentUnit;
  protected static String indentLevel4 = indentLevel3 + indentUnit;
  protected static String indentLevel5 = indentLevel4 + indentUnit;
  public OutputStream outputStream = null;
  /**
   * Stays at 4.0 until negotiateVersion replaces it from config or headers.
   */
  protected double odataVersion = 4.0;
  protected String versionString = "";
  /**
   * Shared output text; flushBuffer clears it only after a successful write.
   */
  protected StringBuffer buffer = new StringBuffer();
  protected boolean suppressBody = false;
  /**
   * Picks the default error status: 500 when set, 400 otherwise.
   */
  protected boolean serverErrorMode = false;
  protected String containerName = "SampleDB";
  protected String feedTitle = "";
  protected OperationDef currentOperation = null;
  /**
   * Replaced by odata:datetimeformat when that setting is non-empty.
   */
  private String dateFormat = "yyyy-MM-dd'T'HH:mm:ss.ffffzzz";

  @Override
  public void applyHeaders(ServiceContext context)
    throws ApiException
  {    

    negotiateVersion(context);

    ParamSet config = context.getConfig();
    if (!ConfigUtil.isEmpty(config.getValue("odata:datetimeformat", true)))
    {
      dateFormat = config.getValue("odata:datetimeformat", true);
    }
    
    if (context.getParam("_httpheaders") != null)
    {
      // X-Powered-By is sent only when flag 7 is on. toBoolean defaults to true, so a missing
      // setting counts as the free license.
      if (context.checkFlag(7))
      {
       //We check to see if the free license is in use, and if that is the case
       //we indicate that in the X-Powered-By header. Otherwise we send the
       //default X-Powered-By header.
       if(ConfigUtil.toBoolean(config.getValue("odata:isfreelicense", true), true)) 
       {
          context.getParam("_httpheaders").put("X-Powered-By", "Acme Gateway - Free License");
       } 
       else
       {
          String productName = config.getValue("odata:appname", true);
          if(ConfigUtil.sameText("AcmeGateway", productName))
          {
            context.getParam("_httpheaders").put("X-Powered-By", "Acme Gateway");
          } 
          else 
          {
            context.getParam("_httpheaders").put("X-Powered-By", productName);
          }
       }
    }
      context.getParam("_httpheaders").put("Content-Type", getContentType(context));
      context.getParam("_httpheaders").put("X-DateTime-Format", dateFormat);
      // After negotiation, versionString is never empty. For "3.0" this sends "DataServiceVersion:
      // 3.0;", while "4.0" uses OData-Version.
      if (!ConfigUtil.isEmpty(versionString) && !versionString.equals("4.0"))
      {
        context.getParam("_httpheaders").put("DataServiceVersion", versionString + ";");
      }
      else
      {
        //odata version 4 uses the OData-Version header.
        context.getParam("_httpheaders").put("OData-Version", versionString + ";");
      }
    }

    //get some stuff out of the config that we'll use later on.
    feedTitle = config.getString("odata:title");
    containerName = config.getString("odata:container");

    // Prefers the operation of the top frame; with no frames it looks the operation up by the
    // _opname config value.
    if (context.state.frames.size() > 0)
    {
      Frame frame = (Frame)context.state.frames.peek();
      if (frame != null)
      {
        currentOperation = frame.operation();
      }
    }
    else
    {
      //without a frame, get the current operation by looking up the _OPNAME value in the current config
      //and getting the operation def with that name from the state.
      String opName = config.getValue("_opname", false);
      if (opName != null)
      {
        currentOperation = (OperationDef)context.state.operationsByName.get(opName);
      }
    }

   
  }

  public void handleError(ServiceContext context, ApiException ex)
    throws ApiException
  {
    HttpResponse response = HttpResponses.current();

    if (response != null)
    {
     try
      {
      
        // Only a status below 400 is replaced. A configured error:statusCode wins over the 500 or
        // 400 default, and any failure is swallowed so the body is still written.
        if (response.statusLine().getCode() < 400)
        {
          
          int defaultStatusCode = this.serverErrorMode ? 500 : 400;          
          int statusCode = ConfigUtil.toInt(context.getConfig().getString("error:statusCode"), defaultStatusCode);          
          response.statusLine().setCode(statusCode);
        }
      }
      catch (Exception e)
      {
        // ignored
      }
    }

    //send the error response body
    this.writeErrorBody(context, ex);

  }

  protected boolean isJson()
  {
    // Returns false here, so this class uses the Atom content type and the XML error body.
    return false;
  }

  protected String getContentType(ServiceContext context)
    throws ApiException
  {
    if (this.isJson())
      return "application/json;charset=utf-8";
    else
      return "application/atom+xml;charset=utf-8";
    
  }

  protected String getMetadataNamespace()
  {
    if (this.odataVersion <= 3.0)
    {
      return "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata";
    }
    return "http://docs.oasis-open.org/odata/ns/metadata";
  }

  protected String getDataNamespace()
  {
    if (this.odataVersion <= 3.0)
    {
      return "http://schemas.microsoft.com/ado/2007/08/dataservices";
    }
    return "http://docs.oasis-open.org/odata/ns/data";
  }

  protected String getSchemeNamespace()
  {
    if (this.odataVersion <= 3.0)
    {
      return "http://schemas.microsoft.com/ado/2007/08/dataservices/scheme";
    }
    return "http://docs.oasis-open.org/odata/ns/scheme";
  }

  protected String getActionImportName()
  {
    if (this.odataVersion <= 3.0)
    {
      return "FunctionImport";
    }
    return "ActionImport";
  }

  protected String getDateFormat()
  {
    return dateFormat;
  }

  protected void flushBuffer(ServiceContext context)
    throws ApiException
  {

    try
    {
      OutputStream os = this.outputStream;
      // Encoded before the stream is chosen. If neither outputStream nor context.responseStream is
      // set, the text is still discarded.
      byte[] bytes = TextEncoder.toBytes(buffer.toString());
     
      if(os == null && (context.responseStream != null)) 
      {
        
        os = context.responseStream;
      }
      if (os != null)
      {
        if (bytes != null && bytes.length > 0)
        {
          os.write(bytes);
        }
        // Flush runs even when there are no bytes to write.
        os.flush();
      }
      buffer.setLength(0);
    }
    catch (Exception ex)
    {
      throw new ApiException("rsb:ds_response", "Unable to write an ATOM feed to the response stream." +
        "The write failed because of the following error." + ErrorFormatter.format(ex));
    }
  }

  protected void writeErrorBody(ServiceContext context, ApiException ex)
    throws ApiException
  {

    try
    {
      if (this.isJson())
      {
        String code = ex.getCode();
        String message = ex.getMessage();
          buffer.append("{\r\n");
          //now, we have to make a note of the odata version,
          //because the error object has changed with the introduction of
          //odata version 4.
          if (this.odataVersion >= 3.0 && this.odataVersion < 4.0)
          {
            buffer.append("\"odata.error\": {\r\n");
          }
          else
          {
            buffer.append("\"error\": {\r\n");
          }
          writeStringProperty("code", code);
          writeSeparator();
          if (this.odataVersion >= 4.0)
          {
            writeStringProperty("message", message);
          }
          else
          {
            buffer.append("\"message\": {\r\n");
            writeStringProperty("lang", "en-US");
            writeSeparator();
            writeStringProperty("value", message);
            buffer.append("\r\n}");
          }
          buffer.append("\r\n}");

          // Closes the error object and then the outer object; the nested message closes itself
          // above.
          buffer.append("\r\n}");
      }
      else
      {
        // The content type is overridden to plain XML only when flag 0 is off and the call has headers.
        if (!FlagUtil.isEnabled(0) && context.getParam("_httpheaders") != null)
        {
          context.getParam("_httpheaders").put("Content-Type", "application/xml");
        }

        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
        buffer.append("<error xmlns=\"" + this.getMetadataNamespace() + "\">\r\n");
        buffer.append("<code>").append(XmlUtil.escape(ex.getCode())).append("</code>\r\n");
        buffer.append("<message");
        // xml:lang is added only for versions up to 3.0.
        if (this.odataVersion <= 3.0)
        {
          buffer.append(" xml:lang=\"en-US\"");
        }
        buffer.append(">").append(XmlUtil.escape(ex.getMessage())).append("</message>\r\n");
        buffer.append("</error>");
      }
      // Any failure while building or flushing the error body is swallowed.
      flushBuffer(context);
    }
    catch (Exception e)
    {
      // ignored
    }
  }

  //property level helpers
  protected void appendSeparator(StringBuffer buffer)
  {
    buffer.append(", ");
  }

  protected void writeSeparator()
  {
    this.appendSeparator(this.buffer);
  }

  protected void writeStringProperty(String name, String value)
    throws ApiException
  {
    this.writeTypedProperty(name, "string", value);
  }
  
  protected void writeTypedProperty(String name, String typeName, String value)
    throws ApiException
  {
    
    writeProperty(name, typeName, value, this.buffer);
  }

  protected void writeProperty(String name, String typeName, String value, StringBuffer buffer)
    throws ApiException
  {
    // A null or empty type falls back to "string" before normalisation.
    if (XmlUtil.isNullOrEmpty(typeName))
    {
      typeName = "string";
    }
    
    typeName = ConfigUtil.normalizeType(typeName);
    if (name != null)
    {
      buffer.append("\"").append(name).append("\": ");

      // An empty value of any type other than string is written as JSON null. Example: an "int"
      // value of "" gives null.
      if ("".equals(value) && !typeName.equals("string"))
      {
        value = null;
      }

      if (value == null)
      {
        buffer.append("null");
      }
      else if (typeName.equals("datetime") || typeName.equals("date"))
      {
        buffer.append("\"").append(formatDate(value, typeName, this.odataVersion, this.getDateFormat())).append("\"");
      }
      else if (typeName.equals("int") || typeName.equals("int16") || typeName.equals("int32") || typeName.equals("int64") || typeName.equals("integer") || typeName.equals("long"))
      {
        // Integer types are written bare, with no quoting or checking of the text.
        buffer.append(value);
      }
      else if (typeName.equals("bool") || typeName.equals("boolean"))
      {
        // Text that does not parse as a boolean is written as false.
        buffer.append(ConfigUtil.parseBoolean(value, false) ? "true" : "false");
      }
      else if (typeName.equals("decimal") || typeName.equals("double"))
      {
        // Decimal and double values are escaped but not quoted.
        StringUtil.appendEscaped(value, buffer);
      }
      else if (typeName.equals("binary") || typeName.equals("base64binary") || typeName.equals("hexbinary"))
      {
        // Binary values are quoted but not escaped.
        buffer.append("\"").append(value).append("\"");
      }
      else
      {
        buffer.append("\"");
        StringUtil.appendEscaped(value, buffer);
        buffer.append("\"");
      }
    }
  }

  public void negotiateVersion(ServiceContext context)
    throws ApiException
  {
    ParamSet headerParams = context.getParam("_httpheaders");

    // Config sets the base; then only the first non-empty header, in this order, overrides it.
    if (!ConfigUtil.isEmpty(context.getConfig().getValue("odata:defaultversion", true)))
    {
      odataVersion = parseVersion(context.getConfig().getValue("odata:defaultversion", true), 4.0);
    }

    if (headerParams != null)
    {
      if (!ConfigUtil.isEmpty(headerParams.getString("OData-MaxVersion")))
      {
        odataVersion = parseVersion(headerParams.getString("OData-MaxVersion"), odataVersion);
      }
      else if (!ConfigUtil.isEmpty(headerParams.getString("MaxDataServiceVersion")))
      {
        odataVersion = parseVersion(headerParams.getString("MaxDataServiceVersion"), odataVersion);
      }
      else if (!ConfigUtil.isEmpty(headerParams.getString("OData-Version")))
      {
        odataVersion = parseVersion(headerParams.getString("OData-Version"), odataVersion);
      }
      else if (!ConfigUtil.isEmpty(headerParams.getString("DataServiceVersion")))
      {
        odataVersion = parseVersion(headerParams.getString("DataServiceVersion"), odataVersion);
      }
    }

   
    // Buckets the number into a version string. Example: 3.5 gives "3.0", and 1.5 gives "1.0".
    if (this.odataVersion >= 4.0)
    {
      this.versionString = "4.0";
    }
    else if (this.odataVersion >= 3.0)
    {
      this.versionString = "3.0";
    }
    else if (this.odataVersion >= 2.0)
    {
      this.versionString = "2.0";
    }
    else
    {
      this.versionString = "1.0";
    }
  }

  public static boolean hasWildcardSelect(OperationDef operation)
  {
    if (operation == null)
    {
      return false;
    }
    else
    {
      // True as soon as any select item is named "*"; a null operation gives false.
      for (int i = 0; i < operation.selectItems.size(); i++)
      {
        if (((SelectItem)operation.selectItems.get(i)).name.equals("*"))
        {
          return true;
        }
      }
    }
    return false;
  }

  public static String formatDate(String date, String typeName, double odataVersion, String dateFormat)
  {
    // \/Date(1406210524969)\/
    if (odataVersion <= 2.0)
    {
      // A date that fails to parse leaves ticks at 0, giving "\/Date(0)\/".
      long ticks = 0;
      try
      {
        // ticks between 0001-01-01 and the Unix epoch, 10000 ticks per millisecond
        ticks = (DateUtil.parse(date).toTicks() - 621355968000000000L) / 10000L;
      }
      catch (Exception ex)
      {
        // keep 0
      }
      return "\\/Date(" + ticks + ")\\/";
    }
    else
    {
      // At 4.0 and above, a "date" type uses yyyy-MM-dd, and other types use dateFormat. A version
      // between 2.0 and 3.0 falls through and returns the input unchanged.
      if (odataVersion >= 3.0)
      {
        try
        {
          return DateUtil.parse(date).format(odataVersion >= 4.0 && (typeName.equals("date")) ? "yyyy-MM-dd" : dateFormat);
        }
        catch (Exception ex)
        {
          //not parseable: return the value as passed in.
          return date;
        }
      }

    }

    return date;
  }

  private double parseVersion(String versionSpec, double defaultVersion)
    throws ApiException
  {
    //the .NET client version strings are all treated as version 3.0
    if ("1.0;NetFx".equals(versionSpec))
    {
      return 3.0;
    }
    else if ("2.0;NetFx".equals(versionSpec))
    {
      return 3.0;
    }
    else if ("3.0;NetFx".equals(versionSpec))
    {
      return 3.0;
    }
    else if ("4.0;".equals(versionSpec))
    {
      return 4.0;
    }
    else if ("3.0;".equals(versionSpec))
    {
      return 3.0;
    }
    else if ("2.0;".equals(versionSpec))
    {
      return 2.0;
    }
    return ConfigUtil.parseDoubleOr(versionSpec, defaultVersion, ConfigUtil.defaultVersion);
  }
}
