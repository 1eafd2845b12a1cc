/*
 * Lists nearby places, each one a map from string keys to string values. Each card shows the
 * place's name and distance, and tapping it opens GoogleMapViewFragment on MainActivity's stack.
 * setNearList can swap the list after construction, and both the binder and the tap handler read
 * whichever list is current.
 */
package com.syvonix.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.fragment.GoogleMapViewFragment;

import java.util.HashMap;
import java.util.List;

public class NearByAdapter extends RecyclerView.Adapter<NearByAdapter.MyViewHolder> {
    /**
     * Each map is read with keys held in string resources: place name, distance, latitude and
     * longitude.
     */
    private List<HashMap<String, String>> nearByArrayList;
    private Context mContext;

    /**
     * The context must be a MainActivity for the tap cast, and it also resolves the key resources.
     */
    public NearByAdapter(Context mContext, List<HashMap<String, String>> nearByArrayList) {
        this.mContext = mContext;
        this.nearByArrayList = nearByArrayList;
    }
    /**
     * Only replaces the reference and calls no notify method, so rows already on screen keep their
     * text until the RecyclerView is told the data changed. A null list makes getItemCount return
     * 0.
     */
    public void setNearList(List<HashMap<String, String>> nearByArrayList)
    {
        this.nearByArrayList = nearByArrayList;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nearest_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


        HashMap<String, String> googlePlace=nearByArrayList.get(position);
        // A null entry leaves the holder's texts as they were, which on a recycled holder means
        // the previous place's name and distance. A missing key passes null, which TextView shows
        // as empty text.
        if (googlePlace!=null){
             holder.masjidNameTV.setText(nearByArrayList.get(position).get(mContext.getString(R.string.key_place_name)));
             holder.masjidLocationTV.setText(nearByArrayList.get(position).get(mContext.getString(R.string.key_place_distance)));

        }


        holder.mainCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are read at tap time from whichever list is current, at the position
                // captured when the row was bound. Missing keys put null strings into the
                // arguments; a null entry opens nothing.
                if (nearByArrayList.get(position) == null) {
                    return;
                }
                String lat=nearByArrayList.get(position).get(mContext.getString(R.string.key_lat));
                String lng=nearByArrayList.get(position).get(mContext.getString(R.string.key_lng));
                String placeName=nearByArrayList.get(position).get(mContext.getString(R.string.key_place_name));
                Fragment fragment=new GoogleMapViewFragment();
                Bundle arguments = new Bundle();
                // The coordinates go to the map fragment as unparsed strings.
                arguments.putString("latitude",lat);
                arguments.putString("longitude",lng);
                arguments.putString("placeName",placeName);
                fragment.setArguments(arguments);
                ((MainActivity)mContext).switchContentWithStack(fragment);
            }
        });

    }

    @Override
    public int getItemCount() {
        return nearByArrayList != null ? nearByArrayList.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView masjidNameTV;
        private TextView masjidLocationTV;
        private ImageView masjidIV;
        /**
         * The card, not the whole row view, carries the tap listener.
         */
        public CardView mainCardView;
        public View mView;

        public MyViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mainCardView=itemView.findViewById(R.id.main_layout_cardview);
            masjidNameTV = itemView.findViewById(R.id.tv_majid);
            masjidLocationTV = itemView.findViewById(R.id.tv_location);
            masjidIV=itemView.findViewById(R.id.iv_majid);

        }
    }

}
