/*
 * Shows a fully expanded, non-draggable bottom sheet that lists the video qualities. Tapping a row
 * stores that quality as the default in Prefs. The list is then rebuilt so the check mark moves,
 * and the choice goes to the parent fragment if the parent implements QualityListener. The sheet
 * closes 150 ms later. Any pending close is cancelled in onDestroyView.
 */
package co.cytero.videoapp.ui.fragment.quality

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.cytero.common.utils.Prefs
import co.cytero.extenstions.find
import co.cytero.videoapp.R

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class QualityDialogFragment : BottomSheetDialogFragment(), QualityListener {

    companion object {
        /**
         * The order here is the row order, and 0 is the row the view holder labels with the auto
         * string.
         */
        private val qualities = listOf(0, 1080, 720, 460, 270, 180)
    }

    private lateinit var qualityRecycler: RecyclerView

    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment, so the
     * delayed dismiss runs on that thread.
     */
    private val dismissHandler = Handler()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_select_quality, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        qualityRecycler = view.find(R.id.qualityRecycler)
        qualityRecycler.layoutManager = LinearLayoutManager(view.context)
        refreshAdapter()
    }

    /**
     * The preference is written before refreshAdapter, so the rebound rows read the new value.
     */
    override fun onClick(quality: Int) {
        Prefs[Prefs.Keys.DefaultVideoQuality] = quality
        refreshAdapter()
        (parentFragment as? QualityListener)?.onClick(quality)

        // The delay keeps the moved check mark on screen for 150 ms before the sheet closes.
        dismissHandler.postDelayed({
            dismiss()
        }, 150)
    }

    override fun onDestroyView() {
        // Pending dismiss callbacks are dropped here so dismiss() cannot run after the view is
        // destroyed.
        dismissHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    private fun refreshAdapter() {
        // A fresh adapter rebinds every row, so each holder checks the stored default again.
        qualityRecycler.adapter = QualityAdapter(this, qualities)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            isDraggable = false
        }
        return dialog
    }
}
