package magic.launcher;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Moves data from an input stream to an output stream on a separate thread.
 */
public final class StreamPump extends Thread
{
  /**
   * InputStream our background thread will read data from. This stream should be positioned just
   * where the piping should start
   */
  private InputStream input = null;

  /** This is the OutputStream the background thread will write data to */
  private OutputStream output = null;

  /** Implements a buffer size */
  private int bufferSize = 1000;

  /** This determines whether the stream should be flushed at the end of every loop */
  private boolean autoFlush = true;

  /** Used to store who we need to notify when we receive data */
  private StreamListener handler = null;

  /**
   * Initializes a Stream pump with no name
   *
   * @param newInput
   *        Data from this stream will be read and copied to the output stream
   * @param newOutput
   *        Data read from the input stream will be written to this stream
   */
  public StreamPump(final InputStream newInput, final OutputStream newOutput)
  {
    // Unnamed thread with a 1000-byte buffer and flushing after every write.
    input = newInput;
    output = newOutput;
  }

  /**
   * Initializes a Stream pump
   *
   * @param inputName
   *        Descriptive name for this thread
   *
   * @param newInput
   *        Data from this stream will be read and copied to the output stream
   *
   * @param newOutput
   *        Data read from the input stream will be written to this stream
   */
  private StreamPump(final String inputName, final InputStream newInput,
    final OutputStream newOutput)
  {
    super(inputName);
    input = newInput;
    output = newOutput;
  }

  /**
   * @return The actual buffer size. We will attempt to read as many data from the input
   *         stream as is the buffer size and then output them on the output stream
   */
  private int getBufferSize()
  {
    return bufferSize;
  }

  /**
   * @return The listener to notify when data is received
   */
  private StreamListener getHandler()
  {
    return handler;
  }

  /**
   * Handles exceptions raised while reading or writing
   *
   * @param ex
   *        The error condition
   */
  private void onError(final Throwable ex)
  {
    // do nothing
  }

  /**
   * @return Whether we should flush after writing every buffer the the output stream
   */
  private boolean shouldFlush()
  {
    return autoFlush;
  }

  /**
   * Loop until interrupted or the input ends, copying data from the input stream to
   * the output stream
   */
  @Override
  public final void run()
  {
    // A null stream ends the thread at once; onError does nothing, so the condition is not
    // reported anywhere.
    if(input == null)
    {
      onError(new IOException("NULL input stream"));
    }
    else if(output == null)
    {
      onError(new IOException("NULL output stream"));
    }
    else
    {
      try
      {
        // The buffer size is read once here; changing it later does not affect a running pump.
        final byte[] buffer = new byte[getBufferSize()];
        int bytesRead = 0;

        // Keep copying while we're not interrupted
        while(!interrupted())
        {
          // If the input stream has ended, end the thread.
          bytesRead = input.read(buffer);
          // A negative count means end of input and ends the thread; neither stream is closed by
          // the pump.
          if(bytesRead < 0)
          {
            onError(new EOFException("End of the input stream reached"));
            return;
          }

          // Output the recently-read data
          output.write(buffer, 0, bytesRead);
          // Always true, since setAutoFlush forces the flag on.
          if(shouldFlush())
          {
            output.flush();
          }
        }

        // Notify that this thread is going to be terminated
        onError(new InterruptedException("StreamPump thread was interrupted"));
      }
      catch(final IOException e)
      {
        // Intentionally discard all exceptions
      }
      catch(final Exception e)
      {
        // Intentionally discard all exceptions
      }
    }
  }

  /**
   * Sets whether we should flush after writing every buffer the the output stream
   *
   * @variable newAutoFlush
   *           Ignored; automatic flushing is always enabled
   */
  public final void setAutoFlush(final boolean newAutoFlush)
  {
    // The flag is always set to true, whatever newAutoFlush holds.
    autoFlush = true;
  }

  /**
   * Sets the new buffer size
   *
   * @variable newBufferSize
   *           The new buffer size
   */
  private void setBufferSize(final int newBufferSize)
  {
    bufferSize = newBufferSize;
  }

  /**
   * Sets the handler to notify when we're receiving data
   *
   * @param source
   *        A handler to notify when we receive data
   */
  private void setHandler(final StreamListener source)
  {
    handler = source;
  }
}
