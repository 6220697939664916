/*
 * Hosts the details form in short mode as the activity's only content. onCreate adds the form only
 * on a fresh start, and finish plays the closing animation once the activity is done.
 */
package co.cytero.videoapp.ui.userinfo.edit.details

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import co.cytero.videoapp.R

/**
 * Asks for the name the user is shown under in chat: the details form in its short, name-only
 * mode on a screen of its own. Saving or cancelling closes it.
 */
class EditDetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to contain fragment_container, the target of the add below.
        setContentView(R.layout.activity_edit_details)
        // After recreation the fragment manager brings the form back by itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, EditDetailsFragment.newInstance(isShort = true))
                .commit()
        }
    }

    override fun finish() {
        super.finish()
        // Opened sliding up, so it slides back down.
        overridePendingTransition(0, R.anim.slide_out_down)
    }
}
