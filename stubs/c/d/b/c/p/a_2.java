// Stand-in for Material's navigation item listener (NavigationView.OnNavigationItemSelectedListener,
// written in the app as c.d.b.c.p.a_2): told which menu item of the navigation was chosen.
package c.d.b.c.p;

import android.view.MenuItem;

public interface a_2 {
    boolean a(MenuItem item);
}
