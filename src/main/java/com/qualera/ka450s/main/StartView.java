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

/**
 * Launch screen: on first run it opens LanguageChoice and waits for its broadcast, and on later
 * runs it goes straight to MainActivity.
 */
public class StartView extends Activity{
    boolean onlyone=false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.start_interface);
        IntentFilter intentFilter = new IntentFilter();
        // Same action string as LanguageChoice.action; the two must stay identical.
        intentFilter.addAction("com.scengine.escheduler.editdraft.broadcast.action");
        // Registered before LanguageChoice starts so the broadcast from its finish() is not
        // missed.
        registerReceiver(discoveryReceiver, intentFilter);
        Getmyiptext();
        // A missing "onlyonestart1" key reads as false, because parseBoolean of an empty string is
        // false, so a fresh install takes this branch.
        if (onlyone == false) {
            onlyone = true;
            // The flag is stored before the language screen opens, so the prompt is shown only on
            // the first launch even if that screen is abandoned.
            Sendmyiptext();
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
    public void Sendmyiptext() {
        SharedPreferences.Editor editor = this.getSharedPreferences("data",this.MODE_PRIVATE).edit();
        editor.putBoolean("onlyonestart1",onlyone );
        editor.commit();
    }
    public void Getmyiptext(){
        SharedPreferences setting = this.getSharedPreferences("data",this.MODE_PRIVATE);
        onlyone = setting.getBoolean("onlyonestart1",Boolean.parseBoolean(""));
    }

    private BroadcastReceiver discoveryReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.scengine.escheduler.editdraft.broadcast.action")){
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
        // Balances the registerReceiver call in onCreate; without it the activity leaks its
        // receiver.
        unregisterReceiver(discoveryReceiver);
    }

}
