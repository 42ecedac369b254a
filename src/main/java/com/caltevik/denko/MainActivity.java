/*
 * Hosts an image ViewPager on the main screen; the Runnable, once posted to handler, moves the
 * pager on by one page with smooth scrolling and reposts itself every 7000 ms.
 */
package com.caltevik.denko;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.caltevik.denko.Models.User;
import com.caltevik.denko.Utils.General;
import com.caltevik.denko.Utils.cSwipeAdapter;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    private ViewPager viewpager;
    private ArrayList<String> imagearrayList;
    private cSwipeAdapter adapter;
    private int position = 0;
    private Handler handler = new Handler();
    private Runnable runnable=new Runnable() {
        @Override
        public void run() {
            // position wraps back to 0 only once it has reached the list size; otherwise it goes
            // up by one.
            if(position>=imagearrayList.size()){
                position = 0;
            }else {
                ++position;
            }

            viewpager.setCurrentItem(position, true);
            // Reposting keeps the cycle running until its callbacks are removed from the handler.
            handler.postDelayed(runnable, 7000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        General.setAllTextView(getApplicationContext(),getWindow().getDecorView().findViewById(android.R.id.content));

        viewpager = findViewById(R.id.viewpager);

        String url =  getString(R.string.WEBAPI_MAIN_DOMAIN) + "MobGetImages?Token=" + User.getInstance().getToken() + "&Type=1";

    }

}
