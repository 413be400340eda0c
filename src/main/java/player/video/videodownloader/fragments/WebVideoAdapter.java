/*
 * Binds MediaOption entries to RecyclerView rows. Each row is either a single image loaded from
 * the item's linkUrl, or a text block with a title, a description, an optional URL and a logo.
 * Images are filled through BitmapStore.showCached. When a listener was given at construction, a
 * tap on a row reports the bound item to it. The item list starts as whatever the constructor
 * receives, possibly null, and setConfig replaces it as a whole.
 */
package player.video.videodownloader.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import player.video.videodownloader.entity.ImageDownloadbleView;
import player.video.videodownloader.entity.MediaOption;
import player.video.videodownloader.entity.SearchConfig;
import player.video.videodownloader.util.AppUtils;
import player.video.videodownloader.util.BitmapStore;
import player.video.videoplayer.R;

public class WebVideoAdapter extends RecyclerView.Adapter<WebVideoAdapter.WebVideoViewHolder> {

    /**
     * May be null; getItemCount then reports 0, so no row is bound.
     */
    private ArrayList<MediaOption> items;
    private final WebVideoListFragment.WebVideoListener listener;

    public WebVideoAdapter(ArrayList<MediaOption> itemList, WebVideoListFragment.WebVideoListener listener) {
        this.items = itemList;
        this.listener = listener;
    }

    public int getItemCount() {
        if(items!=null)
            return items.size();

        return 0;
    }

    @Override
    public void onBindViewHolder(final WebVideoViewHolder holder, int position) {
        MediaOption item = items.get(position);
        // Stored on the holder so the click listener reads the item bound at click time, not the
        // one bound when the listener was created.
        holder.media = item;
        if(item.isImage){
            holder.mainLayout.setVisibility(View.GONE);
            holder.adImage.setVisibility(View.VISIBLE);
            holder.adImage.setUrl(item.linkUrl);
            BitmapStore.showCached(item.linkUrl, holder.adImage, true);
        }
        else {
            holder.mainLayout.setVisibility(View.VISIBLE);
            holder.adImage.setVisibility(View.GONE);

            AppUtils.setTextOrEmpty(holder.titleText, item.title);
            AppUtils.setTextOrEmpty(holder.descriptionText, item.description);
            // The URL line gets item.url only when isSecureUrl is set; otherwise null is passed.
            AppUtils.setTextOrHide(holder.urlText, item.isSecureUrl ? item.url : null);

            // startsWith("http") accepts both http and https links; any other value, or a null
            // linkUrl, hides the logo.
            if (item.linkUrl != null && item.linkUrl.startsWith("http")) {
                holder.logoImage.setVisibility(View.VISIBLE);
                holder.logoImage.setUrl(item.linkUrl);
                BitmapStore.showCached(item.linkUrl, holder.logoImage, true);
            } else {
                holder.logoImage.setVisibility(View.GONE);
            }
        }

        // A new listener is set on every bind, replacing the one from the holder's previous item.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWebVideoSelected(holder.media);
                }
            }
        });
    }

    /**
     * A null config keeps the current list; otherwise config.items replaces it and every row is
     * rebound.
     */
    public void setConfig(SearchConfig config) {
        if(config!=null) {
            this.items = config.items;
            notifyDataSetChanged();
        }
    }

    @Override
    public WebVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewInfo = null;
        try {
            viewInfo = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_webvideodata, parent, false);

        } catch (Exception e) {

        }
        // If inflation throws or returns nothing, a blank View is used so that a holder is still
        // returned.
        if (viewInfo == null) {
            viewInfo = new View(parent.getContext());
        }

        return new WebVideoViewHolder(viewInfo);
    }

    public class WebVideoViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public MediaOption media;

        public ImageDownloadbleView adImage = null;
        public ImageDownloadbleView logoImage = null;
        public View mainLayout = null;

        public TextView descriptionText = null;
        public TextView urlText = null;
        public TextView titleText = null;

        /**
         * Looks up each child view once; a field stays null when its lookup throws.
         */
        public WebVideoViewHolder(View view) {
            super(view);
            rootView = view;

            try {
                mainLayout = view.findViewById(R.id.ll_webvideo_main);
                adImage = (ImageDownloadbleView)view.findViewById(R.id.img_view_ad);
                logoImage = (ImageDownloadbleView) view.findViewById(R.id.imgview_logo);
                titleText = (TextView) view.findViewById(R.id.txtview_title);
                descriptionText = (TextView) view.findViewById(R.id.txtview_description);
                urlText = (TextView) view.findViewById(R.id.txtview_url);
            } catch (Exception e) {

            }
        }
    }
}
