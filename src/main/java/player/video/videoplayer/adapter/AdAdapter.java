/*
 * Shows a fixed four-row list in a RecyclerView. Rows 0 to 2 are link cells that share one click
 * listener, and row 3 hosts the single NativeExpressAdView passed in at construction.
 * getItemViewType picks each row's type by position, onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder fills it by position. The same ad view instance is used on every
 * bind, so binding moves it out of whatever parent holds it and into the current slot.
 */
package player.video.videoplayer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.NativeExpressAdView;

import player.video.videoplayer.R;

public class AdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private final View.OnClickListener linkClickListener;
    private final NativeExpressAdView adView;

    public AdAdapter(View.OnClickListener linkClickListener, NativeExpressAdView adView){
        this.linkClickListener=linkClickListener;
        this.adView=adView;
    }

    @Override
    public int getItemCount() {
        // The count is fixed at three link rows plus one ad row, which matches the positions
        // getItemViewType checks.
        return 4;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 102 is the link type from getItemViewType, and any other value, here only 101, gets the
        // ad layout.
        if (viewType == 102) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.weblivelinks_layout_item, parent, false);
            return new LinkHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_express_ad_layout, parent, false);
            return new AdHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // Branches on position rather than on the holder's type. This agrees with getItemViewType
        // because only position 3 is the ad, so the casts below hold.
        if (position < 3) {
            final LinkHolder linkHolder = (LinkHolder) holder;
            // The title is the row index itself, e.g. "0", "1" or "2".
            linkHolder.title.setText(String.valueOf(position));
            linkHolder.container.setOnClickListener(linkClickListener);
        } else {
            try {
                AdHolder adHolder = (AdHolder) holder;
                ViewGroup ad = adView;
                ViewGroup slot = (ViewGroup) adHolder.itemView;
                // Empties the slot first, so a reused ad holder never ends up with two children.
                if (slot.getChildCount() > 0)
                    slot.removeAllViews();

                // detach the ad view from any previous holder before adding it here
                if (ad.getParent() != null) {
                    ViewGroup oldParent = (ViewGroup) ad.getParent();
                    oldParent.removeView(ad);
                }
                // A View can have only one parent, and Android throws on addView if it still has
                // one, which is why the detach step comes first.
                slot.addView(ad);
            } catch (Exception e) {
            }
        }
    }


    // position 3 is the ad slot (101), the others are links (102)
    @Override
    public int getItemViewType(int position) {
        if (position == 3) return 101;
        else return 102;
    }


    class LinkHolder extends RecyclerView.ViewHolder {
        private final View container;
        private final TextView title;

        private LinkHolder(View itemView) {
            super(itemView);
            this.container = itemView;
            this.title = itemView.findViewById(R.id.txt_view_name);
        }
    }

    private class AdHolder extends RecyclerView.ViewHolder {

        private AdHolder(View itemView) {
            super(itemView);

        }
    }
}
