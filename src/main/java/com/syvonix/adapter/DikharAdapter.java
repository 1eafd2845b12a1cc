/*
 * Lists dhikr titles in a RecyclerView. Tapping a row opens ImageShowFragment through
 * MainActivity, with the Tasbih header and a server image chosen by the row's position.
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
import com.syvonix.model.DikharModel;

import java.util.ArrayList;

public class DikharAdapter extends RecyclerView.Adapter<DikharAdapter.MyViewHolder> {
    private ArrayList<DikharModel> dikharArrayList;
    private Context context;
    /**
     * The context must be a MainActivity, because the tap handler casts it to push the image
     * fragment.
     */
    public DikharAdapter(Context context, ArrayList<DikharModel> dikharModels) {
        this.context = context;
        this.dikharArrayList = dikharModels;
    }

    @Override
    public  DikharAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dhikar, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        DikharModel dikharModel = dikharArrayList.get(position);
        holder.urduContent.setText(dikharModel.getU_title());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i=position+1;
                String BASE_URL=context.getString(R.string.Base_url_from_server_images);
                String ImageUrl=BASE_URL+"dhikr/"+"dhikr"+i+"@3x"+".png";
                Fragment fragment=new ImageShowFragment();
                Bundle arguments = new Bundle();
                // These three keys and the "Dark" value are the same ones AllahNameAdapter passes
                // to ImageShowFragment.
                arguments.putString("Image_path", ImageUrl);
                arguments.putString("header", context.getResources().getString(R.string.txt_Tasbih));
                arguments.putString("bg_color", "Dark");
                fragment.setArguments(arguments);
                ((MainActivity)context).switchContentWithStack(fragment);
            }
        });

    }

    @Override
    public  int getItemCount() {
        // A null list yields zero rows.
        return dikharArrayList !=null ? dikharArrayList.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView urduContent;
        private RelativeLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.dikar_main_rl);
            urduContent = itemView.findViewById(R.id.tv_dikhar_urdu_content);
        }
    }

}
