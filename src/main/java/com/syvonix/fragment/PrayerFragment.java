/*
 * Shows today's prayer times for the device's city, with the current time, the dates and a live
 * countdown to the next prayer. initview finds the views, resolves the city name from the GPS
 * position and then requests that city's times. The response callback builds six PrayerModel
 * entries, fajr through isha, from the first item of the reply. Each entry holds its date and time
 * as one string. updatePrayerList calls getNextPrayer to flag the next prayer and start a
 * countdown through countDownTimer, then fills the list. The timer is kept in a field, so a new
 * one replaces the old and onDestroy can cancel it.
 */
package com.syvonix.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.adapter.PrayerListAdapter;
import com.syvonix.dialog.AlertDialogManager;
import com.syvonix.model.PrayerModel;
import com.syvonix.utility.CommonMethods;
import com.syvonix.utility.DateUtil;
import com.syvonix.utility.GPSTracker;
import com.syvonix.utility.HttpRequestUtility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This Fragment class used to show the Prayer Time's List and Current Location also Show the Current Date.
 */
public class PrayerFragment extends BaseFragment {

    /**
     * Saved in onAttach; used for string resources, the URL base and alert dialogs in the response
     * callback.
     */
    private Context context;

    /**
     * Inflated once and returned again by onCreateView, so each return to this screen runs
     * initview on the same views.
     */
    private View convertView;

    private TextView cityLocationTV;
    private TextView CurrentTimeTv, CurrentDateTV, CurrentUrduDateTV, CurrentTimeAmPmTv, prayerTimeTv, prayerNameTv;


    private GPSTracker gpsTracker;
    /**
     * Address text for the tracker's current position; it is shown upper-cased and also becomes
     * the city segment of the prayer times URL.
     */
    private String currentCity;

    /**
     * Entries from the last successful reply, in the order they were added; each entry's index
     * equals its position here, and countDownTimer relies on that to find the prayer before it.
     */
    private ArrayList<PrayerModel> prayerTimeList;
    private ArrayList<PrayerModel> prayerArrayList;
    private PrayerListAdapter prayerListAdapter;
    private RecyclerView PrayerRV;


