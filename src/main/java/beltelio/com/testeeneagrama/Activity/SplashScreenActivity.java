/*
 * Shows a full-screen splash layout with no title bar, action bar or navigation bar, then after
 * one second opens NewMainActivity and finishes itself. The title feature and fullscreen flag are
 * set before setContentView, because window features must be requested before content is added.
 */
package beltelio.com.testeeneagrama.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import beltelio.com.testeeneagrama.R;

import java.util.Objects;

public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // REMOVE O TOPO COM NOME DO APP.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requireNonNull throws if the theme provides no support action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();

        // EXIBE O APP EM FULLSCREEN
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);

        // EXIBE O APP EM FULLSCREEN
        fullScreen();

        // INICIA A NEWMAINACTIVITY APOS 1 SEGUNDO
        int secondsDelayed = 1;
        // The no-argument Handler binds to the calling thread's Looper, here the main thread, so
        // the launch runs on the UI thread after secondsDelayed * 1000 = 1000 ms.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(SplashScreenActivity.this, NewMainActivity.class);
                startActivity(intent);
                // Finishing takes the splash off the back stack, so pressing back from
                // NewMainActivity does not bring it back.
                finish();
            }
        }, secondsDelayed * 1000);
    }

    // ESCONDE A BARRA DE MENUS DO ANDROID.
    public void fullScreen() {
        View decorView = getWindow().getDecorView();
        // With IMMERSIVE_STICKY a swipe from the edge shows the navigation bar only briefly, and
        // it hides again without the app having to reapply the flags.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }
}
