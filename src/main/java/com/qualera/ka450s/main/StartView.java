/*
 * Routes each app launch. The first launch saves a "seen" flag in the "data" preferences, opens
 * LanguageChoice and stays up until that screen's broadcast arrives. Later launches go straight to
 * MainActivity. The receiver is registered in onCreate and unregistered in onDestroy, so it is
 * listening for the whole time this screen waits.
 */
package com.qualera.ka450s.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.qualera.ka450s.R;

public class StartView extends Activity{
    boolean onlyone=false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.start_interface);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LanguageChoice.action);
        registerReceiver(languageReceiver, intentFilter);
        readStartFlag();
        // A missing "onlyonestart1" key reads as false, so a fresh install takes this branch.
        if (onlyone == false) {
            // The flag is saved before LanguageChoice opens. If the user leaves without choosing,
            // the next launch reads true and skips the language screen.
            onlyone = true;
            saveStartFlag();
            Intent inten = new Intent();
            inten.setClass(StartView.this, LanguageChoice.class);
            startActivity(inten);
        } else
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent mainIntent = new Intent(StartView.this, MainActivity.class);
                    StartView.this.startActivity(mainIntent);
                    StartView.this.finish();
                }
            }, 0);

    }
    public void saveStartFlag() {
        SharedPreferences.Editor editor = this.getSharedPreferences("data",MODE_PRIVATE).edit();
        editor.putBoolean("onlyonestart1",onlyone );
        editor.commit();
    }
    public void readStartFlag(){
        SharedPreferences setting = this.getSharedPreferences("data",MODE_PRIVATE);
        onlyone = setting.getBoolean("onlyonestart1",false);
    }

    private BroadcastReceiver languageReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts MainActivity and finishes this screen, which leads to onDestroy and the
            // unregister below.
            if(intent.getAction().equals(LanguageChoice.action)){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent mainIntent = new Intent(StartView.this, MainActivity.class);
                        StartView.this.startActivity(mainIntent);
                        StartView.this.finish();
                    }
                }, 0);
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(languageReceiver);
    }

}
