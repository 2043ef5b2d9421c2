/*
 * Base for header rows in a file list: subclasses fill the row from a FileMeta in bind and release
 * their state in recycle.
 */
package app.ui.headers;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.model.FileMeta;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseHeaderHolder extends RecyclerView.ViewHolder {

    public BaseHeaderHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
    }

    public abstract void bind(FileMeta data);

    public abstract void recycle();
}
