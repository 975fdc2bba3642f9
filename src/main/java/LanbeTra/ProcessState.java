/*
 * Holds the state of one processed item: open, closed, end-of-input and flagged flags, a position,
 * a count, and TextBuffer fields for header, body, footer, sender, recipient, copy lists,
 * attachments, subject and note texts, plus history and errors. reset returns every field to zero,
 * false or empty, and only the sender, recipient, subject and reference are exposed as strings.
 */
package LanbeTra;

public class ProcessState implements Cloneable
{
  private boolean open;

  private TextBuffer headerText = new TextBuffer();

  private TextBuffer bodyText = new TextBuffer();

  private TextBuffer footerText = new TextBuffer();

  private TextBuffer senderName = new TextBuffer();

  private TextBuffer ccList = new TextBuffer();

  private TextBuffer bccList = new TextBuffer();

  private TextBuffer recipientName = new TextBuffer();

  private TextBuffer attachments = new TextBuffer();

  private TextBuffer subject = new TextBuffer();

  private TextBuffer notes = new TextBuffer();

  private TextBuffer comments = new TextBuffer();

  private TextBuffer tags = new TextBuffer();

  private TextBuffer labels = new TextBuffer();

  private TextBuffer reference = new TextBuffer();

  private long position;

  private boolean closed;

  private TextBuffer history = new TextBuffer();

  private boolean endOfInput;

  private int count;

  private boolean flagged;

  private TextBuffer errors = new TextBuffer();

  public ProcessState()
  {
    // Field initializers create the buffers before this body runs, so reset can clear them.
    reset();
  }

  public void reset()
  {
    open = false;
    position = 0;
    closed = false;
    endOfInput = false;
    count = 0;
    flagged = false;
    headerText.clear();
    bodyText.clear();
    footerText.clear();
    senderName.clear();
    ccList.clear();
    bccList.clear();
    recipientName.clear();
    attachments.clear();
    subject.clear();
    notes.clear();
    comments.clear();
    tags.clear();
    labels.clear();
    reference.clear();
    history.clear();
    errors.clear();
  }

  public String getSenderName()
  {
    return senderName.toText();
  }

  public String getRecipientName()
  {
    return recipientName.toText();
  }

  public String getSubject()
  {
    return subject.toText();
  }

  public String getReference()
  {
    return reference.toText();
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    // Object.clone copies fields shallowly, so a clone shares the same TextBuffer instances, and a
    // change to a buffer through either object, including reset, shows in both.
    return super.clone();
  }
}
