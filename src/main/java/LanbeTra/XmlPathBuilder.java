/*
 * Builds an XML document from a sequence of simple XPath-like paths, each adding or updating one
 * element or attribute, and serializes the result with toString. Each path is split on '/'. Every
 * step names an element, with an optional [index] predicate and an optional @attribute. Steps are
 * walked from the top-level nodes list down through children. Missing elements are created, with
 * empty filler siblings added up to the requested index. currentNode holds the position within one
 * call and is reset to null afterwards, so every path starts from the top.
 */
package LanbeTra;

import java.util.Vector;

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

  /**
   * Same as addPathValue with encode set to true.
   */
  public void addPath(String xPath, String value)
    throws ApiException
  {
    addPathValue(xPath, value, true);
  }

  public void addPathValue(String xPath, String value, boolean encode)
    throws ApiException
  {
    try
    {
      // Empty steps, such as the one produced by the leading slash in "/a/b", are skipped.
      String[] steps = ConfigUtil.split(xPath, false, '/');
      for (int i = 0; i < steps.length; i++)
      {
        String step = steps[i];
        if (!step.equals(""))
        {
          String elementName = stripPredicate(step);
          // Indexes are zero-based: a[0] is the first a and a[1] the second; no predicate means 0.
          int currentRepeat = 0;
          if (step.indexOf('[') > -1) {
            currentRepeat = parsePredicateIndex(step);
          }
          String attributeName = getAttributeName(step);
          if (this.currentNode == null)
          {
            int matchCount = 0;
            for (int k = 0; k < this.nodes.size(); k++)
            {
              XmlElement node = (XmlElement)this.nodes.get(k);
              // In row mode the first top-level node whose first child is a Row is taken, whatever
              // its name.
              if ((this.rowMode) && (node.getChildren().size() > 0) && (node.getChild(0).getName().equals("Row")))
              {
                this.currentNode = node;
                break;
              }
              if (node.getName().equals(elementName))
              {
                if (currentRepeat == matchCount)
                {
                  this.currentNode = node;
                  break;
                }
                matchCount++;
              }
            }
            // Pads with empty top-level elements of this name until the requested index exists.
            // Example: a[2] with no a yet adds two empty ones, so the new node lands at index 2.
            while ((!this.rowMode) && (matchCount < currentRepeat))
            {
              this.nodes.add(new XmlElement(elementName, "", "", null, encode));
              matchCount++;
            }
            if (this.currentNode == null)
            {
              // A newly created top node takes the value directly, and the next step uses it as
              // parent.
              this.currentNode = new XmlElement(elementName, value, attributeName, null, encode);
              this.nodes.add(this.currentNode);
              continue;
            }
            // An attribute step on an existing top node sets only the attribute; an existing
            // node's value is otherwise left unchanged.
            if (!ConfigUtil.isNullOrEmpty(attributeName))
            {
              this.currentNode.setAttribute(attributeName, value);
              continue;
            }
            if ((this.rowMode) && (currentRepeat > 0) && (this.currentNode.getChild(0).getName().equals("Row")))
            {
              XmlElement row = new XmlElement("Row", value, attributeName, null, encode);
              this.currentNode.addChild(row);
              this.currentNode = row;
            }
            continue;
          }
          // look up the requested occurrence of the element among the current node's children
          int found = 0;
          int matchIndex = -1;
          int lastMatch = -1;
          // The scan stops once matchIndex reaches the requested index. Afterwards found shows
          // whether any match exists and lastMatch is the position of the last match seen.
          for (int n = 0; (matchIndex < currentRepeat) && (n < this.currentNode.getChildren().size()); n++) {
            if (this.currentNode.getChild(n).getName().equals(elementName))
            {
              found = 1;matchIndex++;lastMatch = n;
            }
          }
          // No child of this name exists, so the child is created here, after an optional row-mode
          // merge and padding.
          if (found == 0)
          {
            // Row-mode merge: each top node named like the current node becomes a Row under the
            // first top node, then the top-level list is cut down to that first node.
            if ((this.rowMode) && (this.nodes.size() == currentRepeat) && (elementName.equals("Row")))
            {
              for (int n = 0; n < this.nodes.size(); n++)
              {
                XmlElement topNode = (XmlElement)this.nodes.get(n);
                if (topNode.getName().equals(this.currentNode.getName()))
                {
                  ((XmlElement)this.nodes.get(0)).addChild(new XmlElement("Row", topNode.getValue()));

                  matchIndex++;
                }
              }

              this.nodes.setSize(1);
            }

            // matchIndex is -1 here, plus any merged rows. Example: b[2] adds empty b children at
            // positions 0 and 1 before the new one.
            for (; matchIndex < currentRepeat - 1; matchIndex++)
            {
              this.currentNode.addChild(new XmlElement(elementName, "", "", null, encode));
            }

            // For an attribute step the element gets an empty value, and the value goes on the
            // attribute instead.
            XmlElement child = new XmlElement(elementName, ConfigUtil.isNullOrEmpty(attributeName) ? value : "", null, null, encode);

            child.setAttribute(attributeName, ConfigUtil.isNullOrEmpty(attributeName) ? "" : value);
            this.currentNode.addChild(child);
            this.currentNode = child;
          }
          else if (matchIndex == currentRepeat)
          {
            // Only the final step writes the value; intermediate steps just descend, so existing
            // values along the path are kept.
            if (i == steps.length - 1)
            {
              // lastMatch is the requested occurrence, because the scan stopped on reaching it.
              this.currentNode = this.currentNode.getChild(lastMatch);
              if (!ConfigUtil.isNullOrEmpty(attributeName)) this.currentNode.setAttribute(attributeName, value); else {
                this.currentNode.setValue(value);
              }
              this.currentNode.setEncode(encode);
            }
            else
            {
              this.currentNode = this.currentNode.getChild(lastMatch);
            }
          }
          else
          {
            // Reaching this branch with matchIndex past the index means a repeat was skipped; it is
            // reported instead of silently creating a node.
            if (matchIndex >= currentRepeat) {
              throw XmlErrors.create(new ErrorInfo(ErrorSource.DATA_SOURCE, 327685, "XPath index is invalid.  You have skipped a repeated element."));
            }
            // Fewer matches than the index: in row mode a Row is appended as a new sibling.
            if ((this.rowMode) && (elementName.equals("Row")))
            {
              XmlElement child = new XmlElement(elementName, value, attributeName, null, encode);
              this.currentNode.addChild(child);
              if (i != steps.length - 1) this.currentNode = child;
            }
            else if ((this.rowMode) && (currentRepeat > 0) && (this.currentNode.getChild(0).getChildren().size() > 0) && (this.currentNode.getChild(0).getChild(0).getName().equals("Row")))
            {
              this.currentNode = this.currentNode.getChild(lastMatch);
              XmlElement row = new XmlElement("Row", value, attributeName, null, encode);
              this.currentNode.addChild(row);
              this.currentNode = row;
            }
            else
            {
              // Example: one existing c with c[3] requested gives matchIndex 0, fillers at indexes
              // 1 and 2, and the new child at 3.
              for (; matchIndex < currentRepeat - 1; matchIndex++)
              {
                this.currentNode.addChild(new XmlElement(elementName, "", "", null, encode));
              }

              XmlElement child = new XmlElement(elementName, value, attributeName, null, encode);
              this.currentNode.addChild(child);
              this.currentNode = child;
            }
          }
        }
      }
      // Each call starts again from the top-level nodes.
      this.currentNode = null;
    }
    catch (ApiException e)
    {
      // Resets the position on failure too, so the next path does not continue under a half-built
      // branch.
      this.currentNode = null;
      throw XmlErrors.wrap(e, new ErrorInfo(ErrorSource.DATA_SOURCE, 327685, "Error adding XPath: " + e.getDetail())); }
  }

  public void clear()
    throws ApiException
  {
    // Disposes each element before dropping the list.
    for (int i = 0; i < this.nodes.size(); i++) ((XmlElement)this.nodes.get(i)).dispose();
    this.nodes.clear();
    this.currentNode = null;
    this.buffer.setLength(0);
  }

  private String getAttributeName(String step)
  {
    // Everything after the first '@' is the attribute name, for example "item[1]@id" gives "id".
    int atIndex = step.indexOf('@');
    if (atIndex == -1) {
      return "";
    }
    return step.substring(atIndex + 1);
  }

  private int parsePredicateIndex(String step)
    throws ApiException
  {
    int openIndex = step.indexOf('[');
    int closeIndex = step.indexOf(']');
    String indexText = "0";
    // Without both brackets the index defaults to 0; a value that fails to parse is reported as an
    // illegal XPath.
    if ((openIndex >= 0) && (closeIndex >= 0)) {
      indexText = step.substring(openIndex + 1, closeIndex);
    }
    try
    {
      return ConfigUtil.parseInt(indexText);
    } catch (Exception e) {
      throw XmlErrors.create(new ErrorInfo(ErrorSource.DATA_SOURCE, 327685, "Illegal XPath, predicate only supports indicies. XPath=" + step));
    }
  }

  private String stripPredicate(String step)
  {
    int openIndex = step.indexOf('[');
    // The cut at the predicate comes first, so "a[1]@b" yields "a"; without a predicate the name
    // ends before '@'.
    if (openIndex >= 0) return step.substring(0, openIndex);
    if (step.indexOf('@') >= 0) return step.substring(0, step.indexOf('@'));
    return step;
  }

  public void setIncludeDeclaration(boolean includeDeclaration)
  {
    this.includeDeclaration = includeDeclaration;
  }

  public void setRowMode(boolean rowMode)
  {
    this.rowMode = rowMode;
  }

  @Override
  public String toString()
  {
    this.buffer.setLength(0);
    if (this.includeDeclaration)
    {
      this.buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
    }
    // Top-level nodes are written in order after the optional declaration; formatted stays true,
    // since nothing in this class changes it.
    for (int i = 0; i < this.nodes.size(); i++) ((XmlElement)this.nodes.get(i)).appendTo("", this.buffer, this.formatted);
    return this.buffer.toString();
  }
}
