package magic.launcher;

import java.io.OutputStream;

import javax.swing.JTextPane;
import javax.swing.text.Document;

/**
 * This is an output stream that sends all of its content to a text pane and to another
 * output stream, similarly to the Unix "tee" command
 */
@SuppressWarnings("unused")
public final class TextPaneOutputStream extends OutputStream
{
  /** The text pane to send our content to */
  private JTextPane textPane = null;

  /** Another output stream to which redirect content, just like a Unix "tee" command */
  private OutputStream output = null;

  /**
   * Initializes the text pane output stream
   *
   * @variable newTextPane
   *           A text pane to redirect our output to
   *
   * @variable another
   *           A {@link OutputStream} to which redirect our output. Think of it like the Unix "tee"
   *           command; {@code another} points to the other side, we get sent to {@code newTextPane}
   */
  public TextPaneOutputStream(final JTextPane newTextPane, final OutputStream another)
  {
    textPane = newTextPane;
    output = another;
  }

  /** Writes a single byte to the text pane and to the "tee" output stream */
  @Override
  public final void write(final int b)
  {
    // A single byte is wrapped into a one-element array so all writes share the same path.
    write(new byte[] { (byte)b }, 0, 1);
  }

  /**
   * Writes a fragment of a byte array to the text pane and to the "tee" output stream
   */
  @Override
  public final void write(final byte[] data, final int off, final int len)
  {
    try
    {
      // Redirect to our text pane
      final Document doc = textPane.getDocument();
      // Each chunk is decoded on its own with the platform default charset.
      final String dataString = new String(data, off, len);
      doc.insertString(doc.getLength(), dataString, null);
      // The text pane is updated first. If the insert throws, the other stream gets nothing for
      // this chunk, because both calls are inside the same try.
      output.write(data, off, len);
    }
    catch(final Exception e)
    {
      // Errors are discarded so that the launcher does not crash
    }
  }

  /**
   * Writes a whole byte array to the text pane and to the "tee" output stream
   */
  @Override
  public final void write(final byte[] dataAll)
  {
    // A null array throws NullPointerException here, outside the try that discards errors.
    write(dataAll, 0, dataAll.length);
  }
}
