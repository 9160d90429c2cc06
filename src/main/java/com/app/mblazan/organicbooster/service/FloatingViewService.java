/*
 * Shows a draggable strip over other apps at the bottom of the screen, with a countdown, a message
 * and a banner ad. onCreate reads the required watch time from Remote Config, adds a random 0 to
 * 10 seconds and runs a one-second CountDownTimer. When the timer ends, the strip shows its
 * buttons, SubscribeActivity is brought forward and the service stops; the back button instead
 * returns to ActivityMain and stops it. onDestroy removes the overlay and cancels the timer.
 */
package com.app.mblazan.organicbooster.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.mblazan.organicbooster.ActivityMain;
import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.SubscribeActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Random;

public class FloatingViewService extends Service {

    private View overlayView;
    private WindowManager windowManager;
    private Button backButton;
    private long requiredSeconds = 30;
    private CountDownTimer timer;
    private TextView timerView, messageView;
    private LinearLayout buttonLayout;
    private AdView adView;

    public FloatingViewService() {
    }

    /**
     * Not bindable; the service is only started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.d("Jordan", "Floating service oncreate");
        super.onCreate();

        overlayView = LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null);

        timerView = (TextView) overlayView.findViewById(R.id.txt_timer_sub);
        messageView = (TextView) overlayView.findViewById(R.id.txt_overlay_message);
        buttonLayout = (LinearLayout) overlayView.findViewById(R.id.overlay_button_layout);

        // The message shows the base time from Remote Config, while the timer adds the random
        // delay. A value of 30 is shown while the countdown runs between 30 and 40 seconds.
        messageView.setText(String.format(getString(R.string.overlay_message), FirebaseRemoteConfig.getInstance().getLong("usub_watch_video_require_time")));

        requiredSeconds = FirebaseRemoteConfig.getInstance().getLong("usub_watch_video_require_time");
        // nextInt(11) yields 0 to 10 inclusive.
        int delay=new Random().nextInt(11) + 0; requiredSeconds=requiredSeconds+delay;
        // TYPE_APPLICATION_OVERLAY is required for overlays from API 26, and TYPE_PHONE serves
        // older versions. FLAG_NOT_FOCUSABLE leaves key input to the app underneath, while touches
        // on the strip still arrive here.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O?
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                        WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With BOTTOM gravity, params.y is an offset upward from the bottom edge, which the drag
        // code relies on.
        params.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        windowManager  = (WindowManager) getSystemService(WINDOW_SERVICE);

        windowManager.addView(overlayView, params);
        overlayView.setVisibility(View.VISIBLE);


        backButton = (Button) overlayView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(FloatingViewService.this, ActivityMain.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(mainIntent);
                // Stopping the service runs onDestroy, which removes the overlay and cancels the
                // timer.
                stopSelf();
            }
        });

        // Drags the overlay by updating its layout params from raw screen coordinates. Each move
        // is measured against the position saved on ACTION_DOWN rather than summed from the
        // previous move.
        overlayView.findViewById(R.id.root_container).setOnTouchListener(new View.OnTouchListener() {

            private float downRawX;
            private float downRawY;
            private int startLayoutX, startLayoutY;

            @Override

            public boolean onTouch(View view, MotionEvent event) {
                switch(event.getAction())

                {

                    case MotionEvent.ACTION_DOWN:
                        // The window position and finger position at touch-down are the base for
                        // every later MOVE event.
                        startLayoutX = params.x;
                        startLayoutY = params.y;
                        Log.d("Jordan", "down: "+startLayoutX+" / "+startLayoutY);
                        downRawX	= event.getRawX();
                        downRawY	= event.getRawY();
                        return true;

                    case MotionEvent.ACTION_UP:
                        float upRawX	= event.getRawX();
                        float upRawY	= event.getRawY();
                        float upDX		= upRawX - downRawX;
                        float upDY		= upRawY - downRawY;
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        // 현재터치 지점 - move 이전 터치 지점의 차이만큼 layout을 이동한다.
                        params.x = startLayoutX - (int)(event.getRawX() - downRawX);
                        // Because y counts upward from the bottom, the finger delta is subtracted:
                        // dragging 40 px down from y 100 sets y to 60 and moves the strip 40 px
                        // down.
                        params.y = startLayoutY - (int)(event.getRawY() - downRawY);
                        Log.d("Jordan", "move: "+params.x+" / "+params.y);
                        windowManager.updateViewLayout(overlayView, params);

                        return true;

                }
                // Other actions are not consumed.
                return false;
            }

        });

        // For example, requiredSeconds 35 gives a 35000 ms countdown ticking each second. A tick
        // with 34999 ms left shows 34, because the division truncates.
        timer = new CountDownTimer(requiredSeconds*1000, 1000) {

            public void onTick(long millisUntilFinished) {
                timerView.setText(String.valueOf((int)(millisUntilFinished / 1000)));
            }

            // Runs only if the service has not been destroyed first, since onDestroy cancels the
            // timer.
            public void onFinish() {
                timerView.setText(getString(R.string.sub_instruction3));
                timerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                buttonLayout.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.INVISIBLE);

                Intent i = new Intent(FloatingViewService.this, SubscribeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
                stopSelf();

            }
        };
        timer.start();
        Log.d("Jordan", "Floating service oncreate end");


        // The banner below needs the Mobile Ads SDK initialised with the app id before the ad is
        // requested.
        MobileAds.initialize(FloatingViewService.this, getString(R.string.admob_app_id));

        adView = (AdView) overlayView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (overlayView != null)
            windowManager.removeView(overlayView);
        // Cancelling here keeps a pending onFinish from opening SubscribeActivity after the back
        // button has already stopped the service.
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
    }

}
