// Stand-in for the stream extractor library's stream type (enum), as the popup player's caller
// builds it.
package e.d.a.a.o;

public enum h {
    VIDEO_STREAM
}
