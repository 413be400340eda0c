// Stand-in for AndroidX PopupMenu (androidx.appcompat.widget.PopupMenu). Wraps the framework
// android.widget.PopupMenu and reports item clicks to its own listener type.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public class PopupMenu {
    private final android.widget.PopupMenu popup;

    public PopupMenu(Context context, View anchor) {
        popup = new android.widget.PopupMenu(context, anchor);
    }

    public Menu getMenu() {
        return popup.getMenu();
    }

    public MenuInflater getMenuInflater() {
        return popup.getMenuInflater();
    }

    public void inflate(int menuRes) {
        popup.inflate(menuRes);
    }

    public void setGravity(int gravity) {
        popup.setGravity(gravity);
    }

    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        // A null listener is still wrapped here, so a later click throws NullPointerException,
        // unlike AndroidX, where null clears the listener.
        popup.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return listener.onMenuItemClick(item);
            }
        });
    }

    public void show() {
        popup.show();
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }
}
