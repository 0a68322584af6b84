/*
 * Keeps a flat, editable camera order for reordering: header entries carrying a server id
 * interleaved with camera entries carrying a camera id, built from the camera controller adapter's
 * data list. getInstance rebuilds the list whenever it is not initialised, and resetList marks it
 * stale so the next getInstance call rebuilds it. moveItem changes only the in-memory order, and
 * commitChange writes that order to CameraSharedPreference. Positions in every accessor are
 * indexes into this one list.
 */
package com.zalvono.dscam.models;

import com.zalvono.dscam.camera.CameraController;
import com.zalvono.dscam.preferences.CameraSharedPreference;
import com.zalvono.svslib.core.model.Swipeable;

import java.util.ArrayList;

public class CameraReorderManager{
    private static final String TAG = CameraReorderManager.class.getName();
    private static CameraReorderManager instance = null;

    private boolean                                     mBlInited = false;
    /**
     * Indexes of header entries, filled only by initList; moveItem does not update them.
     */
    private final ArrayList<Integer>                    mHeaderPosList = new ArrayList<>();
    private final ArrayList<CameraSharedPreference.SortInfo> mCameraOrderList = new ArrayList<>();
    
    private CameraReorderManager(){
    }
    
    public static CameraReorderManager getInstance() {
        if (instance == null) {
            synchronized (CameraReorderManager.class) {
                if (instance == null) {
                    instance = new CameraReorderManager();
                }
            }
        }
        // Checked on every call outside the lock, so a reset takes effect on the next access.
        if( instance.mBlInited == false){
            instance.initList();
        }
        
        return instance;
    }
    
    public void resetList(){
        mBlInited = false;
    }
    /**
     * Returns null for an index out of range or for a header; cameras are looked up by id through
     * CameraDataManager.
     */
    public CamModel getCamItem(int position){
        if(position < 0 || position >= mCameraOrderList.size())
            return null;
        else if(mCameraOrderList.get(position).isHeader() ) 
            return null;
        else
            return CameraDataManager.getInstance().getCameraById(mCameraOrderList.get(position).getID());
    }
    
    /**
     * Out-of-range positions give 0; a header position gives its server id.
     */
    public int getItemId(int position){
        if(position >= mCameraOrderList.size() || position < 0)
            return 0;
        else
            return mCameraOrderList.get(position).getID();
    }

    /**
     * Out-of-range positions count as headers.
     */
    public boolean isItemHeader(int position){
        if(position >= mCameraOrderList.size() || position < 0)
            return true;
        else
            return ( mCameraOrderList.get(position).isHeader());
    }

    public int getCount(){
        return mCameraOrderList.size();    
    }
    public ArrayList<Integer> getHeaderPosList(){
        return mHeaderPosList;
    }

    /**
     * Removes first, so "to" indexes the shortened list: [H,A,B,C] with move(1,3) becomes
     * [H,B,C,A].
     */
    public void moveItem(int from, int to){
        CameraSharedPreference.SortInfo item = mCameraOrderList.get(from);
        if(item != null){
            mCameraOrderList.remove(from);
            mCameraOrderList.add(to, item);
        }
    }

    public void commitChange(){
        CameraSharedPreference.getInstance().setCameraSortedList(mCameraOrderList);
    }

    /**
     * A header goes in whenever the owner id differs from the previous camera's. Example: owners
     * 0,0,2,0 give H0,c,c,H2,c,H0,c. Since headerId starts at -1, the first camera gets a header
     * unless its owner id is -1.
     */
    private void initList(){
        // Insert a header entry whenever the owner server changes.
        mCameraOrderList.clear();
        mHeaderPosList.clear();
        int headerId = -1;
        for(Swipeable data : CameraController.getInstance().getAdapter().getDataList()){
            final CamModel cam = (CamModel)data;
            if( headerId != cam.getOwnerDsId() ){
                headerId = cam.getOwnerDsId();
                mHeaderPosList.add(mCameraOrderList.size());
                mCameraOrderList.add(CameraSharedPreference.getInstance().new SortInfo(true, headerId));
            }

            mCameraOrderList.add(CameraSharedPreference.getInstance().new SortInfo(false, cam.getId()));
        }

        mBlInited = true;
    }
}
