package com.zalvono.dscam.cameraadd

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.dscam.views.SwipeListView

/**
 * This is a SwipeListAdapter containing a list of CamAddModel, displaying them as a list of Authenticate Input (first) and Cameras.
 * */
class CameraAddAuthenticateAdapter(
	swipeListView: SwipeListView,
	onItemClickListener: SwipeListAdapter.OnItemClickListener<CamAddModel, CameraAddSimpleHolder>
) : CameraAddSimpleAdapter(swipeListView, onItemClickListener) {
	/**
	 * The list's context is the hosting activity, which owns the shared [CameraAddViewModel].
	 * */
	private val viewModel = ViewModelProvider(swipeListView.context as ViewModelStoreOwner)[CameraAddViewModel::class.java]

	/**
	 * Lazy, so the same header model is reused every time the list is regenerated.
	 */
	private val inputModel by lazy { createHeaderModel() }

	override fun createHeaderViewHolder(view: View) =
		CameraAddAuthenticateInputViewHolder(this, view)

	/**
	 * Puts the authenticate input model in front of the cameras and marks it as the single header.
	 * */
	override fun generateListWithHeader(list: List<CamAddModel>) =
		ArrayList(list).apply {
			// Exactly one header sits at index 0, ahead of all cameras.
			headerCount = 1
			add(0, inputModel)
		}

	override fun onBindHeader(holder: SwipeListAdapter.SwipeViewHolder<CamAddModel>) {
		(holder as? CameraAddAuthenticateInputViewHolder)
			?.onBind(viewModel.authViewModel)
	}
}
