// Stand-in for the media player library's transfer listener (upstream TransferListener).
// The app only passes its bandwidth meter (q) through this type to the data-source factories and
// ignores it in its own RTMP source; nothing in the app reads transfer events, so it declares none.
package c.d.b.a.w0;

public interface g0 {
}
