// Stand-in for the media player library's track group array (upstream TrackGroupArray).
package c.d.b.a.t0;

public final class r0 {

    private final TrackGroup[] groups;

    /** Number of groups. */
    public final int c;

    public r0(TrackGroup... groups) {
        this.groups = groups.clone();
        this.c = groups.length;
    }

    public TrackGroup get(int index) {
        return groups[index];
    }
}
