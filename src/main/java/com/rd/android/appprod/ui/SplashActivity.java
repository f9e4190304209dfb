/*
 * Shows a splash screen that slides two images and two texts in at staggered times, then opens
 * Inicio after a fixed delay and closes itself.
 */
package com.rd.android.appprod.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.android.appprod.R;

public class SplashActivity extends Activity {
    private ImageView ivLogo, ivRd;
    private TextView tv1, tv2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ivLogo = (ImageView) findViewById(R.id.img_cia);
        ivRd = (ImageView) findViewById(R.id.img_rd);

        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);

        // Offsets and durations stagger the entries. The logo runs from 50 to 600 ms, tv1 from 500
        // to 1500 ms and tv2 from 600 to 1700 ms. ivRd starts at 1200 ms and keeps the duration
        // set in its animation resource.
        Animation animationLogo = AnimationUtils.loadAnimation(this, R.anim.slide_right);
        animationLogo.setStartOffset(50);
        animationLogo.setDuration(550);

        Animation animationTV1 = AnimationUtils.loadAnimation(this, R.anim.slide_left);
        animationTV1.setStartOffset(500);
        animationTV1.setDuration(1000);

        Animation animationTV2 = AnimationUtils.loadAnimation(this, R.anim.slide_right);
        animationTV2.setStartOffset(600);
        animationTV2.setDuration(1100);

        Animation animationRD = AnimationUtils.loadAnimation(this, R.anim.slide_top_to_bottom);
        animationRD.setStartOffset(1200);

        ivLogo.startAnimation(animationLogo);
        tv1.startAnimation(animationTV1);
        tv2.startAnimation(animationTV2);
        ivRd.startAnimation(animationRD);

        final Intent mainIntent = new Intent(this, Inicio.class);
        // Inicio opens 6000 ms after onCreate, well after the animations end, unless the user left
        // the splash with Back before. finish() keeps Back from returning to the splash.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The posted Runnable still runs after Back has finished the activity. This check
                // makes it return without opening Inicio.
                if (SplashActivity.this.isFinishing())
                    return;
                SplashActivity.this.startActivity(mainIntent);
                SplashActivity.this.finish();
            }
        }, 6000L);
    }
}
