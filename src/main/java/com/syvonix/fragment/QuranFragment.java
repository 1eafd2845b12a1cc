/*
 * Shows the stored reminders in a vertical list with dividers, and adds an action-bar item that
 * opens AddNewReminderFragment. The root view is inflated once and kept in convertView, so
 * onViewCreated and initView run again on that same view whenever the fragment is shown anew.
 * initView creates the ReminderDatabase and the first adapter. onResume then uses rb and
 * mReminderRV from initView and swaps in an adapter built from a fresh read, so reminders saved on
 * the add screen appear on return. The host must be MainActivity, because onViewCreated and the
 * add action cast getActivity() to it.
 */
package com.syvonix.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.adapter.ReminderAdapter;
import com.syvonix.database.ReminderDatabase;
import com.syvonix.model.Reminder;
import com.syvonix.model.ReminderModel;
import com.syvonix.receiver.AlarmReceiver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * class to view the List of all the reminders*/
@SuppressLint("ValidFragment")
public class QuranFragment extends BaseFragment {

    /**
     * Global Declaration*/
    private Context context;
    /**
     * Root view, inflated on the first onCreateView and returned unchanged on every later call.
     */
    private View convertView;
    private RecyclerView mReminderRV;

    private TextView mNoReminderView;
    private ArrayList<ReminderModel> reminderArrayList;
    private LinkedHashMap<Integer, Integer> IDmap = new LinkedHashMap<>();
    private ReminderAdapter reminderAdapter;

    /**
     * Set in initView, which onViewCreated runs before onResume, so onResume can always re-read
     * reminders from it.
     */
    private ReminderDatabase rb;

    private AlarmReceiver mAlarmReceiver;


    @SuppressLint("ValidFragment")
    public QuranFragment() {
    }

    /**
     * add context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the framework does not call onCreateOptionsMenu, so the add item would
        // not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_add_reminder, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for the add item; any other id goes to the superclass, and its result is
        // returned.
        boolean handled = true;

        switch (item.getItemId()) {


            case R.id.add_reminder:
                ((MainActivity) getActivity()).switchContentWithStack(new AddNewReminderFragment());

                break;

            default:
                handled = super.onOptionsItemSelected(item);

                break;
        }
        return handled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only once per instance; when a view is asked for again, the kept one is
        // returned with its children already in place.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_quran, container, false);

        }

        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, getString(R.string.txt_reminder));

        initView();
    }

    /**
     * initView
     * <p>
     * Method to initialize global views
     */
    private void initView() {

        loadBannerAd(convertView.findViewById(R.id.adView));

        rb = new ReminderDatabase(getActivity());
        // The reminder list is read here, and again on each resume, and handed straight to the
        // adapter.
        List<Reminder> reminders = rb.getAllReminders();

        mNoReminderView = convertView.findViewById(R.id.no_reminder_text);

        mReminderRV = convertView.findViewById(R.id.recycler_view_home_list);

        // Declares that adapter changes do not change the RecyclerView's own size, which lets it
        // skip a full relayout.
        mReminderRV.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        mReminderRV.setLayoutManager(linearLayoutManager);

        reminderAdapter = new ReminderAdapter(getActivity(), reminders);

        mReminderRV.setAdapter(reminderAdapter);


        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(mReminderRV.getContext(), linearLayoutManager.getOrientation());

        // Added once: initView runs again on the kept view when the screen returns.
        if (mReminderRV.getItemDecorationCount() == 0) {
            mReminderRV.addItemDecoration(dividerItemDecoration);
        }
        mAlarmReceiver = new AlarmReceiver();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Replacing the adapter swaps in the freshly read list, and the adapter set in initView is
        // dropped.
        reminderAdapter = new ReminderAdapter(getActivity(), rb.getAllReminders());
        mReminderRV.setAdapter(reminderAdapter);
    }
}
