/*
 * Drives a two-minute token countdown. The start button runs a CountDownTimer of 120000 ms that
 * ticks every 1000 ms, and each tick advances time, fills the progress bar from 0 toward 100 and
 * prints the elapsed time as mm:ss. time also serves as the running flag, since startTimer does
 * nothing unless it is 0. onFinish and onDestroyView both set it back to 0 so a new run can start.
 */
package br.com.jalbevo.parceiros.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.jalbevo.parceiros.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TokenGenerationFragment extends Fragment {

    private ProgressBar progress;

    private TextView textView_countdown;

    private Button tokenGenerated;

    /**
     * Ticks elapsed since the start, 0 while idle; the display is computed from this count, not
     * from millisUntilFinished.
     */
    private int time = 0;

    private CountDownTimer countDownTimer;

    private void startTimer() {
        // Taps during a run are ignored, so only one timer exists at a time.
        if (this.time == 0) {
            this.tokenGenerated.setText("kkkkkkkkkkkkkk");
            this.progress.setProgress(this.time);

            countDownTimer = new CountDownTimer(120000, 1000) {

                public void onTick(long millisUntilFinished) {

                    time += 1;

                    // Integer percent of 120 ticks: time 30 gives 3000/120 = 25.
                    int progressCount = (time * 100)/120;

                    progress.setProgress(progressCount);

                    // Whole minutes of elapsed time: time 75 is 75000 ms, giving 1.
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(time * 1000);

                    long seconds = 0;
                    //Seconds within the current minute.
                    if (time == 120) {
                        seconds = 0;
                    } else if (time >= 60) {
                        // time 75 gives 15 here, so the text reads 01:15, while time 120 takes the
                        // first branch and reads 02:00.
                        seconds = TimeUnit.MILLISECONDS.toSeconds((time - 60) * 1000);
                    } else {
                        seconds = TimeUnit.MILLISECONDS.toSeconds(time * 1000);
                    }

                    textView_countdown.setText(String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds));
                }

                public void onFinish() {
                    time = 0;
                    tokenGenerated.setText("token expirado");

                    // Leaves the bar full on expiry, the same state it shows before the first
                    // start.
                    progress.setProgress(100);
                }

            }.start();
        }
    }

    public static TokenGenerationFragment newInstance() {

        TokenGenerationFragment fragment = new TokenGenerationFragment();

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Puts the host window into fullscreen before the fragment's own creation work.
        requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.contraint_layout_sec_token, container, false);

        textView_countdown = (TextView) view.findViewById(R.id.textView_countdown);
        tokenGenerated = (Button) view.findViewById(R.id.tokenGenerated);

        progress = (ProgressBar) view.findViewById(R.id.progress);
        progress.setIndeterminate(false);
        // Starts full, so the bar reads complete until a timer is started.
        progress.setProgress(100);

        Button startTimer = (Button) view.findViewById(R.id.startTimer);

        startTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimer();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops ticks from updating views of the destroyed layout, and resetting time
        // lets a rebuilt view start a new run.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        time = 0;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
