/*
 * Shows supplication titles as a numbered, searchable list and opens the matching image when a
 * card is tapped. The constructor snapshots the given items into fullList, and filter rebuilds the
 * displayed list from that snapshot. Each click derives the image number from the item's place in
 * the snapshot rather than in the filtered list. The click builds a URL from a base-url string
 * resource and hands it to ImageShowFragment through MainActivity, so the context must be a
 * MainActivity.
 */
package com.syvonix.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.fragment.ImageShowFragment;
import com.syvonix.model.SupplicationModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * This class is used for to set dynamic data from server in all supplification
 */
public class SupplicationAdapter extends RecyclerView.Adapter<SupplicationAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<SupplicationModel> supplicationModelArrayList;
    /**
     * Filled only in the constructor, so filter and the image numbering always work from the items
     * given there, even after setSupplicationList.
     */
    private ArrayList<SupplicationModel> fullList; // full copy of the list for search //


    /**
     * Constructor
     *
     * @param supplicationModelArrayList is used for dynamically display number of supplification
     */
    public SupplicationAdapter(Context context, ArrayList<SupplicationModel> supplicationModelArrayList) {
        this.mContext = context;
        // The caller's list is kept by reference, and filter clears and refills it in place.
        this.supplicationModelArrayList = supplicationModelArrayList;
        this.fullList = new ArrayList<SupplicationModel>(); // full copy of the list for search //
        this.fullList.addAll(supplicationModelArrayList);
    }

    public void setSupplicationList(ArrayList<SupplicationModel> supplicationModelArrayList) {
        // Swaps the displayed list without notifying the adapter and without touching fullList.
        this.supplicationModelArrayList = supplicationModelArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_supplification_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final SupplicationModel supplicationModel = supplicationModelArrayList.get(position);

        // The shown number is the position in the current, possibly filtered, list plus one.
        holder.supplificationTV.setText((position + 1) + ".  " + supplicationModel.getTitle());
        holder.mainCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Numbering comes from fullList so a filtered row still opens its own image: an
                // item third in fullList but shown first after a search is labelled "1." yet loads
                // supplication/3@3x-min.png. An item missing from fullList gives indexOf -1, so
                // the number becomes 0.
                int supplificationPosition = fullList.indexOf(supplicationModel) + 1;
                String supplicationPath = mContext.getString(R.string.Base_url_from_server_images) +
                        "supplication" + "/" + supplificationPosition + "@3x-min.png";
                Fragment fragment = new ImageShowFragment();
                Bundle bundle = new Bundle();
                bundle.putString("Image_path", supplicationPath);
                bundle.putString("header", mContext.getResources().getString(R.string.details));
                bundle.putString("bg_color", "Light");
                fragment.setArguments(bundle);
                ((MainActivity) mContext).switchContentWithStack(fragment);
            }
        });
    }

    /**
     * This filter method is use of search zikr from supplification list*
     *
     * @param charText text to search for in the titles
     */
    public void filter(String charText) {
        try {
            supplicationModelArrayList.clear();
            // Matching is case-insensitive: the query and every title are both lowercased with the
            // default locale.
            charText = charText.toLowerCase(Locale.getDefault());
            // An empty query restores every item from fullList; otherwise each title containing
            // the query is kept, in fullList order.
            if (charText.length() == 0) {
                supplicationModelArrayList.addAll(fullList);
            } else {
                for (SupplicationModel wp : fullList) {
                    if (wp.getTitle().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        supplicationModelArrayList.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            // Exceptions are logged instead of thrown, and the view is then not notified.
            Log.e("Exception", "Exception" + e);
        }
    }

    @Override
    public int getItemCount() {
        return (supplicationModelArrayList != null) ? supplicationModelArrayList.size() : 0;
    }

    /**
     * Initialize components
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView supplificationTV;
        private CardView mainCardView;

        public MyViewHolder(View itemView) {
            super(itemView);
            supplificationTV = itemView.findViewById(R.id.tv_supplification);
            mainCardView = itemView.findViewById(R.id.main_layout_cardview);
        }
    }
}
