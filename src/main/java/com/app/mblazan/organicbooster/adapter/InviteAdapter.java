/*
 * Shows a list of user ids as rows, loading each user's name and photo from Firebase Realtime
 * Database. Each bind starts two one-shot reads under the account node for that id. Each read's
 * result goes to the NameListener or PhotoListener given at construction, together with the
 * holder. The callback decides how to apply it, for example through setName or loadPhoto. The
 * holder keeps each reference and its listener so that onViewRecycled can detach them, and a read
 * still pending for an old row never reaches a holder that now shows another user. Until
 * setUserIds is called, the list reports no rows.
 */
package com.app.mblazan.organicbooster.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.util2.CircleTransform;
import com.app.mblazan.organicbooster.util2.FirebaseRefs;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class InviteAdapter extends RecyclerView.Adapter<InviteAdapter.InviteViewHolder> {
    private Context context;
    /**
     * Ids bound by position; null until setUserIds, which getItemCount treats as empty.
     */
    private ArrayList<String> userIds;
    private PhotoListener photoListener;
    private NameListener nameListener;


    public InviteAdapter(Context context, NameListener nameListener, PhotoListener photoListener) {
        this.context = context;
        this.nameListener = nameListener;
        this.photoListener = photoListener;
    }

    @Override
    public InviteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.invite_referral_item, parent, false);
        return new InviteViewHolder(view);
    }

    /**
     * Removes exactly the pair stored by the last onBindViewHolder, so a one-shot read that has
     * not yet answered is dropped instead of firing into a reused row.
     */
    @Override
    public void onViewRecycled(@NonNull InviteViewHolder holder) {
        super.onViewRecycled(holder);
        holder.photoRef.removeEventListener(holder.photoListener);
        holder.nameRef.removeEventListener(holder.nameListener);
    }

    @Override
    public void onBindViewHolder(final InviteViewHolder holder, final int position) {
        // Captures the holder, not a view, so the outside NameListener receives the row that asked
        // and can update it.
        ValueEventListener nameEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                nameListener.onNameLoaded(holder, dataSnapshot.getValue(String.class));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };

        // Path is account, then the id at this position, then the user-info child, then the name
        // child; getItemCount only allows positions inside userIds.
        DatabaseReference nameRef = FirebaseRefs.getAccountRef().child(userIds.get(position))
                .child(FirebaseRefs.USER_INFO_REF).child(FirebaseRefs.NAME_REF);

        // A single-value listener fires once with the current value and then detaches itself.
        nameRef.addListenerForSingleValueEvent(nameEventListener);
        // Stored on the holder for removal in onViewRecycled; the next bind overwrites both
        // fields.
        holder.nameRef = nameRef;
        holder.nameListener = nameEventListener;


        ValueEventListener photoEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                photoListener.onPhotoLoaded(holder, dataSnapshot.getValue(String.class));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };

        // Same path as the name read, ending at the photo child; the value is read as a String
        // holding the image URL.
        DatabaseReference photoRef = FirebaseRefs.getAccountRef().child(userIds.get(position))
                .child(FirebaseRefs.USER_INFO_REF).child(FirebaseRefs.PHOTO_REF);

        photoRef.addListenerForSingleValueEvent(photoEventListener);
        holder.photoRef = photoRef;
        holder.photoListener = photoEventListener;


    }

    public void setUserIds(ArrayList<String> userIDs) {
        this.userIds = userIDs;
    }

    @Override
    public int getItemCount() {
        // A null list means ids were never set, so zero rows are shown.
        return userIds == null ? 0 : userIds.size();
    }

    public interface NameListener {
        void onNameLoaded(InviteViewHolder itemViewHolder, String name);
    }

    public interface PhotoListener {
        void onPhotoLoaded(InviteViewHolder itemViewHolder, String url);
    }

    /**
     * The public reference and listener fields are written by onBindViewHolder. The views stay
     * private and change only through setName and loadPhoto.
     */
    public class InviteViewHolder extends RecyclerView.ViewHolder {
        public DatabaseReference nameRef;
        public ValueEventListener nameListener;
        private TextView nameView;
        public DatabaseReference photoRef;
        public ValueEventListener photoListener;
        private ImageView photoView;

        public InviteViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txtUserName);
            photoView = itemView.findViewById(R.id.author_icon);
        }

        public void setName(String name) {
            nameView.setText(name);
        }

        /**
         * Picasso loads the URL asynchronously and crops it to a circle with CircleTransform
         * before setting it on the image view.
         */
        public void loadPhoto(String photoUrl) {
            Picasso.with(context).load(photoUrl).transform(new CircleTransform()).into(photoView);
        }
    }

}
