/*
 * Shows a two-page ViewPager with dot indicators and an audio player for a bundled raw track, with
 * a play/pause button, a seek bar and elapsed/remaining labels. Playback state lives in isPlaying
 * and isPause: the first tap creates a MediaPlayer through playSong, a tap while playing pauses
 * it, and a tap while paused resumes the same player. A Handler runnable polls the player every
 * second to move the seek bar and refresh the labels. The seek bar listener resets the controls
 * when progress reaches its max, onPause pauses playback, and onDestroy releases the player and
 * removes the polling callback.
 */
package com.syvonix.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.adapter.NameOfAllahAdapter;

public class NameOfAllahFragment extends BaseFragment {


    private View convertView;
    private Context context;
    private NameOfAllahAdapter adapter;
    private ViewPager viewPager;
    private LinearLayout llPagerDots;
    /**
     * Holds two dots, one per page. onPageSelected indexes it by page position, so only positions
     * 0 and 1 are covered.
     */
    private ImageView[] ivArrayDotsPager;
    private int dotsCount;
    private MediaPlayer mMediaPlayer;

    private ImageView playBT;
    private TextView startTimeTV;
    private TextView endTimeTV;
    private SeekBar seekbar;
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * isPlaying means audio is running now; isPause means a paused player exists that start() can
     * resume. When both are false, the next tap builds a new player.
     */
    boolean isPlaying=false;
    boolean isPause= false;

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
        adapter = new NameOfAllahAdapter(getChildFragmentManager());
        // Created here so the array exists before setupPagerIndicatorDots fills it from initView.
        ivArrayDotsPager = new ImageView[2];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused when the fragment's view is created again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_name_of_allah, container, false);
        }
        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, getString(R.string.txt_name_of_allah));
        initView();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing a playing track here sets isPause and shows play, so the next tap resumes the same
        // player instead of creating a new one; a track that has ended is left to start again.
        if (isPlaying) {
            pausePlaying();
        }
        playBT.setImageResource(R.drawable.play);
        isPlaying = false;
    }

    private void initView() {
        // There is no guard flag here, so each onViewCreated re-binds the listeners and resets the
        // labels on the reused view.
        loadBannerAd(convertView.findViewById(R.id.adView));

        llPagerDots = convertView.findViewById(R.id.pager_dots);
        setupPagerIndicatorDots();
        viewPager = convertView.findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Every dot is reset before the selected one is lit, so exactly one dot shows as
                // selected.
                for (int i = 0; i < ivArrayDotsPager.length; i++) {
                    ivArrayDotsPager[i].setImageResource(R.drawable.page_indicator_unselected);
                }
                ivArrayDotsPager[position].setImageResource(R.drawable.page_indicator_selected);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        playBT = convertView.findViewById(R.id.bt_play);
        seekbar = convertView.findViewById(R.id.seekBar_prosees);
        startTimeTV = convertView.findViewById(R.id.tv_start_time);
        endTimeTV = convertView.findViewById(R.id.tv_end_time);
        startTimeTV.setText("0:00");
        // Fixed text shown until getAudioStats writes the player's real elapsed and remaining
        // times.
        endTimeTV.setText("4:48");
        mHandler = new Handler();

        playBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPlaying){
                    playBT.setImageResource(R.drawable.play);
                    pausePlaying();
                }else{
                    playBT.setImageResource(R.drawable.pause);
                    // With a paused player still held, playback resumes where it stopped instead
                    // of restarting from the beginning.
                    if(isPause){
                        mMediaPlayer.start();
                    }else{
                        playSong();
                    }

                }
                // Flipped after either branch to match the icon that was just set.
                isPlaying=!isPlaying;
            }

        });

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mMediaPlayer != null && fromUser) {
                    // Seek bar units are whole seconds, since max is duration/1000, so progress is
                    // scaled back to milliseconds. Only user drags seek the player, not the
                    // runnable's own setProgress calls.
                    mMediaPlayer.seekTo(progress * 1000);
                }
                // Reaching max marks the end of the track. The controls reset, and isPause is
                // cleared so the next tap calls playSong for a fresh start.
                if(mMediaPlayer != null && progress == seekBar.getMax()){
                    seekBar.setProgress(0);
                    playBT.setImageResource(R.drawable.play);
                    isPlaying=false;
                    startTimeTV.setText("0:00");
                    endTimeTV.setText("4:48");
                    isPause = false;
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    private void setupPagerIndicatorDots() {
        // remove all the views if any
        llPagerDots.removeAllViews();

        for (int i = 0; i < ivArrayDotsPager.length; i++) {
            ivArrayDotsPager[i] = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // LayoutParams margins are in pixels: 5 on the left and right of each dot.
            params.setMargins(5, 0, 5, 0);
            ivArrayDotsPager[i].setLayoutParams(params);
            if (i == 0)
                ivArrayDotsPager[i].setImageResource(R.drawable.page_indicator_selected);
            else
                ivArrayDotsPager[i].setImageResource(R.drawable.page_indicator_unselected);
            ivArrayDotsPager[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setAlpha(1f);
                }
            });
            llPagerDots.addView(ivArrayDotsPager[i]);
        }
    }
    private void playSong() {
        // Releases any earlier player and removes its polling runnable, so only one player and one
        // polling loop exist at a time.
        stopPlaying();
        // A new player is created from the raw resource each time playback starts from the
        // beginning; the one before is released first.
        mMediaPlayer = MediaPlayer.create(getActivity(), R.raw.song);
        mMediaPlayer.start();

        getAudioStats();
        initializeSeekBar();
    }
    protected  void getAudioStats(){
        final int duration = mMediaPlayer.getDuration();
        // due is the time remaining and pass is the time elapsed, both in milliseconds.
        final int due = (mMediaPlayer.getDuration()-mMediaPlayer.getCurrentPosition());
        final int pass = duration - due;

        startTimeTV.setText(millisecondsToTime(pass));
        endTimeTV.setText(millisecondsToTime(due));
    }
    /**
     * Example: 65,000 ms is 65 s, which gives 1 minute and 5 seconds, so the result is "1:05".
     * Seconds are always below 60, so the two-digit branch keeps both digits.
     */
    private String millisecondsToTime(long milliseconds) {
        long minutes = (milliseconds/1000) / 60;
        long seconds = (milliseconds/1000) % 60;
        String secondsStr = Long.toString(seconds);
        String secs;
        if(secondsStr.length() >= 2){
            secs = secondsStr.substring(0,2);
        }
        else{
            secs = "0"+secondsStr;
        }
        return  minutes+":"+secs;
    }
    protected void initializeSeekBar() {
        // The max is in whole seconds with truncation. Example: a 4,500 ms duration gives a max of
        // 4.
        seekbar.setMax(mMediaPlayer.getDuration() / 1000);

        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mMediaPlayer != null) {
                    int mCurrentPosition = mMediaPlayer.getCurrentPosition() / 1000;
                    seekbar.setProgress(mCurrentPosition);
                    // Once the track has ended, the first-play state set by the seek bar stays.
                    if (isPlaying || isPause) {
                        getAudioStats();
                    }
                }
                // The runnable reposts itself every second until stopPlaying removes it, even when
                // the player is null.
                mHandler.postDelayed(mRunnable, 1000);
            }
        };
        mHandler.postDelayed(mRunnable, 1000);

    }
    protected void stopPlaying() {
        if (mMediaPlayer != null) {
            // After release the field is set to null, so the runnable and seek bar listener see
            // that no player exists.
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            if (mHandler != null) {
                mHandler.removeCallbacks(mRunnable);
            }

        }
    }
    protected void pausePlaying() {
        if (mMediaPlayer != null) {
            // The flag is set only when there is a player that a later start() can resume.
            isPause = true;
            mMediaPlayer.pause();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player and stops the polling runnable.
        stopPlaying();
    }


}
