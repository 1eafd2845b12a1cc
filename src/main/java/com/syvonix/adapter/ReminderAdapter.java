/*
 * Lists Reminder titles in a RecyclerView and lets the user delete or edit them. Tapping the
 * delete icon removes the reminder from ReminderDatabase and then from the in-memory list. Tapping
 * the title opens a popup menu that offers the same delete, or an edit that swaps in
 * EditReminderFragment through MainActivity. The list is shared with the caller, so removals here
 * change it too, and the context must be a MainActivity for the edit path.
 */
package com.syvonix.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.database.ReminderDatabase;
import com.syvonix.fragment.EditReminderFragment;
import com.syvonix.model.Reminder;

import java.util.List;

/**
 * This class is used to set all data from SQLite to Recycle view
 */
public class ReminderAdapter extends
        RecyclerView.Adapter<ReminderAdapter.MyViewHolder> {
    List<Reminder> reminderArrayList;
    private Context context;
    private ReminderDatabase rb;
    private int mTempPost;

    public ReminderAdapter(Context context, List<Reminder> reminderArrayList) {
        this.context = context;
        this.reminderArrayList = reminderArrayList;

    }

    /**
     * Removes the entry at the given index and refreshes the view; an empty list is left
     * untouched, and an index outside the list throws from List.remove.
     */
    public void removeItemSelected(int selected) {

        if (!reminderArrayList.isEmpty()) {
            reminderArrayList.remove(selected);
            notifyDataSetChanged();
            notifyItemRemoved(selected);
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reminder_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final Reminder item = reminderArrayList.get(position);
        // A ReminderDatabase is built on each bind and kept in rb, which both click listeners
        // below use for deletion.
        rb = new ReminderDatabase(context);

        holder.setReminderTitle(holder, item.mTitle);
        holder.mTitleText.setOnClickListener(v -> popupMenu(item, position, holder, holder.optionMenu));

        holder.optionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database row is deleted before the list entry so that get(position) still
                // returns this reminder when it is looked up.
                rb.deleteReminder(reminderArrayList.get(position));
                removeItemSelected(position);
            }
        });
    }

    private void selectReminder(int mClickID) {
        Fragment fragment = new EditReminderFragment();
        Bundle bundle = new Bundle();
        // The edit fragment receives the row's adapter position under this key.
        bundle.putInt("mStringClickID", mClickID);
        fragment.setArguments(bundle);
        ((MainActivity) context).switchContentWithStack(fragment);
    }

    @Override
    public int getItemCount() {
        return (reminderArrayList != null) ? reminderArrayList.size() : 0;
    }

    public void popupMenu(final Reminder item, final int position, final MyViewHolder holder, ImageView optionMenu) {

        PopupMenu popup = new PopupMenu(context, holder.optionMenu);
        popup.inflate(R.menu.options_menu);
        //adding click listener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.Delete:

                        rb.deleteReminder(reminderArrayList.get(position));
                        removeItemSelected(position);

                        break;
                    case R.id.Edit_Reminder:
                        selectReminder(position);

                        break;


                    default:
                        break;
                }
                // Returning false reports the click as unhandled to PopupMenu; the delete or edit
                // action above has already run either way.
                return false;
            }
        });

        //showing popup menu
        popup.show();


    }

    /**
     * Set Adapter and initialize components
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView mTitleText;
        private ImageView optionMenu;


        public MyViewHolder(View itemView) {
            super(itemView);

            mTitleText = itemView.findViewById(R.id.recycle_title);
            optionMenu = itemView.findViewById(R.id.iv_reminder_delete);

        }

        public void setReminderTitle(MyViewHolder holder, String title) {
            mTitleText.setText(title);
        }
    }

}
