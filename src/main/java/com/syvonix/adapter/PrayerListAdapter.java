/*
 * Shows a list of PrayerModel rows in a RecyclerView, each with the prayer name, its time
 * reformatted for display and a green background on the one flagged as the next prayer. The list
 * reference is shared with the caller and can be replaced through setPrayerTimeList, and every
 * bind reads whatever list is current at that position.
 */
package com.syvonix.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.model.PrayerModel;
import com.syvonix.utility.DateUtil;

import java.util.ArrayList;

/**
 * This class is use to set dynamic data in recycle view
 */
public class PrayerListAdapter extends RecyclerView.Adapter<PrayerListAdapter.MyViewHolder> {
    public ArrayList<PrayerModel> prayerTimeList;
    private Context context;

    public PrayerListAdapter(Context context, ArrayList<PrayerModel> prayerTimeList) {
        this.context = context;
        this.prayerTimeList = prayerTimeList;
    }

    /**
     * Only swaps the reference; nothing here notifies the adapter, so rows redraw only when the
     * caller triggers a notify.
     */
    public void setPrayerTimeList(ArrayList<PrayerModel> prayerTimeList) {
        this.prayerTimeList = prayerTimeList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_prayer_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final PrayerModel prayerModel = prayerTimeList.get(position);
        holder.prayerName.setText(prayerModel.getPrayerName());

        String inputDate = prayerModel.getDateTime();
        // Converts the stored date-time string from one DateUtil format constant to another before
        // it is shown in the row.
        String stringDateEng = DateUtil.changeLocalDateFormat(inputDate, DateUtil.FORMAT_yyyy_MM_dd_hh_mm_aa, DateUtil.FORMAT_hh_mm_a);
        holder.prayerTime.setText(stringDateEng);

        // Both branches set a background because holders are recycled; without the reset a reused
        // row would keep the green of an earlier next prayer.
        if (prayerModel.isThisNextPrayer()) {
            holder.prayerTimeLayout.setBackgroundResource(R.color.holo_green_dark);
        } else {
            holder.prayerTimeLayout.setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return (prayerTimeList != null) ? prayerTimeList.size() : 0;
    }

    /**
     * Initialize components
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout prayerTimeLayout;
        private TextView prayerName, prayerTime;

        public MyViewHolder(View itemView) {
            super(itemView);
            prayerTimeLayout = itemView.findViewById(R.id.ll_paryer_time);
            prayerName = itemView.findViewById(R.id.tv_prayer_name);
            prayerTime = itemView.findViewById(R.id.tv_prayer_time);
        }
    }
}
