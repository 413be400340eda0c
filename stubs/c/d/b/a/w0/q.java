// Stand-in for the media player library's bandwidth meter (upstream DefaultBandwidthMeter).
// The app creates one and hands it to the data-source factories (as g0) and to the adaptive
// track-selection factory; it never asks it for an estimate.
package c.d.b.a.w0;

public class q implements g0 {
}
