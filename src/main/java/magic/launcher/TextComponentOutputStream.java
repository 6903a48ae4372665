package magic.launcher;

import java.io.OutputStream;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * An output stream that appends its content to a text component, moving the caret to
 * the end as new text arrives.
 */
public final class TextComponentOutputStream extends OutputStream
{
  /** The text component to append to */
  private JTextComponent component = null;

  /** The maximum number of characters to keep. 0 means no limit */
  private int maxLength = 0;

  /** Initializes this text component scroller with no maximum length */
  public TextComponentOutputStream(final JTextComponent newTextComponent)
  {
    // A maximum length of 0 means the trimming below never runs.
    this(newTextComponent, 0);
  }

  /**
   * Initializes this text component scroller
   *
   * @variable newComponent
   *           The component to be wrapped into a scrolling text component output stream
   *
   * @variable newMaxLength
   *           Ignored; no maximum length is set
   */
  private TextComponentOutputStream(final JTextComponent newTextComponent, final int newMaxLength)
  {
    component = newTextComponent;
    // Always 0, whatever newMaxLength holds, so the text is never trimmed.
    maxLength = 0;
  }

  /**
   * Converts a byte array to a character array, then calls appendText
   *
   * @variable bytes
   *           An array of byte-sized characters
   */
  @Override
  public final void write(final byte[] bytes)
  {
    write(bytes, 0, bytes.length);
  }

  /**
   * Converts a fragment of a byte array to a character array, then calls appendText
   *
   * @variable buffer
   *           An array of byte-sized characters
   *
   * @variable off
   *           Offset within {@code buffer} of the first character to write
   *
   * @variable len
   *           Number of element within {@code buffer} to convert to characters
   */
  @Override
  public final void write(final byte[] buffer, final int off, final int len)
  {
    // Decode the bytes with the default charset, which the print streams encode with
    final char[] chars = new String(buffer, off, len).toCharArray();

    // chars is a fresh array starting at index 0, so the offset is 0 rather than off.
    appendText(chars, 0, chars.length);
  }

  /**
   * Appends a fragment of a character array to the JTextComponent
   *
   * @variable text
   *           Text to append to the text component
   *
   * @variable off
   *           Offset into the character array
   *
   * @variable len
   *           Number of characters to append from the character array
   */
  private void appendText(final char[] text, final int off, final int len)
  {
    // Replace tabs by four spaces
    final String convertedText = LauncherUtils.replaceAll(String.copyValueOf(text, 0, len), "\t", "    ");

    // Obtain the JTextComponent's actual data
    final Document doc = component.getDocument();
    // The length is captured before the insert, so the new text goes after everything already
    // present.
    final int length = doc.getLength();

    try
    {
      // Insert the text after the existing lines
      doc.insertString(length, convertedText, null);

      // Move the caret to the end
      component.setCaretPosition(doc.getLength());

      // If a maximum text size has been specified, trim the beginning of the text
      if(maxLength > 0 && doc.getLength() > ((maxLength * 5) / 4))
      {
        // Trimming starts only past 5/4 of the limit, then cuts back to about the limit and
        // forward to the next line start. Example: a limit of 1000 trims once the text exceeds
        // 1250 chars, keeping roughly the last 1000.
        int start = doc.getLength() - maxLength;

        // Find the start of the next line
        while(start < doc.getLength())
        {
          if(doc.getText(start, 1).equals("\n"))
          {
            if(start < doc.getLength() && doc.getText(start, 1).equals("\r"))
            {
              start++;
            }
            start++;
            break;
          }
          start++;
        }
        // Remove the beginning of the text
        doc.remove(0, start);
      }
    }
    catch(final Exception e)
    {
      // Errors are discarded so that the launcher does not crash
    }
  }

  @Override
  public final void write(int b) {
    // Send character to the text component
    final char[] chars = new char[1];
    chars[0] = (char)b;
    appendText(chars, 0, 1);
  }
}
