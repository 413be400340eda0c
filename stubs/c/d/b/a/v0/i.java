// Stand-in for the media player library's track selection array (upstream TrackSelectionArray):
// what each renderer plays, as chosen by the track selector.
package c.d.b.a.v0;

import java.util.Arrays;

public final class i {

    private final String[] selections;

    i(String[] selections) {
        this.selections = selections.clone();
    }

    @Override
    public String toString() {
        return Arrays.toString(selections);
    }
}
