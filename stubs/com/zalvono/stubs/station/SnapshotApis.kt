// The stand-in station's snapshot APIs (see StationServer): the saved-snapshot gallery kept in state,
// listed with its filters, loaded, downloaded, saved, locked/unlocked and deleted.
package com.zalvono.stubs.station

import java.util.Base64

internal fun StationServer.snapshotApis() {
    api("$SS.SnapShot", 1, 1,
        m("List", this::snapList), m("LoadSnapshot") { snapImage(it, "id") }, m("Download") { snapImage(it, "id", Reply.Status(404, "no such snapshot")) },
        m("GetPushServSnapshot") { snapImage(it, "snapshotId") }, m("Save", this::snapSave),
        m("Lock") { snapLock(it, true) }, m("Unlock") { snapLock(it, false) }, m("Delete", this::snapDelete),
        m("TakeSnapshot", this::snapTake))
}

private fun snapJson(s: Snapshot, withImage: Boolean) = obj(
    "id" to s.id, "fileName" to s.fileName, "camName" to s.camName, "createdTm" to s.createdTm, "camId" to s.camId,
    "locked" to s.locked, "width" to s.width, "height" to s.height, "byteSize" to s.image.size,
    "imageData" to if (withImage) Base64.getEncoder().encodeToString(s.image) else "",
)

/** locked: 0 any, 1 unlocked, 2 locked; from/to in seconds (0: open); keyword in the name. */
private fun StationServer.filteredSnaps(r: Req): List<Snapshot> {
    val cams = r.ints("camIds")
    val locked = r.int("locked") ?: 0
    val from = r.long("from")?.takeIf { it > 0 }
    val to = r.long("to")?.takeIf { it > 0 }
    val keyword = r.str("keyword")?.takeIf { it.isNotBlank() }
    return state.snapshots.filter {
        (cams.isEmpty() || it.camId in cams) && (locked == 0 || it.locked == (locked == 2)) &&
            (from == null || it.createdTm >= from) && (to == null || it.createdTm <= to) &&
            (keyword == null || it.fileName.contains(keyword, true))
    }
}

private fun StationServer.snapList(r: Req): Reply {
    val asc = r.str("sortInfo")?.endsWith("asc") == true
    val all = filteredSnaps(r).sortedBy { it.createdTm }.let { if (asc) it else it.reversed() }
    val start = r.int("start") ?: 0
    val limit = r.int("limit")?.takeIf { it > 0 } ?: Int.MAX_VALUE
    return Reply.Ok(obj("data" to all.drop(start).take(limit).toJson { snapJson(it, true) }, "total" to all.size))
}

/** The snapshot's image; one the station doesn't hold is [missing] (a file download's is an HTTP error status). */
private fun StationServer.snapImage(r: Req, key: String, missing: Reply = Reply.Fail(400)): Reply {
    val s = state.snapshots.firstOrNull { it.id == r.int(key) } ?: return missing
    return Reply.Raw(s.image, "image/jpeg").header("Content-Disposition", "attachment; filename=\"${s.fileName}\"")
}

private fun StationServer.snapSave(r: Req): Reply {
    val image = r.str("imageData")?.let { Base64.getDecoder().decode(it) } ?: return Reply.Fail(400)
    val camId = r.int("camId") ?: 0
    val s = Snapshot(state.nextId(), camId, r.str("camName") ?: state.camera(camId)?.name.orEmpty(),
        r.long("createdTm") ?: (System.currentTimeMillis() / 1000), image,
        width = r.int("width") ?: Jpeg.WIDTH, height = r.int("height") ?: Jpeg.HEIGHT)
    state.snapshots += s
    return Reply.Ok(obj("snapshotId" to s.id, "createTime" to s.createdTm, "blShareAvail" to true, "success" to true))
}

/** The camera's current frame saved as a new snapshot. */
private fun StationServer.snapTake(r: Req): Reply {
    val cam = state.camera(camIds(r).firstOrNull()) ?: return Reply.Fail(400)
    val s = Snapshot(state.nextId(), cam.id, cam.name, System.currentTimeMillis() / 1000, Jpeg.make(cam.id))
    state.snapshots += s
    return Reply.Ok(obj("snapshotId" to s.id, "createTime" to s.createdTm))
}

/** The snapshots an action names: `objList=[{dsId,id:"0:<id>"}]`, else all in the from/to range. */
private fun StationServer.targets(r: Req): List<Snapshot> {
    val list = r.json("objList")?.takeIf { it.isJsonArray }?.asJsonArray
        ?: return filteredSnaps(r)
    val ids = list.mapNotNull { it.asJsonObject.get("id")?.asString?.substringAfterLast(':')?.toIntOrNull() }
    return state.snapshots.filter { it.id in ids }
}

private fun StationServer.snapLock(r: Req, lock: Boolean): Reply {
    val t = targets(r)
    if (t.isEmpty()) return Reply.Fail(400)
    t.forEach { it.locked = lock }
    return Reply.Ok()
}

/** Locked snapshots stay; if any was named, the answer is 900 (snapshot locked). */
private fun StationServer.snapDelete(r: Req): Reply {
    val t = targets(r)
    state.snapshots.removeAll(t.filter { !it.locked }.toSet())
    return if (t.any { it.locked }) Reply.Fail(900) else Reply.Ok()
}
