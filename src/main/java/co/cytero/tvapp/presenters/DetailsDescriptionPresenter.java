/*
 * Fills the title and body of a details description from a VideoItem; other item types leave the
 * views as they are. The body is a spannable built in order: the description and a blank line,
 * then, when movie data has directors, a styled heading line and the comma-joined names followed
 * by a blank line, then, when it has cast, a styled heading line and the comma-joined names.
 */
package co.cytero.tvapp.presenters;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;

import co.cytero.core.api.model.MovieData;
import co.cytero.core.api.model.VideoItem;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;

public class DetailsDescriptionPresenter extends AbstractDetailsDescriptionPresenter {

    @Override
    protected void onBindDescription(ViewHolder viewHolder, Object item) {
        if (item instanceof VideoItem) {
            VideoItem videoItem = (VideoItem) item;
            viewHolder.getTitle().setText(videoItem.getTitle());

            final SpannableStringBuilder body = new SpannableStringBuilder();

            body.append(videoItem.getDescription());
            body.append("\n");
            body.append("\n");
            
            StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
            
            final MovieData movieData = videoItem.getMovieData();
            // Without movie data the body is just the description followed by two newlines.
            if (movieData != null) {

                if (movieData.getDirectors() != null && movieData.getDirectors().length > 0) {

                    // The heading text comes from string resources through the application
                    // instance, and the exclusive span covers only that appended heading, so text
                    // appended after it is not styled.
                    body.append(CyteroApplication.getInstance().getString(R.string.directed_by), boldStyle, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    body.append("\n");
                    // The separator goes before every name but the first, e.g. {"A", "B", "C"}
                    // becomes "A, B, C".
                    for (int i = 0; i < movieData.getDirectors().length; ++i) {
                        if (i != 0) {
                            body.append(", ");
                        }
                        body.append(movieData.getDirectors()[i]);
                    }

                    body.append("\n");
                    body.append("\n");
                }

                // Unlike the directors block, the cast list is last and ends with no trailing
                // newlines.
                if (movieData.getCast() != null && movieData.getCast().length > 0) {

                    body.append(CyteroApplication.getInstance().getString(R.string.starring), boldStyle, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    body.append("\n");
                    for (int i = 0; i < movieData.getCast().length; ++i) {
                        if (i != 0) {
                            body.append(", ");
                        }
                        body.append(movieData.getCast()[i]);
                    }
                }
            }

            viewHolder.getBody().setText(body);
        }
    }
}
