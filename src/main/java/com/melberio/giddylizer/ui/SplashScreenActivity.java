/*
 * Launch screen that runs one-time and counted prompts, sets a reminder alarm, animates the title
 * and passes a chosen photo on to MainActivity. onCreate reads and updates StoreData flags and
 * counters before binding views, then posts the title animation. Tapping title or image_btn opens
 * AddPhotoActivity. Its result URI goes to MainActivity under "imageUri", and the splash finishes.
 * onNewIntent acts on notification intents that carry a NotificationProvider.Type.
 */
package com.melberio.giddylizer.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.melberio.giddylizer.AppController;
import com.melberio.giddylizer.R;
import com.melberio.giddylizer.service.AlarmReceiver;
import com.melberio.giddylizer.ui.tutorial.TutorialActivity;
import com.melberio.giddylizer.util.Animation;
import com.melberio.giddylizer.util.Helper;
import com.melberio.giddylizer.util.NotificationProvider;
import com.melberio.giddylizer.util.StoreData;

import java.util.Calendar;

public class SplashScreenActivity extends AppCompatActivity {

    private static final String TAG = "oaktag";

    @InjectView(R.id.title)
    ImageView title;

    private Uri photoFromCameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        StoreData storeData = StoreData.getInstance(getApplicationContext());
        // The tutorial opens on top while this activity carries on with its own setup.
        if (storeData.getIsFirstTime()) {
            Intent intent = new Intent(this, TutorialActivity.class);
            startActivity(intent);
        }
        // This start is counted first, so the dialog fires on the third start, and only once
        // because setRateApp is stored first.
        storeData.setUseTime();
        if(!storeData.getRateApp() && storeData.getUseTime() == 3){
            storeData.setRateApp();
            Helper.showDialog(this, getString(R.string.rate_app_title), getString(R.string.rate_app_message),
                    Helper.DIALOG_MODE.RATE_APP);
        }

        // The flag is stored after the dialog is shown, so it appears only once.
        if(!storeData.getOwnAds()) {
            Helper.showDialog(this, getString(R.string.news_new_game), getString(R.string.news_new_game_detail),
                    "https://play.google.com/store/apps/details?id=com.melberio.chayen",
                    Helper.DIALOG_MODE.EXTERNAL_LINK);
            storeData.setOwnAds();
        }
        // Copies the stored premium status into the static flag that MainFragment.share reads.
        AppController.mIsPremium = storeData.getUserStatus();
        ButterKnife.inject(this);

        // Schedule the alarm one week (10080 minutes) from now
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, 10080);

        Intent intent = new Intent(this, AlarmReceiver.class);
        // The same request code with FLAG_UPDATE_CURRENT gives the same PendingIntent, so each
        // launch replaces the pending alarm and moves it another week ahead.
        PendingIntent sender = PendingIntent.getBroadcast(this, 192837, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am=(AlarmManager)getSystemService(Activity.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);

        Handler handler = new Handler();
        // Runs on the main thread 500 ms after onCreate, fading the title in while it slides.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation.FadeIn fadeIn = new Animation.FadeIn(title);
                fadeIn.start();

                Animation.SlideVerticalDown slideDown = new Animation.SlideVerticalDown(title,
                        Helper.dipToPixels(SplashScreenActivity.this.getApplicationContext(), -30),2000);
                slideDown.start();
            }
        },500);

    }

    @OnClick({R.id.title, R.id.image_btn})
    public void addPhoto(){
        AddPhotoActivity.start(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == AddPhotoActivity.REQUEST_CODE) {
                String uriPath = data.getStringExtra(AddPhotoActivity.IMAGE_URI);
                if (uriPath != null) {
                    Intent intent = new Intent(this, MainActivity.class);
                    // The activity finishes so that Back does not return to the splash.
                    intent.putExtra("imageUri", uriPath);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if(intent != null){
            // ALARM needs no action here and UPDATE shows the update dialog; a missing type does
            // nothing.
            NotificationProvider.Type type = (NotificationProvider.Type) intent.getSerializableExtra("DATA");
            if(type != null){
                switch(type){
                    case ALARM:
                        break;
                    case UPDATE:
                        Helper.showDialog(this, getString(R.string.news_update_app), getString(R.string.news_update_app_detail), Helper.DIALOG_MODE.UPDATE_NEW_VERSION);
                        break;
                }
            }
        }
    }
}
