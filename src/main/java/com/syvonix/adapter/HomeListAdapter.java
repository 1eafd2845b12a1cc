/*
 * Drives the home screen categories. Each row's title decides its icon at bind time and, on tap,
 * decides which fragment MainActivity pushes onto its back stack. Both decisions compare the
 * model's title with the same eight string resources in the same order, so adding a category means
 * extending both chains and keeping them in step. The inner ViewHolder uses the adapter's context
 * to load a font, and navigation casts that context to MainActivity.
 */
package com.syvonix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.fragment.CalenderFragment;
import com.syvonix.fragment.HadithsFragment;
import com.syvonix.fragment.NameOfAllahFragment;
import com.syvonix.fragment.NearByFragment;
import com.syvonix.fragment.PrayerFragment;
import com.syvonix.fragment.QubilaFragment;
import com.syvonix.fragment.QuranFragment;
import com.syvonix.fragment.SupplicationFragment;
import com.syvonix.model.CatgoryDataModel;

import java.util.ArrayList;

public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.ViewHolder> {

    private ArrayList<CatgoryDataModel> dataModelArrayList;
    private Context context;

    /**
     * The context must be a MainActivity for taps to navigate, and it also supplies the string
     * resources that the titles are compared with.
     */
    public HomeListAdapter(Context context, ArrayList<CatgoryDataModel> catModel) {
        this.context = context;
        this.dataModelArrayList = catModel;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CatgoryDataModel imageDataModel = dataModelArrayList.get(position);
        // Titles are matched with exact, case-sensitive equals against these resources, so model
        // titles must come from the same strings. A title matching none of the eight leaves a
        // recycled holder's icon and texts as they were.
        if (imageDataModel.getTitle().equals(context.getString(R.string.txt_prayar))) {
            holder.imgItem.setImageResource(R.drawable.muslim_praying);
            holder.mTitleTV.setText(imageDataModel.getTitle());
            holder.subTextView.setText(imageDataModel.getSubTitle());

        }
        else if (imageDataModel.getTitle().equals(context.getString(R.string.txt_reminder))) {
            holder.imgItem.setImageResource(R.drawable.reminder);
            holder.mTitleTV.setText(imageDataModel.getTitle());
            holder.subTextView.setText(imageDataModel.getSubTitle());

        }
        else if (imageDataModel.getTitle().equals(context.getString(R.string.txt_calender))) {
            holder.imgItem.setImageResource(R.drawable.calendar);
            holder.mTitleTV.setText(imageDataModel.getTitle());
            holder.subTextView.setText(imageDataModel.getSubTitle());
        }
        else if (imageDataModel.getTitle().equals(context.getString(R.string.txt_Qibla))) {
            holder.imgItem.setImageResource(R.drawable.compass);
            holder.mTitleTV.setText(imageDataModel.getTitle());
            holder.subTextView.setText(imageDataModel.getSubTitle());
        }
        else if (imageDataModel.getTitle().equals(context.getString(R.string.txt_Supplications))) {
            holder.imgItem.setImageResource(R.drawable.mosque_moon_and_star);
            holder.mTitleTV.setText(imageDataModel.getTitle());
            holder.subTextView.setText(imageDataModel.getSubTitle());
        }
        else if (imageDataModel.getTitle().equals(context.getString(R.string.txt_Hadiths))) {
            holder.imgItem.setImageResource(R.drawable.books_stack_of_three);
            holder.mTitleTV.setText(imageDataModel.getTitle());
            holder.subTextView.setText(imageDataModel.getSubTitle());
        }
        else if (imageDataModel.getTitle().equals(context.getString(R.string.txt_name_of_allah))) {
            holder.imgItem.setImageResource(R.drawable.mosque);
            holder.mTitleTV.setText(imageDataModel.getTitle());
            holder.subTextView.setText(imageDataModel.getSubTitle());
        }
        else if (imageDataModel.getTitle().equals(context.getString(R.string.txt_Nearby))) {
            holder.imgItem.setImageResource(R.drawable.placeholder);
            holder.mTitleTV.setText(imageDataModel.getTitle());
            holder.subTextView.setText(imageDataModel.getSubTitle());
        }
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap handler repeats the title match, and the fragment is not always the one
                // named after the title. For example, the txt_reminder title opens QuranFragment
                // and txt_Qibla opens QubilaFragment. A title matching none does nothing on tap.
                if (imageDataModel.getTitle().equals(context.getString(R.string.txt_prayar))) {
                    redirectIfUserLoggedIn(new PrayerFragment());
                }else if (imageDataModel.getTitle().equals(context.getString(R.string.txt_reminder))) {
                    redirectIfUserLoggedIn(new QuranFragment());
                }else if (imageDataModel.getTitle().equals(context.getString(R.string.txt_calender))) {
                    redirectIfUserLoggedIn(new CalenderFragment());
                }else if (imageDataModel.getTitle().equals(context.getString(R.string.txt_Qibla))) {
                    redirectIfUserLoggedIn(new QubilaFragment());
                }else if (imageDataModel.getTitle().equals(context.getString(R.string.txt_Supplications))) {
                    redirectIfUserLoggedIn(new SupplicationFragment());
                }else if (imageDataModel.getTitle().equals(context.getString(R.string.txt_Hadiths))) {
                    redirectIfUserLoggedIn(new HadithsFragment());
                }else if (imageDataModel.getTitle().equals(context.getString(R.string.txt_name_of_allah))) {
                    redirectIfUserLoggedIn(new NameOfAllahFragment());
                }else if (imageDataModel.getTitle().equals(context.getString(R.string.txt_Nearby))) {
                    redirectIfUserLoggedIn(new NearByFragment());
                }
            }
        });
    }
    /**
     * Forwards the fragment to MainActivity's switchContentWithStack with no condition of its own;
     * every category tap goes through here.
     */
    public void redirectIfUserLoggedIn(Fragment fragment)
    {
            ((MainActivity) context).switchContentWithStack(fragment);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return dataModelArrayList != null ? dataModelArrayList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The whole row view is the tap target, so the click covers the icon and both texts.
         */
        public View mView;
        public ImageView imgItem;
        public TextView mTitleTV,subTextView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            imgItem = view.findViewById(R.id.home_image);
            mTitleTV = view.findViewById(R.id.category_name);
            subTextView = view.findViewById(R.id.tv_sub_textview);

            // The font asset is loaded for each new holder, and the bold style is applied on top
            // of the semibold face. Reading the adapter's context works here because ViewHolder is
            // an inner, non-static class.
            Typeface mTypeBold = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Semibold.ttf");
            mTitleTV.setTypeface(mTypeBold, Typeface.BOLD);
        }
    }
}
