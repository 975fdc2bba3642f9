/*
 * Downloads a topic page by page and sends each page to a file, an output stream or the FileData
 * parameter. execute builds the request URL from the connection region, the division, the service
 * URI, the topic and any extra parameters, then calls fetchPage until it reports that no page
 * follows. fetchPage sends one authorized HTTP request and reads the paging attributes from the
 * response. The next-page token and the accumulated FileData are kept in fields shared between
 * calls.
 */
package LanbeTra;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

public class PagedTopicFetcher extends ExactOnlineHelper implements EntityProvider
{

  @Override
  public String getName()
  {
    return null;
  }

  int outputMode;

  RequestContext request;

  PagedResponseReader pager;

  @Override
  public void execute(RequestContext requestContext) throws ApiException
  {
    this.request = requestContext;
    super.initialize(request);
    String region = ((ExactConnectionSettings) request.getObject("connection")).getSetting("Region");
    // An explicit Division parameter wins; otherwise the helper looks the division up.
    String division = ConfigUtil.isEmpty(request.getParam("Division")) ? ExactOnlineHelper.getDivision(request, connectionParams) : request.getParam("Division");
    String serviceUri = request.getParam("ServiceURI");
    outputFilePath = request.getParam("OutputFilePath");
    // Setting an output file path also changes the connection's diskio setting before any request
    // is sent.
    if (!ConfigUtil.isEmpty(outputFilePath))
      ((ExactConnectionSettings) request.getObject("connection")).setSetting("diskio", "DownloadXML");
    String baseUrl = getBaseUrl(request, region) + serviceUri;
    accessToken = connectionParams.getParam("OAuthAccessToken");
    String url = baseUrl + "?_Division_=" + division + "&Topic=" + request.getParam("Topic");
    if (!ConfigUtil.isEmpty(request.getParam("AdditionalUrlParameters")))
    {
      // AdditionalUrlParameters is split on ';' and each part is appended as its own query
      // parameter, so "a=1;b=2" adds &a=1&b=2.
      String[] parms = ConfigUtil.split(request.getParam("AdditionalUrlParameters"), ";");
      for (String param : parms)
      {
        url += "&" + param;
      }
    }
    boolean nextPageRequired = true;
    // Page numbers start at 1 and only affect the output file names of later pages.
    int pageNumber = 1;
    while (nextPageRequired)
    {
      nextPageRequired = fetchPage(url, pageNumber);
      pageNumber++;
    }
    request.setParam("Success", "true");
    request.finish();
  }

  String accessToken = "";

  String nextPageToken = "";

  String outputFilePath = "";

  String fileData = "";

  private boolean fetchPage(String url, int pageNumber) throws ApiException
  {
    String currentFilePath = outputFilePath;
    boolean encodeBase64 = ConfigUtil.matches("BASE64", request.getParam("encoding"));
    OutputStream stream = (OutputStream) request.getObject("stream:FileStream");
    // Mode 0 writes to a file when OutputFilePath is set, mode 1 writes to the FileStream object
    // when one is present, and mode 2 collects text into FileData; a file path wins over a stream.
    if (!ConfigUtil.isEmpty(outputFilePath))
    {
      outputMode = 0;
    }
    else if (stream != null)
    {
      outputMode = 1;
    }
    else
    {
      outputMode = 2;
    }
    try
    {
      // The previous page's token is appended to this call's copy of url, so each request carries
      // only the latest token. From page two on, "_Page" and the page number go before the file's
      // extension, so the pages do not overwrite each other.
      if (!ConfigUtil.isEmpty(nextPageToken))
      {
        url += "&TSPaging=" + nextPageToken;
        if (!ConfigUtil.isEmpty(currentFilePath))
        {
          String base = ConfigUtil.stripExtension(outputFilePath);
          currentFilePath = ConfigUtil.joinPath(ConfigUtil.parentDirectory(outputFilePath), base + "_Page" + pageNumber + ConfigUtil.extensionOf(outputFilePath));
        }
      }
    }
    catch (IOException e)
    {
      throw ExceptionWrapper.wrap(e);
    }
    connectionParams.setParam("url", url);
    Hashtable pageOptions = new Hashtable();
    // Maps the topic's count, page size and ts_d attributes to the field names read back after
    // parsing.
    pageOptions.put("/eExact/Topics/Topic@count", "Count");
    pageOptions.put("/eExact/Topics/Topic@pagesize", "PageSize");
    pageOptions.put("/eExact/Topics/Topic@ts_d", "NextPageToken");
    pager = new PagedResponseReader(request);
    // For stream and FileData output, the GLTransactions element is captured as responseObject and
    // written in place of the whole response.
    if (outputMode != 0)
    {
      Hashtable transactionsPageOption = new Hashtable();
      transactionsPageOption.put("/eExact/GLTransactions", "responseObject");
      pager.mapArrays(transactionsPageOption);
    }
    // The root path is "/eexact" in file mode and "/eExact" otherwise.
    pager.mapFields(pageOptions, outputMode == 0 ? "/eexact" : "/eExact", false);
    HttpRequest httpRequest = new HttpRequest(connectionParams, session.getOptions());
    httpRequest.authorize("Bearer " + accessToken);
    HttpClient httpClient = new HttpClient(httpRequest);
    ResponseBuffer responseBuffer = new ResponseBuffer();
    httpClient.setResponse(responseBuffer);
    httpClient.run();
    pager.parse(ConfigUtil.toText(responseBuffer.getBytes()));
    if (outputMode == 0)
    {
      // File mode writes the raw response bytes; the parsed fields are still used for paging.
      FileOutput.write(request, responseBuffer.getBytes(), currentFilePath, 2, true);
    }
    else
    {
      String result;
      // The mapped responseObject of the first record is preferred, and the whole response text is
      // the fallback.
      if (pager.getRecords().size() > 0 && !ConfigUtil.isEmpty(pager.getRecords().get(0).getParam("responseObject")))
      {
        result = pager.getRecords().get(0).getParam("responseObject");
      }
      else
      {
        result = responseBuffer.getText();
      }
      if (outputMode == 1)
      {
        try
        {
          stream.write(ConfigUtil.toBytes(result));
        }
        catch (IOException e)
        {
          throw ExceptionWrapper.wrap(e);
        }
      }
      else
      {
        // fileData grows across pages, and FileData is set to the whole accumulation each time,
        // encoded as one base64 string when the encoding matches BASE64.
        fileData += result;
        request.setParam("FileData", encodeBase64 ? ConfigUtil.encodeBase64(fileData) : fileData);
      }
    }
    // Every mode pages; the stream and FileData get the pages one after the other.
    if (pager.getFieldValues() != null && pager.getFieldValues().size() > 0)
    {
      int pageSize = -1;
      int count = -1;
      if (pager.getFieldValues().containsKey("Count"))
      {
        count = ConfigUtil.toInt(pager.getFieldValues().get("Count").get(0), -1);
      }
      if (pager.getFieldValues().containsKey("PageSize"))
      {
        pageSize = ConfigUtil.toInt(pager.getFieldValues().get("PageSize").get(0), -1);
      }
      nextPageToken = pager.getFieldValues().containsKey("NextPageToken") ? pager.getFieldValues().get("NextPageToken").get(0) : "";
      // Another page is requested only with a non-empty token and a count equal to the page size:
      // count 1000 with page size 1000 continues, while count 250 stops. When both attributes are
      // absent, both stay -1 and the token alone decides.
      return !ConfigUtil.isEmpty(nextPageToken) && count == pageSize;
    }
    return false;
  }
}
