package xd.app;

import android.content.Intent;
import android.graphics.Color;

import com.netease.nusdk.helper.NEOnlineSplashActivity;

public class SplashActivity extends NEOnlineSplashActivity {
    @Override
    public void onSplashStop() {
        Intent intent = new Intent(this, XDActivity.class);
        intent.putExtras(getIntent()); // what the launcher was opened with (a notification's tap) reaches the game
        startActivity(intent);
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
