package magic.launcher;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An OutputStream that writes to two other OutputStreams, somehow similar to the "tee" Unix command
 */
public final class TeeOutputStream extends OutputStream
{
  /** The first stream to use on write operations */
  private OutputStream firstStream = null;

  /** Another OutputStream to use on write operations */
  private OutputStream secondStream = null;

  /** Whether to do a flush() at the end of every write() */
  private boolean autoFlush = true;

  /**
   * Initializes a TeeOuputStream that will write to two other
   * {@link OutputStream}s with autoFlush() enabled
   *
   * @param newFirstStream
   *        The first stream to write to
   * @param newSecondStream
   *        The second stream to write to
   */
  public TeeOutputStream(final OutputStream newFirstStream, final OutputStream newSecondStream)
  {
    // Delegates with automatic flushing on, so every write ends by flushing both streams.
    this(newFirstStream, newSecondStream, true);
  }

  /**
   * Initializes a TeeOuputStream that will write to two other OutputStreams
   *
   * @param newFirstStream
   *        The first stream to write to
   * @param newSecondStream
   *        The second stream to write to
   *
   * @param newAutoFlush
   *        Ignored; automatic flushing is always enabled
   */
  private TeeOutputStream(final OutputStream newFirstStream, final OutputStream newSecondStream,
    final boolean newAutoFlush)
  {
    firstStream = newFirstStream;
    secondStream = newSecondStream;
    // The flag is set to true whatever newAutoFlush holds, so every write() calls flush() on both
    // streams.
    autoFlush = true;
  }

  /**
   * Writes a buffer to both streams
   */
  @Override
  public final void write(final byte[] buffer, final int offset, final int length) throws IOException
  {
    // A null stream is skipped, so a tee with one null side passes data only to the other side.
    // The first stream is written before the second; if it throws, the second stream gets nothing
    // and no flush happens.
    if(firstStream != null)
      firstStream.write(buffer, offset, length);

    if(secondStream != null)
      secondStream.write(buffer, offset, length);

    if(autoFlush)
      flush();
  }

  /**
   * Writes a buffer to both streams
   */
  @Override
  public final void write(final byte[] buffer) throws IOException
  {
    if(firstStream != null)
      firstStream.write(buffer);

    if(secondStream != null)
      secondStream.write(buffer);

    if(autoFlush)
      flush();
  }

  /**
   * Writes a character to both streams
   */
  @Override
  public final void write(final int buffer) throws IOException
  {
    if(firstStream != null)
      firstStream.write(buffer);

    if(secondStream != null)
      secondStream.write(buffer);

    if(autoFlush)
      flush();
  }

  /**
   * Closes both streams
   */
  @Override
  public final void close() throws IOException
  {
    // close should always flush
    flush();

    // Flushed above before either stream is closed. The first stream is closed before the second,
    // and an exception from it propagates before the second close is reached.
    if(firstStream != null)
      firstStream.close();

    if(secondStream != null)
      secondStream.close();
  }

  /**
   * Flushes both streams
   */
  @Override
  public final void flush() throws IOException
  {
    if(firstStream != null)
      firstStream.flush();

    if(secondStream != null)
      secondStream.flush();
  }
}
