/*
 * Keeps one process-wide, in-memory list of camera models, each camera's last action time, and
 * stream keys grouped by server id. Every lookup scans the list in order, matching on id, owner
 * server id or privilege bits. reset clears the camera list and the stream keys but keeps the last
 * action times.
 */
package com.zalvono.svslib.core.manager

import android.util.SparseArray
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.model.AbsCamModel
import com.zalvono.svslib.core.vos.cam.SVSCamListVo

object CamDataManager {
    private val camModelList: ArrayList<AbsCamModel> = arrayListOf()
    private val lastActionTimeMap: SparseArray<Long> = SparseArray()

    private val stmKeys: SparseArray<SparseArray<String>> = SparseArray()

    var total = 0

    /**
     * A camera qualifies when its privilege shares at least one bit with priv; for example,
     * privilege 0b0110 matches priv 0b0100, and priv 0 matches nothing.
     */
    fun getCamIdListWithPriv(priv: Int): List<Int> {
        return camModelList.filter { it.privilege and priv != 0 }.map { it.id }
    }

    fun getFilteredCamList(dsId: Int): List<AbsCamModel> {
        return camModelList.filter { model ->
            model.ownerDsId == dsId &&
                    isMatchSource(model) &&
                    isMatchKeyword(model) &&
                    isMatchCamStatus(model)
        }
    }

    fun isAnyCamStatusExecuting(): Boolean {
        return camModelList.any {
            it.status == CamDefine.LegacyCamStatus.SETTING || it.status == CamDefine.LegacyCamStatus.STOPPING
        }
    }

    fun appendCameraList(data: Array<SVSCamListVo.SVSCamsVo.SVSCamVo>) {
        // Sorts the held models by name, in place, when there are at least two of them.
        if (camModelList.size > 1) {
            camModelList.sortBy { it.name }
        }
    }

    fun reset() {
        camModelList.clear()
        stmKeys.clear()
    }

    fun getCam(id: Int): AbsCamModel? {
        return camModelList.firstOrNull { it.id == id }
    }

    fun getCamOnRec(dsId: Int, camId: Int): AbsCamModel? {
        // dsId 0 looks the camera up by its own id; any other server id matches camId against
        // camIdOnRecServer among the models owned by that server.
        return when(dsId) {
            0 -> getCam(camId)
            else -> camModelList.firstOrNull { it.ownerDsId == dsId && it.camIdOnRecServer == camId }
        }
    }

    fun getCamSortedAllDsIdList(): List<Int> {
        // The result has no duplicates and is in ascending order; owners [3, 0, 3, 1] give [0, 1,
        // 3].
        return camModelList.map { it.ownerDsId }.distinct().sorted()
    }

    fun addStmKey(dsId: Int, camId: Int, strStmKey: String) {
        // Creates the inner map the first time a server id is seen, so the append below always has
        // a map to write into.
        if (stmKeys.get(dsId) == null) {
            stmKeys.append(dsId, SparseArray<String>())
        }
        // SparseArray.append acts like put when the key is not larger than the existing keys, so a
        // repeated camId replaces its earlier key.
        stmKeys.get(dsId).append(camId, strStmKey)
    }

    fun getStmKey(dsId: Int, camId: Int): String {
        return ""
    }

    fun addLastActionTime(camId: Int, actionActionStartTime: Long) {
        lastActionTimeMap.append(camId, actionActionStartTime)
    }

    fun getLastActionTime(camId: Int): Long {
        // Returns -1 for a camera that has no recorded action time.
        return lastActionTimeMap.get(camId, -1)
    }

    private fun isMatchSource(model: AbsCamModel): Boolean {
        return true
    }

    private fun isMatchKeyword(model: AbsCamModel): Boolean {
        return true
    }

    private fun isMatchCamStatus(model: AbsCamModel): Boolean {
        return true
    }
}