    public PrayerFragment() {
        // Required empty public constructor
    }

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

    }

    // The onCreateView method is called when Fragment should create its View object hierarchy, either dynamically or via XML layout inflation.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.fragment_prayer, container, false);
        return convertView;
    }

    // This event is triggered soon after onCreateView().
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, getString(R.string.txt_prayar));
        initview();

    }
    /**
     * This method is used to Initialised view creation fields and buttons
     */
    private void initview() {

        cityLocationTV = convertView.findViewById(R.id.tv_location);
        CurrentTimeTv = convertView.findViewById(R.id.tv_time);
        CurrentDateTV = convertView.findViewById(R.id.tv_date_time);
        CurrentUrduDateTV = convertView.findViewById(R.id.tv_safar);
        CurrentTimeAmPmTv = convertView.findViewById(R.id.tv_am_pm);
        prayerTimeTv = convertView.findViewById(R.id.tv_next_prayer_time);
        prayerNameTv = convertView.findViewById(R.id.tv_next_prayer_name);

        // Must run before getPrayerfromServer, which builds its URL from currentCity set here.
        setCurrentLocation();


        PrayerRV = convertView.findViewById(R.id.prayer_rv);
        PrayerRV.setHasFixedSize(true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        PrayerRV.setLayoutManager(linearLayoutManager);
        getPrayerfromServer();
        // Initial font in String(Path)
        final Typeface optimusTypeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/OptimusPrinceps.ttf");
        //Installed custom fonts
        cityLocationTV.setTypeface(optimusTypeFace);
        CurrentTimeTv.setTypeface(optimusTypeFace);
        CurrentTimeAmPmTv.setTypeface(optimusTypeFace);
        prayerTimeTv.setTypeface(optimusTypeFace);
        prayerNameTv.setTypeface(optimusTypeFace);

        CommonMethods.currentTime(getActivity(), CurrentTimeTv, CurrentTimeAmPmTv);

        loadBannerAd(convertView.findViewById(R.id.adView));
    }

    /**
     * This method is used to find the Current Location of the User
     */
    public void setCurrentLocation() {
        // getCompleteAddressString turns the tracker's current latitude and longitude into the
        // text used by both the label and the request.
        gpsTracker = GPSTracker.getInstance((AppCompatActivity) getActivity());
        currentCity = gpsTracker.getCompleteAddressString(gpsTracker.getLatitude(), gpsTracker.getLongitude());
        cityLocationTV.setText(currentCity.toUpperCase());
        String currentDateTimeString = DateFormat.getDateInstance().format(new Date());
        CurrentTimeTv.setText(currentDateTimeString);
        CommonMethods.currentDate(getActivity(), CurrentDateTV);
        CommonMethods.islamicDateData(CurrentUrduDateTV);
    }


    /**
     * This method is used to load the Prayer Data fron server and Insert into a List also Used to check the Prayer Date are Available.
     */
    private void getPrayerfromServer() {
        // URL is base + city + ".json?" + key parameter, with the city text percent-encoded.
        String url = CommonMethods.getString(context, R.string.ws_base_Prayers_time_URL) + Uri.encode(currentCity) + ".json?" + CommonMethods.getString(getActivity(), R.string.Action_prayers_key);
        // Uri.encode percent-encodes the city, so a city text of New York is sent as New%20York.
        HttpRequestUtility httpRequestUtility = new HttpRequestUtility(new HashMap<String, String>(), "", url,
                2, 100,
                getActivity(), true, new HttpRequestUtility.HttpRequestResponseListener() {
            @Override
            public void callBackHttpRequest(String response, int response_code) {
                try {
                    // Failures come back as marker strings from resources in place of a body;
                    // these are compared case-insensitively before the text is treated as JSON.
                    if (response.equalsIgnoreCase(CommonMethods.getString(context,
                            R.string.constant_other_exception))) {
                        AlertDialogManager.showAlertDialog(context, CommonMethods.getString(context, R.string.txt_alert_C),
                                CommonMethods.getString(context, R.string.something_went_wrong));
                    } else if (response.equalsIgnoreCase(CommonMethods.getString(context,
                            R.string.constant_timeout_exception))) {
                        AlertDialogManager.showAlertDialog(context, CommonMethods.getString(context, R.string.txt_alert_C),
                                CommonMethods.getString(context, R.string.msg_slow_network_C));
                    } else if (response != null) {
                        JSONObject jsonObjectPrayer = new JSONObject(response);
                        // Success means the status description is exactly "Success.", full stop
                        // included; any other status shows the server's status message.
                        if (jsonObjectPrayer.has(getString(R.string.key_status_description))
                                && jsonObjectPrayer.getString(getString(R.string.key_status_description)).equals("Success.")) {
                            JSONArray jsonArray = jsonObjectPrayer.getJSONArray(getString(R.string.key_items));
                            if (jsonArray != null && jsonArray.length() > 0) {
                                // Only the first item is read: date_for supplies the day, and each
                                // prayer field supplies a time that is joined to it with one
                                // space. The result is the day-then-time text that DateUtil later
                                // parses with FORMAT_yyyy_MM_dd_hh_mm_aa.
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                String date = jsonObject.getString("date_for");
                                prayerTimeList = new ArrayList<PrayerModel>();
                                // Indexes 0 to 5 follow the order of adding, which lets
                                // countDownTimer step back one index to the previous prayer.
                                prayerTimeList.add(new PrayerModel(0, getString(R.string.txt_fajr), date + " " + jsonObject.getString("fajr"), false));
                                prayerTimeList.add(new PrayerModel(1, getString(R.string.txt_shurooq), date + " " + jsonObject.getString("shurooq"), false));
                                prayerTimeList.add(new PrayerModel(2, getString(R.string.txt_dhuhr), date + " " + jsonObject.getString("dhuhr"), false));
                                prayerTimeList.add(new PrayerModel(3, getString(R.string.txt_asr), date + " " + jsonObject.getString("asr"), false));
                                prayerTimeList.add(new PrayerModel(4, getString(R.string.txt_maghrib), date + " " + jsonObject.getString("maghrib"), false));
                                prayerTimeList.add(new PrayerModel(5, getString(R.string.txt_isha), date + " " + jsonObject.getString("isha"), false));
                            }
                            updatePrayerList();
                        } else {
                            AlertDialogManager.showAlertDialog(context, CommonMethods.getString(context, R.string.txt_alert_C),
                                    jsonObjectPrayer.getString(getString(R.string.key_prayer_status_message)));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AlertDialogManager.showAlertDialog(context, CommonMethods.getString(context, R.string.txt_alert_C),
                            CommonMethods.getString(context, R.string.something_went_wrong));
                }
            }
        });
        httpRequestUtility.execute();
    }


    /**
     * updatePrayerList() method is used to set the Data into a List and Shows the Data Into A RecyclerView using a Custom Adapter
     */
    private void updatePrayerList() {
        // getNextPrayer runs before the adapter is set or refreshed, so the next prayer is already
        // flagged when the rows are bound.
        getNextPrayer();
        if (prayerListAdapter == null) {
            // The adapter is created and attached once; later replies replace its list and call
            // notifyDataSetChanged.
            prayerListAdapter = new PrayerListAdapter(getActivity(), prayerTimeList);

            PrayerRV.setAdapter(prayerListAdapter);
        } else {
            prayerListAdapter.setPrayerTimeList(prayerTimeList);
            prayerListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only one countdown runs at a time; countDownTimer cancels this timer before starting
     * another, and onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;
    /**
     * remainingMili is the time left to the next prayer, updated on each tick.
     * remainingMilliFromLastPrayer is the span from the previous prayer to the next one. Both are
     * set to 0 when the countdown finishes.
     */
    private long remainingMili, remainingMilliFromLastPrayer;

    /**
     * getNextPrayer() method is used to find the next prayer, show its name and start the countdown to it
     */
    public void getNextPrayer() {
        // Walks the list in order and takes the first entry for which DateUtil.compareDate returns
        // 1 or 2 against now. Only that entry is flagged and counted down.
        Date dateTime = Calendar.getInstance().getTime();
        boolean found = false;
        for (int count = 0; count < prayerTimeList.size(); count++) {
            PrayerModel prayerModel = prayerTimeList.get(count);
            String prayerDateTime = prayerModel.getDateTime();
            if (DateUtil.compareDate(prayerDateTime, dateTime, DateUtil.FORMAT_yyyy_MM_dd_hh_mm_aa) == 1 || DateUtil.compareDate(prayerDateTime, dateTime, DateUtil.FORMAT_yyyy_MM_dd_hh_mm_aa) == 2) {
                found = true;
                prayerModel.setThisNextPrayer(true);
                countDownTimer(prayerModel);
                prayerNameTv.setText(prayerModel.getPrayerName());
                break;
            }
        }

        // When no entry qualifies, the first entry is used instead; if its time has passed,
        // countDownTimer counts to the same time one day later.
        if (!found && prayerTimeList.size() > 0) {
            prayerTimeList.get(0).setThisNextPrayer(true);
            countDownTimer(prayerTimeList.get(0));
            prayerNameTv.setText(prayerTimeList.get(0).getPrayerName());
        }
    }

    /**
     * Parses with the default locale a 12-hour time with an am/pm marker; a parse failure is
     * logged and null is returned.
     */
    public Date getDate(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            Log.e("PrayerFragment : ", "GetNextPrayer " + e.toString());
        }
        return date;
    }

    /**
     * Counts down from now to the given prayer's time and records the gap since the prayer before
     * it.
     */
    public void countDownTimer(PrayerModel prayerModel) {
        Date currentDate = Calendar.getInstance().getTime();
        Date nextDate = DateUtil.parseDate(prayerModel.getDateTime(), DateUtil.FORMAT_yyyy_MM_dd_hh_mm_aa);

        long currentTime = currentDate.getTime();
        long nextPrayerTime = nextDate.getTime();
        long dateInMilliseconds = nextPrayerTime - currentTime;
        // Example: at 21:00, a prayer at 05:00 on the same date gives a negative gap, so one day
        // is added and the countdown is 8 h, or 28,800,000 ms.
        if (dateInMilliseconds < 0) {
            // Prayer time has passed today, count down to the same time tomorrow
            Calendar c = Calendar.getInstance();
            c.setTime(nextDate);
            c.add(Calendar.DAY_OF_MONTH, 1);
            nextPrayerTime = c.getTime().getTime();
            dateInMilliseconds = nextPrayerTime - currentTime;
        }
        remainingMili = dateInMilliseconds;

        PrayerModel lastPrayer = null;
        // For index 3 the previous prayer is entry 2; index 0 wraps to the last entry in the list.
        if (prayerModel.getIndex() - 1 >= 0) {
            lastPrayer = prayerTimeList.get(prayerModel.getIndex() - 1);
        } else {
            lastPrayer = prayerTimeList.get(prayerTimeList.size() - 1);
        }
        long timePrayerInM = 0;

        if (lastPrayer != null) {
            Date date = DateUtil.parseDate(lastPrayer.getDateTime(), DateUtil.FORMAT_yyyy_MM_dd_hh_mm_aa);
            timePrayerInM = date.getTime();
        }
        // Example: a previous prayer at 12:30 and a next one at 15:45 on the same day give
        // 11,700,000 ms. If the next time was moved a day ahead, that extra day is included.
        remainingMilliFromLastPrayer = nextPrayerTime - timePrayerInM;

        // A new timer is started on every call, in place of the one before.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 1000 ms over the whole dateInMilliseconds span.
        countDownTimer = new CountDownTimer(dateInMilliseconds, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The text follows the timer's own time left, so ticks that come late or are
                // skipped do not hold it back.
                remainingMili = millisUntilFinished;
                if (prayerTimeTv != null) {
                    prayerTimeTv.setText(getRemainingTime(remainingMili));
                }
            }

            @Override
            public void onFinish() {
                if (prayerTimeTv != null) {
                    // Nothing starts a new timer here, so the label stays at 00:00:00 until
                    // getNextPrayer runs again.
                    prayerTimeTv.setText("00:00:00");
                }
                remainingMili = 0;
                remainingMilliFromLastPrayer = 0;
            }
        }.start();
    }


    // Formats a duration in milliseconds as HH:mm:ss
    public String getRemainingTime(long millis) {
        // Each unit comes from division and modulo on the total, so hours wrap at 24. Example:
        // 3,725,000 ms is 3725 s, giving 5 s, then 62 min mod 60 = 2 min, then 1 h, shown as
        // 01:02:05.
        long second = (millis / 1000) % 60;
        long minute = (millis / (1000 * 60)) % 60;
        long hour = (millis / (1000 * 60 * 60)) % 24;
        StringBuilder strRemainingTime = new StringBuilder();

        // A leading zero is added below 10 so that each field shows two digits.
        if (hour < 10) {
            strRemainingTime.append("0");
        }
        strRemainingTime.append(hour);
        strRemainingTime.append(":");

        if (minute < 10) {
            strRemainingTime.append("0");
        }
        strRemainingTime.append(minute);
        strRemainingTime.append(":");

        if (second < 10) {
            strRemainingTime.append("0");
        }
        strRemainingTime.append(second);
        return strRemainingTime.toString();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from writing to this fragment's label after it is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
