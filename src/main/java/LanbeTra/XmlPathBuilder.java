package LanbeTra;

import java.util.Vector;

/**
 * Builds an XML tree from simple XPath assignments such as "a/b[2]/c@attr" and serializes it. In
 * row mode, repeated elements are collected as "Row" children.
 */
public class XmlPathBuilder
{
  private boolean includeDeclaration = true;
  private boolean rowMode = false;
  private boolean formatted = true;
  private Vector nodes;
  private XmlElement currentNode;
  StringBuilder buffer = new StringBuilder();

  public XmlPathBuilder()
  {
    this.nodes = new Vector();
  }

  public void addPath(String paramString1, String paramString2)
    throws ApiException
  {
    addPathValue(paramString1, paramString2, true);
  }

  /**
   * Each step is resolved against the node reached so far. Missing elements are created, and
   * earlier siblings are padded with empty elements so the [n] index lands at position n. The walk
   * always restarts at the root list once the path is done.
   */
  public void addPathValue(String xPath, String value, boolean encode)
    throws ApiException
  {
    try
    {
      String[] arrayOfString = ConfigUtil.split(xPath, false, '/');
      for (int i = 0; i < arrayOfString.length; i++)
      {
        String str1 = arrayOfString[i];
        if (!str1.equals(""))
        {
          String str2 = stripPredicate(str1);
          int currentRepeat = 0;
          // Without a predicate the repeat index is 0, meaning the first occurrence.
          if (str1.indexOf('[') > -1) {
            currentRepeat = parsePredicateIndex(str1);
          }
          String attributeName = getAttributeName(str1);
          if (this.currentNode == null)
          {
            int j = 0;
            for (int k = 0; k < this.nodes.size(); k++)
            {
              XmlElement localXmlElement1 = (XmlElement)this.nodes.get(k);
              if ((this.rowMode) && (localXmlElement1.getChildren().size() > 0) && (localXmlElement1.getChild(0).getName().equals("Row")))
              {
                this.currentNode = localXmlElement1;
                break;
              }
              if (localXmlElement1.getName().equals(str2))
              {
                if (currentRepeat == j)
                {
                  this.currentNode = localXmlElement1;
                  break;
                }
                j++;
              }
            }
            // Pads top-level siblings with empty elements up to the requested index, for example
            // "a[2]" with no "a" yet adds two empty "a" nodes first.
            while ((!this.rowMode) && (j < currentRepeat))
            {
              this.nodes.add(new XmlElement(str2, "", "", null, encode));
              j++;
            }
            if (this.currentNode == null)
            {
              this.currentNode = new XmlElement(str2, value, attributeName, null, encode);
              this.nodes.add(this.currentNode);
              continue;
            }
            if (!ConfigUtil.isNullOrEmpty(attributeName))
            {
              this.currentNode.setAttribute(attributeName, value);
              continue;
            }
            if ((this.rowMode) && (currentRepeat > 0) && (this.currentNode.getChild(0).getName().equals("Row")))
            {
              XmlElement localXmlElement2 = new XmlElement("Row", value, attributeName, null, encode);
              this.currentNode.addChild(localXmlElement2);
              this.currentNode = localXmlElement2;
            }
            continue;
          }
          // look up the requested occurrence of the element among the current node's children
          int j = 0;
          int m = -1;
          int k = -1;
          // The scan stops once m reaches the requested index. Afterwards j shows whether any
          // match exists and k is the position of the last match seen.
          for (int n = 0; (m < currentRepeat) && (n < this.currentNode.getChildren().size()); n++) {
            if (this.currentNode.getChild(n).getName().equals(str2))
            {
              j = 1;m++;k = n;
            }
          }
          if (j == 0)
          {
            // In row mode, the first "Row" step after one top-level element per row moves those
            // top-level values under nodes[0] as Row children. It then drops the other top-level
            // nodes.
            if ((this.rowMode) && (this.nodes.size() == currentRepeat) && (str2.equals("Row")))
            {
              for (int n = 0; n < this.nodes.size(); n++)
              {
                XmlElement localXmlElement3 = (XmlElement)this.nodes.get(n);
                if (localXmlElement3.getName().equals(this.currentNode.getName()))
                {
                  XmlElement localXmlElement4 = new XmlElement("Row", localXmlElement3.getValue());
                  ((XmlElement)this.nodes.get(0)).addChild(localXmlElement4);

                  m++;
                }
              }

              this.nodes.setSize(1);
            }

            for (; m < currentRepeat - 1; m++)
            {
              XmlElement localXmlElement2 = new XmlElement(str2, "", "", null, encode);
              this.currentNode.addChild(localXmlElement2);
            }

            XmlElement localXmlElement2 = new XmlElement(str2, ConfigUtil.isNullOrEmpty(attributeName) ? value : "", null, null, encode);

            localXmlElement2.setAttribute(attributeName, ConfigUtil.isNullOrEmpty(attributeName) ? "" : value);
            this.currentNode.addChild(localXmlElement2);
            this.currentNode = localXmlElement2;
          }
          else if (m == currentRepeat)
          {
            // Only the last step receives the value or attribute; intermediate steps just descend
            // into the node.
            if (i == arrayOfString.length - 1)
            {
              this.currentNode = this.currentNode.getChild(k);
              if (!ConfigUtil.isNullOrEmpty(attributeName)) this.currentNode.setAttribute(attributeName, value); else {
                this.currentNode.setValue(value);
              }
              this.currentNode.setEncode(encode);
            }
            else
            {
              this.currentNode = this.currentNode.getChild(k);
            }
          }
          else
          {
            // Reaching this branch with m past the index means a repeat was skipped; it is
            // reported instead of silently creating a node.
            if (m >= currentRepeat) {
              throw XmlErrors.create(new ErrorInfo(ErrorSource.DATA_SOURCE, 327685, "XPath index is invalid.  You have skipped a repeated element."));
            }
            if ((this.rowMode) && (str2.equals("Row")))
            {
              XmlElement localXmlElement2 = new XmlElement(str2, value, attributeName, null, encode);
              this.currentNode.addChild(localXmlElement2);
              if (i != arrayOfString.length - 1) this.currentNode = localXmlElement2;
            }
            else if ((this.rowMode) && (currentRepeat > 0) && (this.currentNode.getChild(0).getChildren().size() > 0) && (this.currentNode.getChild(0).getChild(0).getName().equals("Row")))
            {
              this.currentNode = this.currentNode.getChild(k);
              XmlElement localXmlElement2 = new XmlElement("Row", value, attributeName, null, encode);
              this.currentNode.addChild(localXmlElement2);
              this.currentNode = localXmlElement2;
            }
            else
            {
              for (; m < currentRepeat - 1; m++)
              {
                XmlElement localXmlElement2 = new XmlElement(str2, "", "", null, encode);
                this.currentNode.addChild(localXmlElement2);
              }

              XmlElement localXmlElement2 = new XmlElement(str2, value, attributeName, null, encode);
              this.currentNode.addChild(localXmlElement2);
              this.currentNode = localXmlElement2;
            }
          }
        }
      }
      // Reset so the next path starts again at the top-level node list.
      this.currentNode = null;
    }
    catch (ApiException localApiException)
    {
      this.currentNode = null;
      throw XmlErrors.wrap(localApiException, new ErrorInfo(ErrorSource.DATA_SOURCE, 327685, "Error adding XPath: " + localApiException.getDetail())); }
  }

