/*
 * Base holder for list rows: it keeps the activity and row view, leaves bind to subclasses, and
 * declares ItemClickListener for native ad clicks.
 */
package app.ads;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

public abstract class ItemViewHolder extends RecyclerView.ViewHolder {

    protected ItemClickListener clickListener = null;
    public View view;

    public ItemViewHolder(Activity activity, View view) {
        super(view);
        this.activity=activity;
        this.view = view;
    }

    public abstract void bind(ObjRecyclerViewAbstract item);

    Activity activity;
    public interface ItemClickListener {
        void onClickNative();
    }
}
