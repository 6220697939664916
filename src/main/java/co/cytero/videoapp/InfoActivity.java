/*
 * Shows the info screen for one video, with a visible close button. It requires the video uid in
 * the launching intent's extras. On first creation it hands the whole extras bundle to a
 * VideoInfoFragment, and it slides down when closing.
 */
package co.cytero.videoapp;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import co.cytero.videoapp.ui.fragment.videos.videoinfo.VideoInfoFragment;

public class InfoActivity extends AppCompatActivity {

    public static final String KEY_VIDEO_ITEM_UID = "VIDEO_ITEM_UID";
    public static final String KEY_CHANNEL_ID = "CHANNEL_ID";
    public static final String KEY_PLAYLIST_ID = "PLAYLIST_ID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        View v = findViewById(R.id.btn_close);
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(v1 -> finish());

        FragmentTransaction tx =  getSupportFragmentManager().beginTransaction();
        Bundle args = getIntent().getExtras();
        // The check runs before the recreation test, so missing extras or a missing uid throws on
        // every create, not only the first.
        if (args == null || args.getString(KEY_VIDEO_ITEM_UID) == null) {
            throw new RuntimeException("Pass video uid for info displaying");
        }
        // The whole extras bundle is passed on, so the channel and playlist ids reach the fragment
        // unchanged. After recreation the restored fragment is already there.
        if (savedInstanceState == null) tx.add(R.id.fragment_container, VideoInfoFragment.newInstance(args)).commit();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero means no entering animation for the screen underneath, while this one slides down.
        overridePendingTransition(0, R.anim.slide_out_down);
    }
}
