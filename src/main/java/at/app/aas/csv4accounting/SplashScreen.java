package at.app.aas.csv4accounting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

public class SplashScreen extends AppCompatActivity {

    /**
     * Thread that handles the Splash screen timing.
     */
    public final Thread splashThread = new Thread() {
        @Override
        public void run() {
            try {
                synchronized (this) {
                    // wait 1000 ms
                    wait(1000);
                }
            } catch (InterruptedException ex) {

            }

            // a splash left or recreated meanwhile opens nothing
            if (isFinishing() || isChangingConfigurations()) {
                return;
            }
            // start the main activity now.
            Intent intent = new Intent(SplashScreen.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);

        // get the preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();

        // read the intent that started this activity
        Intent in = getIntent();
        if (in != null) {
            // reversed: a missing "tah" extra stores true
            editor.putBoolean("taxhomeNEW", !in.hasExtra("tah"));
            editor.apply();

            // save the buy status persistently
            editor.putBoolean("buy", in.hasExtra("buy"));
            editor.apply();
        }

        // start the thread
        splashThread.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        if (evt.getAction() == MotionEvent.ACTION_DOWN) {
            synchronized (splashThread) {
                // wake up the waiting thread.
                splashThread.notifyAll();
            }
        }
        return true;
    }
}
