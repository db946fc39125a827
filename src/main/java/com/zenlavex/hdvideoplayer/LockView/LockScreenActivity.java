/*
 * The Type extra picks the mode once in onCreate, and the OK button either compares the input with
 * the stored PIN or stores the input as the new PIN. A wrong PIN clears the input and the screen
 * stays open; a new PIN shorter than four characters is refused with a message.
 */
package com.zenlavex.hdvideoplayer.LockView;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.hdvideoplayer.latestvideo.R;
import com.zenlavex.hdvideoplayer.AppController;

/**
 * The app lock's PIN screen. With Type "Unlock" it lets the app be used once the right PIN is
 * entered, and back leaves the app; with any other Type it sets a new PIN.
 */
public class LockScreenActivity extends AppCompatActivity {
    /**
     * True for the unlock mode; fixed for the activity's life.
     */
    private boolean unlock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        unlock = "Unlock".equals(getIntent().getStringExtra("Type"));
        final TextView message = findViewById(R.id.lock_message);
        final EditText pinText = findViewById(R.id.lock_pin);
        message.setText(unlock ? R.string.enter_pin : R.string.set_pin);
        findViewById(R.id.lock_ok).setOnClickListener(view -> {
            String pin = pinText.getText().toString();
            if (unlock) {
                // Comparing the typed text with equals means a null stored PIN never matches.
                if (pin.equals(AppController.getLockPin())) {
                    finish();
                } else {
                    pinText.setText("");
                    message.setText(R.string.wrong_pin);
                }
            } else if (pin.length() >= 4) {
                AppController.setLockPin(pin);
                finish();
            } else {
                message.setText(R.string.short_pin);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (unlock) {
            // finishAffinity closes every activity of the task, so back can't reveal the locked
            // screens beneath.
            finishAffinity();
        } else {
            super.onBackPressed();
        }
    }
}
