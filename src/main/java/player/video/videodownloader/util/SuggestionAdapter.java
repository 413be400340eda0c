/*
 * Autocomplete adapter whose only suggestion is the user's own trimmed input. SuggestionFilter
 * builds a one-item list, or an empty list for blank input, and publishes it into the suggestions
 * field. getCount, getItem and getView read that field rather than ArrayAdapter's own storage.
 * Rows are inflated from two_line_autocomplete and cached in a view holder that also sets a
 * forward-arrow icon.
 */
package player.video.videodownloader.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import player.video.videoplayer.R;

public class SuggestionAdapter extends ArrayAdapter<String> {
    /**
     * Each filter pass replaces the whole list; it is null before the first pass, which makes
     * getCount 0.
     */
    private ArrayList<String> suggestions;
    private Context context;

    public SuggestionAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    /**
     * Called from publishResults, which Filter delivers on the UI thread; notifyDataSetChanged
     * then redraws the dropdown.
     */
    private void setSuggestions(ArrayList<String> suggestions) {
        this.suggestions = suggestions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts only the filtered suggestions; items added through ArrayAdapter's own methods are
        // ignored.
        return this.suggestions != null ? this.suggestions.size() : 0;
    }

    private static class SuggestionViewHolder {
        final TextView titleView;
        /**
         * Looks up the title and icon views once per inflated row; the icon is set here only,
         * since every row shows the same arrow.
         */
        SuggestionViewHolder(View v, Context context) {
            this.titleView  = (TextView) v.findViewById(R.id.title);
            ImageView arrow = (ImageView) v.findViewById(R.id.suggestionIcon);
            arrow.setImageDrawable(AppUtils.getTintedDrawable(context, R.drawable.ic_arrow_forward_black_24dp));
        }
    }

    @Override
    public Filter getFilter() {
        return new SuggestionFilter();
    }

    @Override
    public String getItem(int position) {
        // Positions past the end, or no list at all, give null.
        if (this.suggestions != null) {
            if (this.suggestions.size() > position) {
                return this.suggestions.get(position);
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView;
        SuggestionViewHolder holder;
        String item = getItem(position);
        // For a null item the recycled view is returned unchanged, and it may itself be null.
        if (item != null) {
            if (view == null) {
                rowView = LayoutInflater.from(this.context).inflate(R.layout.two_line_autocomplete, parent, false);
                holder = new SuggestionViewHolder(rowView, this.context);
                rowView.setTag(holder);
            } else {
                holder = (SuggestionViewHolder) view.getTag();
                rowView = view;
            }
            holder.titleView.setText(item);
            return rowView;
        }
        return view;
    }

    private class SuggestionFilter extends Filter {
        private SuggestionFilter() {
        }

        @Override
        public FilterResults performFiltering(CharSequence prefix) {
            ArrayList<String> searchResults = new ArrayList<>();
            if (prefix != null && prefix.toString().trim().length() > 0) {
                searchResults.add(prefix.toString().trim());
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = searchResults;
            return filterResults;
        }

        @Override
        public void publishResults(CharSequence prefix, FilterResults searchResults) {
            SuggestionAdapter.this.setSuggestions((ArrayList<String>) searchResults.values);
        }
    }
}
