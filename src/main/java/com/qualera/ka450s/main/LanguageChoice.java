package com.qualera.ka450s.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.qualera.ka450s.R;

/**
 * Lets the user pick the app language once, stores it as the "Language" int that MainActivity
 * reads and then broadcasts so the waiting start screen can move on.
 */
public class LanguageChoice extends AppCompatActivity implements View.OnClickListener {
    /**
     * The action StartView registers for, so that it moves on past the language screen.
     */
    public  static final String action="com.scengine.escheduler.editdraft.broadcast.action";
    boolean langset;
    Button chinesechoose,englishchoose;
    Intent intent=new Intent();
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.languageset);
        chinesechoose= (Button) findViewById(R.id.language_chinese);
        chinesechoose.setOnClickListener(this);
        englishchoose= (Button) findViewById(R.id.language_english);
        englishchoose.setOnClickListener(this);
    }
    public void onResume(){
        super.onResume();


    }

    @Override
    public void onClick(View v) {
       if(v.getId()==R.id.language_chinese){
           // Stored under "Language" as MainActivity reads it: 0 for Chinese, 1 for English.
           langset = false;
           saveLanguage();
           finish();
       }
       if(v.getId()==R.id.language_english){
           langset=true;
           saveLanguage();
           finish();
       }
    }

    @Override
    public void finish() {
        // Sent on every finish, including back navigation, so StartView always continues even when
        // no language was picked.
        sendBroadcast(new Intent(action));
        super.finish();
    }

    public void saveLanguage() {
        SharedPreferences.Editor editor = this.getSharedPreferences("data", MODE_PRIVATE).edit();
        editor.putInt("Language", langset ? 1 : 0);
        // commit() writes synchronously, so the choice is on disk before the activity closes.
        editor.commit();
    }
}
