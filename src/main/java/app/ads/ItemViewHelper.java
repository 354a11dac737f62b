package app.ads;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

/**
 * Bridges items to holders. Only the ad view types are bound; the loading type 200 is skipped.
 */
public abstract class ItemViewHelper {

    public static int getItemType(ObjRecyclerViewAbstract item) {
        return item.itemType();
    }

    public static void bindHolder(ItemViewHolder holder, int viewType, ObjRecyclerViewAbstract itemObj) {
        if(viewType == 110 || viewType == 100 || viewType == 102 || viewType == 101 || viewType == 103) {
            try{
                // Bind errors are printed and ignored, so one bad item does not stop the list from
                // binding.
                holder.bind(itemObj);
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
