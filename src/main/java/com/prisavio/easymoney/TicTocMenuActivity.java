/*
 * Shows a menu that starts TicTocGameActivity in one-player or two-player mode and keeps a banner
 * ad refreshed. Each button sends the gameType extra (true for one player, false for two) that the
 * game activity reads in onCreate. A Handler reposts a banner reload every RELOAD_INTERVAL_MILLIS
 * until onDestroy clears it.
 */
package com.prisavio.easymoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class TicTocMenuActivity extends Activity {

    private Button playerOneButton, playerTwoButton;
    private AdView adView;
    private AdRequest adRequest;
    private Handler handler;
    /**
     * 30000 milliseconds, which is 30 seconds between banner reloads.
     */
    private final int RELOAD_INTERVAL_MILLIS = 30000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tictoemenu);
        adView = findViewById(R.id.ticToc_Menu_Ad);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Created on the UI thread, so the posted reloads run on that thread and can touch adView.
        handler = new Handler();

        playerOneButton = findViewById(R.id.one_player);
        playerTwoButton = findViewById(R.id.two_player);

        playerOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TicTocMenuActivity.this, TicTocGameActivity.class);
                // true makes TicTocGameActivity set isSinglePlayer and play against the AI.
                i.putExtra("gameType", true);
                startActivityForResult(i, 0);
            }
        });

        playerTwoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TicTocMenuActivity.this, TicTocGameActivity.class);
                i.putExtra("gameType", false);
                startActivityForResult(i, 0);
            }
        });

        scheduleBannerReload();
    }

    /**
     * The first reload comes one interval after onCreate, since the initial banner is loaded
     * directly there.
     */
    public void scheduleBannerReload() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reload the banner ad periodically
                adView.loadAd(new AdRequest.Builder().build());
                // The runnable posts itself again, so reloads keep repeating every 30 seconds
                // after the first one, until onDestroy removes it.
                handler.postDelayed(this, RELOAD_INTERVAL_MILLIS);
            }
        }, RELOAD_INTERVAL_MILLIS);

    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback on this handler, which ends the
        // self-reposting reload loop before the activity is torn down.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
