/*
 * A base Fragment for the app's screens that writes a verbose SLog line from each callback it
 * overrides. Plain lifecycle steps go through logLifecycleEvent, which records the event name
 * together with the instance's toString. Permission results, activity results, configuration
 * changes and menu calls log their arguments directly. Subclasses that override these callbacks
 * must call super to keep the log lines.
 */
package com.zalvono.dscam.fragments

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslibx.log.SLog

/**
 * Logs each lifecycle and menu callback under LogCategory.Fragment, tagged with this instance's
 * toString.
 */
abstract class FragmentWithLifecycleLog : Fragment(), TagName {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Logged before delegating. Fragment's own onCreateView returns the view for a layout id
        // given to its constructor, or null when none was given.
        logLifecycleEvent("onCreateView")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Here and in the other lifecycle overrides, super runs first, so the line is written only
        // after the framework step has returned without throwing.
        super.onCreate(savedInstanceState)
        logLifecycleEvent("onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        logLifecycleEvent("onDestroy")
    }

    override fun onStop() {
        super.onStop()
        logLifecycleEvent("onStop")
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Logged for every request code, and the code itself is not part of the line.
        SLog.v(LogCategory.Fragment, "onRequestPermissionsResult")
        // zip pairs results with permissions by index and stops at the shorter array. granted is
        // the raw int grant result.
        grantResults.zip( permissions).forEach {
            val (granted, permission) = it
            SLog.v(LogCategory.Fragment, "permission: $permission, granted: $granted")
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        SLog.v(LogCategory.Fragment, "onConfigurationChanged, newConfig: $newConfig")
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null data intent shows as the text null in the line.
        SLog.v(LogCategory.Fragment, "onActivityResult, requestCode: $requestCode resultCode: $resultCode data: $data")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        logLifecycleEvent("onAttach")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        SLog.v(LogCategory.Fragment, "onOptionsItemSelected, item: $item")
        // This only observes: the selection is passed on, and super's answer decides whether the
        // item counts as handled.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        SLog.v(LogCategory.Fragment, "onCreateOptionsMenu, menu: $menu")
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        SLog.v(LogCategory.Fragment, "onOptionsMenuClosed, menu: $menu")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        logLifecycleEvent("onDestroyView")
    }

    override fun onPause() {
        super.onPause()
        logLifecycleEvent("onPause")
    }

    override fun onResume() {
        super.onResume()
        logLifecycleEvent("onResume")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logLifecycleEvent("onViewCreated")
    }

    private fun logLifecycleEvent(event: String) {
        // $this gives the fragment's toString, so lines from two instances of one subclass can be
        // told apart.
        SLog.v(LogCategory.Fragment, "$event : $this")
    }
}
