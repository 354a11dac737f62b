// Stand-in for the bytes.io pieces SegmentedByteString needs (not in the first commit): Timeout,
// the type Source.timeout() and Sink.timeout() return. No member of it is called in the first
// commit, so it carries no state.
package bytes.io;

public class Timeout {
  public Timeout() {
  }
}
