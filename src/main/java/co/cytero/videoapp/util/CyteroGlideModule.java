/*
 * Registers the app's Glide configuration: it keeps the default options from the superclass, then
 * sets Glide's log level to Log.ERROR so quieter messages are dropped.
 */
package co.cytero.videoapp.util;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class CyteroGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);

        builder.setLogLevel(Log.ERROR);
    }
}