  /**
   * Disposes every node before clearing, so nodes from earlier calls must not be used afterwards.
   */
  public void clear()
    throws ApiException
  {
    for (int i = 0; i < this.nodes.size(); i++) ((XmlElement)this.nodes.get(i)).dispose();
    this.nodes.clear();
    this.currentNode = null;
    this.buffer.setLength(0);
  }

  /**
   * Returns the text after '@', or "" when the step has no attribute.
   */
  private String getAttributeName(String paramString)
  {
    int i = paramString.indexOf('@');
    if (i == -1) {
      return "";
    }
    return paramString.substring(i + 1);
  }

  /**
   * Reads the number between the first '[' and ']'. A missing bracket pair gives 0, and a
   * non-numeric predicate raises an XPath error.
   */
  private int parsePredicateIndex(String paramString)
    throws ApiException
  {
    int i = paramString.indexOf('[');
    int j = paramString.indexOf(']');
    String str = "0";
    if ((i >= 0) && (j >= 0)) {
      str = paramString.substring(i + 1, j);
    }
    try
    {
      return ConfigUtil.parseInt(str);
    } catch (Exception localException) {
      throw XmlErrors.create(new ErrorInfo(ErrorSource.DATA_SOURCE, 327685, "Illegal XPath, predicate only supports indicies. XPath=" + paramString));
    }
  }

  private String stripPredicate(String paramString)
  {
    int i = paramString.indexOf('[');
    if (i >= 0) return paramString.substring(0, i);
    if (paramString.indexOf('@') >= 0) return paramString.substring(0, paramString.indexOf('@'));
    return paramString;
  }

  public void setIncludeDeclaration(boolean paramBoolean)
  {
    this.includeDeclaration = paramBoolean;
  }

  public void setRowMode(boolean paramBoolean)
  {
    this.rowMode = paramBoolean;
  }

  @Override
  public String toString()
  {
    // The shared buffer is reused, so each call rebuilds the whole document from the start.
    this.buffer.setLength(0);
    if (this.includeDeclaration)
    {
      this.buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
    }
    for (int i = 0; i < this.nodes.size(); i++) ((XmlElement)this.nodes.get(i)).appendTo("", this.buffer, this.formatted);
    return this.buffer.toString();
  }
}
