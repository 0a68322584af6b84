/*
 * Swipe-list adapter for the activation step that places one input row above the camera rows and
 * binds that row to the activation state in the shared CameraAddViewModel.
 */
package com.zalvono.dscam.cameraadd

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.dscam.views.SwipeListView

class CameraAddActivateAdapter(swipeListView: SwipeListView, onItemClickListener: SwipeListAdapter.OnItemClickListener<CamAddModel, CameraAddSimpleHolder>) : CameraAddSimpleAdapter(swipeListView, onItemClickListener) {

    /**
     * The list view's context must implement ViewModelStoreOwner or this cast throws.
     */
    private val viewModel: CameraAddViewModel = ViewModelProvider(swipeListView.context as ViewModelStoreOwner).get(CameraAddViewModel::class.java)

    override fun createHeaderViewHolder(view: View): CameraAddActivateInputViewHolder {
        return CameraAddActivateInputViewHolder(this, view)
    }

    /**
     * Copies the list so the caller's list is not changed, then inserts the header model at index
     * 0; for example, three cameras give four rows.
     */
    override fun generateListWithHeader(list: List<CamAddModel>): ArrayList<CamAddModel> {
        return ArrayList<CamAddModel>(list).apply {
            headerCount = 1
            add(0, inputModel)
        }
    }

    /**
     * Lazy, so every rebuild reuses one header model instance.
     */
    private val inputModel: CamAddModel by lazy { createHeaderModel() }

    override fun onBindHeader(holder: SwipeListAdapter.SwipeViewHolder<CamAddModel>) {
        (holder as? CameraAddActivateInputViewHolder)?.onBind(viewModel.activateViewModel)
    }
}
