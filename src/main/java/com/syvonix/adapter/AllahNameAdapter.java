/*
 * Shows the names list in a RecyclerView, each row holding a numbered name and its title from the
 * model at that position. Tapping a row opens ImageShowFragment on MainActivity's stack, with a
 * server image whose file name is built from the row's position.
 */
package com.syvonix.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.fragment.ImageShowFragment;
import com.syvonix.model.AllahNameModel;

import java.util.ArrayList;

public class AllahNameAdapter extends RecyclerView.Adapter<AllahNameAdapter.MyViewHolder> {
    private ArrayList<AllahNameModel> allahNameList;
    private Context context;

    /**
     * The context must be a MainActivity, because the tap handler casts it to reach
     * switchContentWithStack.
     */
    public AllahNameAdapter(Context context, ArrayList<AllahNameModel> allahNameList) {
        this.context = context;
        this.allahNameList = allahNameList;
    }

    @Override
    public AllahNameAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_allah_name, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final AllahNameModel model = allahNameList.get(position);
        // Numbering is one-based: position 0 shows "1. " followed by the name.
        holder.hindiContent.setText((position+1) + ". " + model.getU_name());
        holder.urduContent.setText(model.getU_title());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image index runs one ahead of the shown number. Position 0, shown as 1,
                // loads the base URL plus "names/img2-min.png".
                int num = position+2;
                String BASE_URL = context.getString(R.string.Base_url_from_server_images);
                String ImageUrl = BASE_URL + "names/" + "img" + num + "-min" + ".png";
                Fragment fragment = new ImageShowFragment();
                Bundle arguments = new Bundle();
                // ImageShowFragment receives the image URL, the section header and the "Dark"
                // background choice under these three keys.
                arguments.putString("Image_path", ImageUrl);
                arguments.putString("header", context.getResources().getString(R.string.txt_Al_Asma));
                arguments.putString("bg_color", "Dark");
                fragment.setArguments(arguments);
                ((MainActivity) context).switchContentWithStack(fragment);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return allahNameList != null ? allahNameList.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView hindiContent;
        private TextView urduContent;
        private RelativeLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.main_rl);
            hindiContent = itemView.findViewById(R.id.tv_hindi_content);
            urduContent = itemView.findViewById(R.id.tv_urdu_content);
        }
    }
}
