/*
 * Base dialog for moment screens: it carries the path of a captured frame through fragment
 * arguments and finds the preview image and progress shadow views that subclasses fill.
 */
package co.cytero.videoapp.ui.fragment.moments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.fragment.BaseDialogFragment;

public abstract class BaseMomentFragment extends BaseDialogFragment {

    private static final String ARG_FRAME_FILE_PATH = "frame_file_path";

    protected String frameFilePath;

    protected View mProgressShadow;

    protected ImageView momentPreview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must have been set, normally from createArgs; the path may be null if none was
        // stored.
        frameFilePath = bundle.getString(ARG_FRAME_FILE_PATH);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        momentPreview = view.findViewById(R.id.moment_preview);
        mProgressShadow = view.findViewById(R.id.progress_shadow);
    }

    protected static Bundle createArgs(String frameFilePath) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_FRAME_FILE_PATH, frameFilePath);
        return bundle;
    }

    @Override
    protected View getLoadingProgressView() {
        // Supplies the shadow view as the loading-progress view, so it is only available after
        // onViewCreated.
        return mProgressShadow;
    }

    @Override
    protected int getAvailableOrientations() {
        return 2;
    }
}
