/*
 * Shows the home screen: a clock, today's Gregorian and Islamic dates, the detected city, a
 * two-column grid of eight menu entries, a banner ad, and a circular countdown to the next prayer.
 * The view is inflated once and kept in convertView, and initView uses isViewLoaded so that widget
 * binding, the location lookup and the network request happen only the first time a view is
 * created. setCurrentLocation reads the city from GPSTracker and, when a location is available,
 * calls getPrayerfromServer. Its callback builds prayerTimeList from the first returned item, and
 * getNextPrayer hands the upcoming prayer to countDownTimer, which updates the progress bar every
 * second until onDestroy cancels it.
 */
package com.syvonix.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.adapter.HomeListAdapter;
import com.syvonix.adapter.PrayerListAdapter;
import com.syvonix.dialog.AlertDialogManager;
import com.syvonix.model.CatgoryDataModel;
import com.syvonix.model.PrayerModel;
import com.syvonix.utility.CircularProgressBar;
import com.syvonix.utility.CommonMethods;
import com.syvonix.utility.DateUtil;
import com.syvonix.utility.GPSTracker;
import com.syvonix.utility.HttpRequestUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
    /**
     * Set to true on the first initView call. Because convertView outlives view recreation, later
     * onViewCreated calls skip re-binding widgets and re-fetching prayer times.
     */
    private boolean isViewLoaded;
    private TextView CurrentTimeTv, CurrentTimeAmPmTv, CurrentDateTV, CurrentUrduDateTV,cityLocationTV;
    private View convertView;
    private Context context;
    private GridLayoutManager mLayoutManager;
    private ArrayList<CatgoryDataModel> dataModelArrayList;
    private RecyclerView mRecyclerView;
    private PrayerListAdapter prayerListAdapter;
    private ArrayList<PrayerModel> prayerTimeList;
    private CountDownTimer countDownTimer;
    private GPSTracker gpsTracker;
    private String currentCity;
    /**
     * Milliseconds left until the next prayer, and the whole span from the previous prayer to the
     * next one. Their ratio gives the progress percentage in onTick.
     */
    private long remainingMili,remainingMilliFromLastPrayer;
    private CircularProgressBar circularProgressBar;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes the host is MainActivity. The activity's isBack flag is cleared each
        // time this screen comes back to the foreground.
        if(this.context != null){
            ((MainActivity)context).isBack = false;
        }
        // Refreshes the clock labels on every resume, because initView runs only once.
        CommonMethods.currentTime(getActivity(), CurrentTimeTv, CurrentTimeAmPmTv);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setDrawerIndicatorEnabled(true);
        // Reusing the inflated view keeps its widgets and adapter when the fragment returns from
        // the back stack; the isViewLoaded guard in initView depends on this.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_home, container, false);
        }
        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActionBarConfiguration();
        CommonMethods.hideKeyboard(getActivity(), view);
        initView();
    }

    private void initView() {


        if (!isViewLoaded) {
            isViewLoaded = !isViewLoaded;

            cityLocationTV = convertView.findViewById(R.id.tv_location);
            CurrentTimeTv = convertView.findViewById(R.id.tv_time);
            CurrentTimeAmPmTv = convertView.findViewById(R.id.tv_am_pm);
            CurrentDateTV = convertView.findViewById(R.id.tv_date_time);
            CurrentUrduDateTV = convertView.findViewById(R.id.tv_safar);
            circularProgressBar = convertView.findViewById(R.id.circular_progressbar);
            // Must come after cityLocationTV is bound, since it writes the city name into it. When
            // a location is available it also starts the prayer request.
            setCurrentLocation();
            mRecyclerView = convertView.findViewById(R.id.recycler_view_home_list);
            mRecyclerView.setHasFixedSize(true); // As all home list items are of the same size

            mLayoutManager = new GridLayoutManager(getActivity(), 2);
            mRecyclerView.setLayoutManager(mLayoutManager);
            // Must run before the adapter is built below; otherwise dataModelArrayList is still
            // null.
            setUpHomeListData();

            mRecyclerView.setAdapter(new HomeListAdapter(getActivity(), dataModelArrayList));
            CommonMethods.currentDate(getActivity(),CurrentDateTV);
            CommonMethods.islamicDateData(CurrentUrduDateTV);

            Typeface optimusTypeFace = Typeface.createFromAsset(getContext().getAssets(),"fonts/OptimusPrinceps.ttf");
            cityLocationTV.setTypeface(optimusTypeFace);
            CurrentTimeTv.setTypeface(optimusTypeFace);
            CurrentTimeAmPmTv.setTypeface(optimusTypeFace);

            loadBannerAd(convertView.findViewById(R.id.adView));

        }
    }

    public void setCurrentLocation(){
        gpsTracker = GPSTracker.getInstance((AppCompatActivity)getActivity());
        // Without a location, only the settings prompt is shown. No prayer times are fetched, so
        // no countdown starts.
        if (gpsTracker.canGetLocation()) {
            // currentCity becomes part of the request URL, so it must be set before
            // getPrayerfromServer runs.
            currentCity = gpsTracker.getCompleteAddressString(gpsTracker.getLatitude(), gpsTracker.getLongitude());
            cityLocationTV.setText(currentCity.toUpperCase());
            getPrayerfromServer();
        } else {
            gpsTracker.showSettingsAlert();
        }
    }


    private void setUpHomeListData() {
        dataModelArrayList = new ArrayList<>();
        // Each entry uses the same icon name plus a title and subtitle from string resources. The
        // order of these adds is the order of the list handed to HomeListAdapter.
        dataModelArrayList.add(new CatgoryDataModel("ic_launcher", getString(R.string.txt_prayar), getString(R.string.prayers_menu_sub_title)));

        dataModelArrayList.add(new CatgoryDataModel("ic_launcher", getString(R.string.txt_Qibla), getString(R.string.qibla_menu_sub_title)));

        dataModelArrayList.add(new CatgoryDataModel("ic_launcher", getString(R.string.txt_Supplications), getString(R.string.supplications_menu_sub_title)));

        dataModelArrayList.add(new CatgoryDataModel("ic_launcher", getString(R.string.txt_Hadiths), getString(R.string.hadith_menu_sub_title)));

        dataModelArrayList.add(new CatgoryDataModel("ic_launcher", getString(R.string.txt_name_of_allah), getString(R.string.name_of_allah_menu_sub_title)));

        dataModelArrayList.add(new CatgoryDataModel("ic_launcher", getString(R.string.txt_Nearby), getString(R.string.masjid_menu_sub_title)));

        dataModelArrayList.add(new CatgoryDataModel("ic_launcher", getString(R.string.txt_reminder), getString(R.string.reminder_menu_sub_title)));

        dataModelArrayList.add(new CatgoryDataModel("ic_launcher", getString(R.string.txt_calender), getString(R.string.calendar_menu_sub_title)));

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainActivity) this.getActivity()).setDrawerIndicatorEnabled(true);
    }


    public void setActionBarConfiguration() {
        // Assumes the host is an AppCompatActivity that has a support action bar.
        ActionBar actionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }


    private void getPrayerfromServer() {
        // URL is the base string, then the percent-encoded city, then ".json?", then the key string.
        String prayerURL = CommonMethods.getString(context, R.string.ws_base_Prayers_time_URL)+Uri.encode(currentCity)
                +".json?"  +
                CommonMethods.getString(getActivity(), R.string.Action_prayers_key);

        new HttpRequestUtility(new HashMap<String, String>(), "",
                prayerURL, 2,
                100, getActivity(),
                true, new HttpRequestUtility.HttpRequestResponseListener() {
            @Override
            public void callBackHttpRequest(String response, int response_code) {
                // The response text is first matched against two marker strings from resources,
                // one for a general failure and one for a timeout, and each gets its own alert.
                // Any other text is parsed as JSON.
                try {
                    if (response.equalsIgnoreCase(CommonMethods.getString(context, R.string.constant_other_exception))) {
                        AlertDialogManager.showAlertDialog(context, CommonMethods.getString(context, R.string.txt_alert_C), CommonMethods.getString(context, R.string.something_went_wrong));
                    } else if (response.equalsIgnoreCase(CommonMethods.getString(context, R.string.constant_timeout_exception))) {
                        AlertDialogManager.showAlertDialog(context, CommonMethods.getString(context, R.string.txt_alert_C), CommonMethods.getString(context, R.string.msg_slow_network_C));
                    } else if (response != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        // Times are loaded only when the status description equals "Success."
                        // exactly. Otherwise the server's status message is shown in an alert.
                        if (jsonObject.has(getString(R.string.key_status_description)) && jsonObject.getString(getString(R.string.key_status_description)).equals("Success.")) {

                            JSONArray itemsArray = jsonObject.getJSONArray(getString(R.string.key_items));
                            if (itemsArray != null && itemsArray.length() > 0) {
                                // Only the first item is used. Each time string is prefixed with
                                // date_for and a space so the whole value parses with
                                // DateUtil.FORMAT_yyyy_MM_dd_hh_mm_aa later.
                                JSONObject jsonObj = itemsArray.getJSONObject(0);
                                String dateFor = jsonObj.getString("date_for");
                                prayerTimeList = new ArrayList<>();
                                // The first constructor argument equals the list position.
                                // countDownTimer uses getIndex()-1 to fetch the previous prayer,
                                // so index and position must stay aligned.
                                prayerTimeList.add(0, new PrayerModel(0, getString(R.string.txt_fajr), (dateFor + " " + jsonObj.getString("fajr")), false));
                                prayerTimeList.add(1, new PrayerModel(1, getString(R.string.txt_shurooq), (dateFor + " " + jsonObj.getString("shurooq")), false));
                                prayerTimeList.add(2, new PrayerModel(2, getString(R.string.txt_dhuhr), (dateFor + " " + jsonObj.getString("dhuhr")), false));
                                prayerTimeList.add(3, new PrayerModel(3, getString(R.string.txt_asr), (dateFor + " " + jsonObj.getString("asr")), false));
                                prayerTimeList.add(4, new PrayerModel(4, getString(R.string.txt_maghrib), (dateFor + " " + jsonObj.getString("maghrib")), false));
                                prayerTimeList.add(5, new PrayerModel(5, getString(R.string.txt_isha), (dateFor + " " + jsonObj.getString("isha")), false));
                            }
                            updatePrayerList();
                        } else {
                            AlertDialogManager.showAlertDialog(context, CommonMethods.getString(context, R.string.txt_alert_C), jsonObject.getString(getString(R.string.key_prayer_status_message)));
                        }
                    }
                } catch (Exception e) {
                    // A parse error or missing JSON key ends up here and shows the generic alert.
                    e.printStackTrace();
                    AlertDialogManager.showAlertDialog(context, CommonMethods.getString(context, R.string.txt_alert_C), CommonMethods.getString(context, R.string.something_went_wrong));
                }
            }
        }).execute();
    }

    private void updatePrayerList() {
        getNextPrayer();
    }

    /**
     * Walks the list in its stored order and marks the first prayer for which DateUtil.compareDate
     * returns 1 or 2 as the next one, then starts its countdown. If no entry matches, the first
     * entry is used instead, and countDownTimer moves it to tomorrow when its time is already
     * behind now.
     */
    public void getNextPrayer() {
        boolean isNextPrayerFoundForTheDay = false;
        Date currentDate =Calendar.getInstance().getTime();
        for (int i = 0; i < prayerTimeList.size(); i++) {
            PrayerModel prayerModel = prayerTimeList.get(i);
            String dateTime =  prayerModel.getDateTime();

            // Both accepted results come from the same arguments, so the date string is parsed and
            // compared twice.
            if(DateUtil.compareDate(dateTime,currentDate, DateUtil.FORMAT_yyyy_MM_dd_hh_mm_aa) == 1||
                    DateUtil.compareDate(dateTime,currentDate, DateUtil.FORMAT_yyyy_MM_dd_hh_mm_aa) == 2){
                isNextPrayerFoundForTheDay = true;
                prayerModel.setThisNextPrayer(true);
                countDownTimer(prayerModel);
                break;
            }
        }
        if(!isNextPrayerFoundForTheDay && prayerTimeList.size() > 0){
            prayerTimeList.get(0).setThisNextPrayer(true);
            countDownTimer(prayerTimeList.get(0));
       }
    }

    /**
     * Computes diff as the prayer time minus now. Example: at 23:00 with Fajr at 05:00 today, diff
     * is -18 h, so one day is added and diff becomes 6 h.
     */
    public void countDownTimer(PrayerModel prayerModel) {

        Date date  = Calendar.getInstance().getTime();
        Date dateNxt = DateUtil.parseDate(prayerModel.getDateTime(),DateUtil.FORMAT_yyyy_MM_dd_hh_mm_aa);
        long start = date.getTime();
        long end = dateNxt.getTime();
        long  diff = end-start;
        if(diff < 0) {
            /** Prayer time already passed today, count down to the same time tomorrow **/
            date = new Date();
            Calendar c = Calendar.getInstance();
            c.setTime(dateNxt);
            // Adding one calendar day keeps the same clock time on the following date.
            c.add(Calendar.DATE, 1);
            dateNxt = c.getTime();
            end = dateNxt.getTime();
            diff = end-start;
        }
        remainingMili = diff;
        PrayerModel lastPrayerModel = null;

        // Index 0, the first prayer, wraps around to the last entry in the list as its previous
        // prayer.
        if(prayerModel.getIndex()-1>=0){
            lastPrayerModel = prayerTimeList.get(prayerModel.getIndex()-1);
        }
        else{
            lastPrayerModel = prayerTimeList.get(prayerTimeList.size()-1);
        }
        long startLastPrayer  = 0;
        if(lastPrayerModel != null){
            Date dateLastPrayer = DateUtil.parseDate(lastPrayerModel.getDateTime(),DateUtil.FORMAT_yyyy_MM_dd_hh_mm_aa);
            startLastPrayer = dateLastPrayer.getTime();
            // Before Fajr the previous prayer is last night's Isha, a day before today's.
            if (startLastPrayer > start) {
                startLastPrayer -= 24 * 60 * 60 * 1000L;
            }
        }

        // Example: at 03:00 with Fajr at 05:00 and Isha at 20:00 moved back to the day before, the
        // span is 9 h and remainingMili is 2 h, so the bar shows 2*100/9 = 22.
        remainingMilliFromLastPrayer = end-startLastPrayer;

        // The bar starts full until a tick sets the real ratio.
        circularProgressBar.setProgress(100);
        // Each call creates a new timer, stores it in countDownTimer, and ticks every 1000 ms over
        // diff milliseconds.
        countDownTimer =  new CountDownTimer(diff, 1000) {
            public void onTick(long millisUntilFinished) {
                // remainingMili follows the timer's own time left, so ticks that come late or are
                // skipped do not hold it back.
                remainingMili = millisUntilFinished;
                if(circularProgressBar != null) {
                    circularProgressBar.setTitle(getRemainingTime(remainingMili));
                    // Multiplying by 100 before dividing keeps precision in long arithmetic, and
                    // the result is cast to int. Example: 2 h left of a 9 h span gives 22.
                    int progress = (int)((remainingMili*100)/(remainingMilliFromLastPrayer));

                    circularProgressBar.setProgress(progress);
                }
            }

            public void onFinish() {
                if(circularProgressBar!=null) {
                    circularProgressBar.setProgress(0);
                }
                // Both values drop to zero when the countdown ends. No new timer is started here,
                // so the bar stays empty.
                remainingMili = 0;
                remainingMilliFromLastPrayer = 0;
            }
        }.start();
    }

    /**
     * Formats as HH:mm:ss with zero padding, and hours wrap modulo 24. Example: 9,045,000 ms is
     * 9045 s, which is 2 h 30 min 45 s, giving "02:30:45".
     */
    public String getRemainingTime(long timeInMilliseconds) {
        long diffseconds = timeInMilliseconds / 1000 % 60;
        long diffminutes = timeInMilliseconds / (60 * 1000) % 60;
        long diffhours = timeInMilliseconds / (60 * 60 * 1000) % 24;
        StringBuilder time = new StringBuilder();
        if (diffhours < 10) {
            time.append("0");
        }
        time.append(diffhours).append(":");
        if (diffminutes < 10) {
            time.append("0");
        }
        time.append(diffminutes).append(":");
        if (diffseconds < 10) {
            time.append("0");
        }
        time.append(diffseconds);
        return time.toString();

    }
    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops tick callbacks that would otherwise keep updating the progress bar after the
        // fragment is destroyed.
        if(countDownTimer!=null)
            countDownTimer.cancel();

    }

}
