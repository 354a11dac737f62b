package okio;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * Receives a stream of bytes.
 */
public interface Sink extends Closeable, Flushable {
  /**
   * Moves {@code byteCount} bytes from {@code source} into this sink.
   */
  void write(Buffer source, long byteCount) throws IOException;

  /** Pushes all buffered bytes to their destination. */
  @Override void flush() throws IOException;

  /** Returns the timeout for this sink. */
  Timeout timeout();

  /**
   * Releases the resources held by this sink.
   */
  @Override void close() throws IOException;
}
