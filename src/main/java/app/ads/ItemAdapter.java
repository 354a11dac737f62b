/*
 * Keeps one list in which content rows and native ad objects sit side by side, and asks subclasses
 * to build a view and a holder for each view type. refreshItems strips every ad row from that
 * list. When ads are shown, it inserts the native ads at positions taken from the parameters, then
 * makes the RecyclerView rebind everything. setParams supplies new parameters and, when given an
 * AdsManager, its current ads. Binding goes through ItemViewHelper, which calls the holder's bind
 * for types 100 to 103 and 110.
 */
package app.ads;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ravencorp.ravenesslibrary.divers.FontHelper;
import com.ravencorp.ravenesslibrary.gestionapp.objet.Loading;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that mixes content items with native ads at positions set by the parameters. View type
 * 200 is the loading row.
 */
public abstract class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Content and inserted ads share this list, and isAd() tells them apart.
     */
    protected List<ObjRecyclerViewAbstract> items;
    /**
     * Empty until setParams is given an AdsManager.
     */
    protected List<ObjRecyclerViewAbstract> nativeAds = new ArrayList<>();
    protected ParamGestionApp params = null;
    protected RecyclerView recyclerView;
    boolean showAds = true;
    boolean adsInserted=false;
    /**
     * Holder for the loading row. getFontHelper returns null in this class, so subclasses must override
     * it or this constructor throws.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
         View loadingView;

        public LoadingViewHolder(View view) {
            super(view);
            this.loadingView = view;
            getFontHelper().applyDefault(view);
        }
    }

    public abstract View createPrimaryView(ViewGroup parent);
    public abstract View createSecondaryView(ViewGroup parent);
    public abstract View createItemView(ViewGroup parent);
    public abstract View createFooterView(ViewGroup parent);
    public abstract ItemViewHolder createPrimaryHolder(View view, int viewType);
    public abstract ItemViewHolder createSecondaryHolder(View view, int viewType);
    public abstract ItemViewHolder createItemHolder(View view, int viewType);
    public abstract ItemViewHolder createFooterHolder(View view, int viewType);

    public ItemAdapter(ParamGestionApp params, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.items = new ArrayList<>(0);
        // No AdsManager is passed yet, so refreshItems has no ads to insert into the empty list.
        setParams(params, null);
    }

    private void removeAds() {
        // Stepping i back after each removal keeps the next element, which shifts into slot i,
        // from being skipped. Example: ads at indexes 2 and 3 are both removed.
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).isAd()) {
                this.items.remove(i);
                i--;
            }
        }
    }

    // View types: 110 primary, 100 and 101 item, 102 secondary, 103 footer, 200 loader
    public View createView(ViewGroup parent, int viewType) {
        View inflaterView = null;
        if(viewType == 110) {
            inflaterView = createPrimaryView(parent);
        }
        else if (viewType == 100 || viewType == 101) {
            inflaterView = createItemView(parent);
        }
        else if (viewType == 102) {
            inflaterView = createSecondaryView(parent);
        }
        else if (viewType == 103) {
            inflaterView = createFooterView(parent);
        }
        return inflaterView;
    }

    @Override
    public int getItemViewType(int position) {
        // Loading rows are checked first; every other item reports its own type through
        // itemType().
        if(items.get(position) instanceof Loading)return 200;
        return ItemViewHelper.getItemType(this.items.get(position));
    }

    public ItemViewHolder createViewHolder(View view, int viewType) {
        ItemViewHolder viewHolder = null;
        if(viewType == 110) {
            viewHolder = createPrimaryHolder(view, viewType);
        }
        else if (viewType == 100 || viewType == 101) {
            viewHolder = createItemHolder(view, viewType);
        }
        else if (viewType == 102) {
            viewHolder = createSecondaryHolder(view, viewType);
        }
        else if (viewType == 103) {
            viewHolder = createFooterHolder(view, viewType);
        }
        return viewHolder;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            ObjRecyclerViewAbstract item = this.items.get(position);
            if (holder instanceof ItemViewHolder) {
                // getItemViewType() is the type the holder was created for. The loading holder is
                // not an ItemViewHolder and is skipped.
                ItemViewHelper.bindHolder((ItemViewHolder) holder, holder.getItemViewType(), item);
            }
        } catch (Exception e) {
            // Exceptions are only printed, so a failing item leaves its row unbound instead of
            // stopping the list.
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The loading row's layout comes from getLoadingLayoutId, and its holder applies
        // getFontHelper's default font.
        if(viewType==200) return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLoadingLayoutId(), parent, false));
        if(viewType == 110 || viewType == 100 || viewType == 102 || viewType == 101 || viewType == 103) return createViewHolder(createView(parent, viewType), viewType);
        return null;
    }

    public void refreshItems() {
        removeAds();
        if (this.showAds) {
            if(!adsInserted) {
                // Example with POSITION_FIRST_NATIVE 3, getPositionNextNative() 5 and 10 content
                // rows: the first ad goes to index 3, and the second to index 8 of the now 11
                // rows. A third, at 13, is skipped because 13 is not below 12. Position still
                // advances for each skipped ad.
                int position = this.params.POSITION_FIRST_NATIVE;
                for (ObjRecyclerViewAbstract item : this.nativeAds) {
                    if (this.items.size() > position) {
                        this.items.add(position, item);
                    }
                    position+=this.params.getPositionNextNative();
                }
            }

        }
        // Clearing the pool drops recycled holders, so none is reused for a position whose view
        // type has changed.
        this.recyclerView.getRecycledViewPool().clear();
        notifyDataSetChanged();
    }

    public void setParams(ParamGestionApp params, AdsManager adsManager) {
        this.params = params;
        // Without an AdsManager, the earlier ad list is kept.
        if (adsManager != null)this.nativeAds = adsManager.getAds();
        refreshItems();
    }

    public int getLoadingLayoutId(){
        return 0;
    }

    public FontHelper getFontHelper(){
        return null;
    }
}
