/*
 * A clickable text span that parses its URL once, at construction, and on each click starts an
 * ACTION_VIEW intent for that Uri using the context passed to the constructor.
 */
package co.cytero.videoapp.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import co.cytero.videoapp.ui.util.LinkSpan;

public class UrlLinkSpan extends LinkSpan {
    private Context context;
    private final Uri mUri;

    public UrlLinkSpan(Context context, int style, String url) {
        super(style);
        this.context = context;
        mUri = Uri.parse(url);
    }

    @Override public void onClick(View widget) {
        Intent i = new Intent(Intent.ACTION_VIEW, mUri);
        context.startActivity(i);
    }
}
