/*
 * Inflates one fixed layout and does nothing else: it reads no intent extras, keeps no state and
 * starts no other screen, so the user can go nowhere from it.
 */
package co.cytero.videoapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The end screen shown when the app may not be used where the device is, or when the location
 * needed to tell cannot be had. It offers nothing further; back leaves the app.
 */
public class DisableInRegionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disable_in_region);
    }
}
