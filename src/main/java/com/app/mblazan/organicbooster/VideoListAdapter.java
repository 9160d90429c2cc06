/*
 * Feeds an AdapterView from an array of video id strings and shows each item as a thumbnail that
 * Picasso loads from YouTube's image host. A null array counts as zero items. setVideoIds swaps
 * the array but does not refresh the view, so the caller must then call notifyDataSetChanged, as
 * ViewVideoSelectorActivity does when clearing history. Rows are recycled through a tag holder, so
 * each row view is inflated and looked up once.
 */
package com.app.mblazan.organicbooster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class VideoListAdapter extends BaseAdapter {
    private Context context;
    private String[] videoIds;

    public VideoListAdapter(Context applicationContext, String[] vIds) {
        context = applicationContext;
        videoIds = vIds;
    }

    public String getVideoId(int position) {
        // Returns null for a null array or for a position at or past the end.
        if (videoIds != null && position < videoIds.length) {
            return videoIds[position];
        }
        return null;
    }

    public void setVideoIds(String[] videoIds) {
        this.videoIds = videoIds;
    }

    @Override
    public int getCount() {
        return (videoIds == null) ? 0 : videoIds.length;
    }

    @Override
    public Object getItem(int position) {
        return getVideoId(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThumbnailHolder holder = null;
        // Only a new view is inflated and tagged with a holder; a recycled view already carries
        // its holder in the tag read below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.video_list_item, null);
            holder = new ThumbnailHolder((ImageView) convertView.findViewById(R.id.video_item));
            convertView.setTag(holder);
        }
        holder = (ThumbnailHolder) convertView.getTag();
        String videoId = videoIds[position];
        Picasso.with(context).load("http://img.youtube.com/vi/" + videoId + "/0.jpg").placeholder(R.drawable.video_not_found).into(holder.thumbnail);
        return convertView;
    }

    private class ThumbnailHolder {
        private final ImageView thumbnail;

        public ThumbnailHolder(ImageView view) {
            thumbnail = view;
        }
    }
}
