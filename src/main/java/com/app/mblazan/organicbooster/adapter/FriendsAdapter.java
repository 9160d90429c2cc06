package com.app.mblazan.organicbooster.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.util2.CircleTransform;
import com.app.mblazan.organicbooster.model.Friend;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over the full friend list with a name filter; friends is what filtering starts from,
 * visibleFriends is what the rows show.
 */
public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.FriendViewHolder> implements Filterable {

    private List<Friend> friends = new ArrayList<>();
    private List<Friend> visibleFriends = new ArrayList<>();
    private FriendFilter filter = new FriendFilter();
    private OnFriendClickListener listener;
    private boolean clickLocked = false;
    private Context context;
    private int lastAnimatedPosition = -1;

    public FriendsAdapter(Context context, List<Friend> friends) {
        this.friends = friends;
        // Both fields point at the same list passed in, so every friend shows until a filter
        // result replaces visibleFriends.
        this.visibleFriends = friends;
        this.context = context;
    }

    /**
     * Only rows past the furthest one already animated slide in, so scrolling back does not replay
     * it. After rows 0 to 7 have shown, rebinding row 3 does nothing, and row 8 animates and
     * becomes the new mark.
     */
    private void animateItem(View itemView, int position) {
        if (position > lastAnimatedPosition) {
            itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom));
            lastAnimatedPosition = position;
        }
    }

    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View personView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_friends, parent, false);
        return new FriendViewHolder(personView);
    }

    public void setListener(OnFriendClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {
        // Populate the data into the template view using the data object
        final Friend friend = visibleFriends.get(position);
        holder.nameView.setText(friend.getName());

        // The photo is scaled to 100 by 100 before CircleTransform is applied.
        Picasso.with(context)
                .load(friend.getPhoto())
                .resize(100, 100)
                .transform(new CircleTransform())
                .into(holder.photoView);

        animateItem(holder.itemView, position);

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click goes through only while unlocked and with a listener set, and it locks
                // at once, so quick repeated taps on any row fire just once. The lock opens again
                // after the double-tap timeout, or at the next bind.
                if (!clickLocked && listener != null) {
                    clickLocked = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickLocked = false;
                        }
                    }, ViewConfiguration.getDoubleTapTimeout());
                    // position is the index in visibleFriends at bind time, not the index in the
                    // full list.
                    listener.onItemClick(v, friend, position);
                }
            }
        });

        // Every bind clears the lock, so clicks become possible again as soon as any row is bound.
        clickLocked = false;
    }

    public Filter getFilter() {
        return this.filter;
    }

    public int getItemCount() {
        return visibleFriends.size();
    }

    public interface OnFriendClickListener {
        void onItemClick(View v, Friend item, int position);
    }

    public class FriendViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        public TextView nameView;
        public ImageView photoView;
        public LinearLayout parentLayout;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public FriendViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any adapter method
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.name);
            photoView = (ImageView) itemView.findViewById(R.id.image);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.lyt_parent);
        }
    }

    private class FriendFilter extends Filter {

        /**
         * Filter runs this off the main thread and then calls publishResults on the main thread,
         * so only publishResults touches visibleFriends.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matching is a case-insensitive substring test, since both sides are lowercased: "an"
            // matches "Dana".
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Always filters the full list, never the current visible one, so widening the query
            // brings hidden rows back.
            List<Friend> list = friends;

            int count = list.size();
            final List<Friend> nlist = new ArrayList<>(count);

            String filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getName();
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // visibleFriends becomes a new list, and friends is left as it was.
            visibleFriends = (List<Friend>) results.values;
            notifyDataSetChanged();
        }

    }

}
