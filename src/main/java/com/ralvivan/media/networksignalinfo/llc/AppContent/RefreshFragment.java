/*
 * Shows a circular progress bar and a button. Each tap starts a five-second countdown that steps
 * the shown percentage upward and ends by displaying "Done". onCreateView inflates the layout and
 * keeps the bar in progressBar for the timer callbacks to update. The FragmentLifecycle hooks do
 * nothing here.
 */
package com.ralvivan.media.networksignalinfo.llc.AppContent;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralvivan.media.networksignalinfo.llc.R;
import com.emredavarci.circleprogressbar.CircleProgressBar;

public class RefreshFragment extends Fragment implements FragmentLifecycle {
    CircleProgressBar progressBar;
    /**
     * Percentage shared by the timer callbacks; startrefreshsignal resets it and onTick raises it.
     */
    int progress;

    public RefreshFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_refresh, container, false);

        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setProgress(0f); // =0%

        Button btn_refresh=v.findViewById(R.id.btn);
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startrefreshsignal();
            }
        });

        return v;
    }
    public void startrefreshsignal(){
        // progress is reset so a second tap starts from 0. Overlapping taps run two timers against
        // the same progress.
        progress=0;
        // Ticks about every 200 ms over 5000 ms, so roughly 25 ticks, and each tick raises
        // progress by 5 until it reaches 100.
        new CountDownTimer(5000, 200) {

            public void onTick(long millisUntilFinished) {
                // The value shown is the one before this tick's increment, so the first tick shows
                // 0%, the second 5%, and from about the 21st tick on it stays at 100%.
                progressBar.setProgress(progress);
                progressBar.setText(progress + "%");
                // The cap keeps progress at most 100 whatever the number of ticks.
                if(progress<100)progress+=5;
            }
            public void onFinish() {
                // Replaces the percentage text, but the bar keeps the last value set by onTick.
                progressBar.setText("Done");
            }
        }.start();
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
    public void onPauseFragment(int Tab_position) {
    }

    public void onResumeFragment(int Tab_position) {

    }
}
