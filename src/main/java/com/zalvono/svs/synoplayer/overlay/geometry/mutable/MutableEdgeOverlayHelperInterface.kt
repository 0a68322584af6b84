/*
 * Detects whether dragging one vertex would make an outline cross itself. isMoveAcrossEdge
 * rebuilds every edge from children, with the moved vertex at its new position, and closes the
 * ring when isEdgeCirculate is true. It then checks each pair of edges that share no endpoint
 * using a parametric segment test built on 2D cross products.
 */
package com.zalvono.svs.synoplayer.overlay.geometry.mutable

import android.graphics.PointF

import com.zalvono.svs.synoplayer.overlay.geometry.OverlayPoint

/**
 * Each two adjacent `OverlayPoint` of [children] make an edge; [isMoveAcrossEdge] checks
 * whether moving one of the [children] would make two non-adjacent edges intersect.
 */
interface MutableEdgeOverlayHelperInterface {
    val children: ArrayList<out OverlayPoint>
    val isEdgeCirculate: Boolean

    fun isMoveAcrossEdge(point: OverlayPoint, dx: Float, dy: Float): Boolean {
        // The offset is subtracted, so dx and dy are the negated drag distance;
        // MutableOverlayArea.onMove applies -dx the same way.
        val newPoint = PointF(point.x - dx, point.y - dy)
        val lines = mutableListOf<Pair<PointF, PointF>>().apply {
            children.forEachIndexed { index, start ->
                if (isEdgeCirculate || index != children.lastIndex) {
                    val end = children[(index + 1) % children.size]
                    add(
                        Pair(
                            if (start == point) newPoint else PointF(start.x, start.y),
                            if (end == point) newPoint else PointF(end.x, end.y)
                        )
                    )
                }
            }
        }

        for (i in lines.indices) {
            for (j in i + 1..lines.lastIndex) {
                val l1 = lines[i]
                val l2 = lines[j]
                // Adjacent edges always touch at their shared vertex, so they are skipped. PointF
                // compares coordinates, so edges whose ends merely coincide are skipped too.
                if (!isConnectedTo(l1, l2) && isIntersection(l1, l2)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Solves for the crossing parameters with 2D cross products. For (0,0)-(2,2) against
     * (0,2)-(2,0), d = -8 and both parameters are -4 / -8 = 0.5, so they cross. Touching at an end
     * (parameter 0 or 1) also counts.
     */
    private fun isIntersection(l1: Pair<PointF, PointF>, l2: Pair<PointF, PointF>): Boolean {
        val l3 = Pair(l2.first, l1.first)
        val d = vectorsDeterminant(l1.getVector(), l2.getVector())
        // Parallel or collinear edges give a zero determinant and are never reported as crossing.
        if (d == 0f) return false
        val t1 = vectorsDeterminant(l2.getVector(), l3.getVector()) / d
        if (t1 !in 0f..1f) return false
        val t2 = vectorsDeterminant(Pair(l1.first, l2.first).getVector(), l1.getVector()) / d
        return t2 in 0f..1f
    }

    private fun vectorsDeterminant(vec1: Pair<Float, Float>, vec2: Pair<Float, Float>): Float {
        val (x1, y1) = vec1
        val (x2, y2) = vec2
        return x1 * y2 - y1 * x2
    }

    private fun Pair<PointF, PointF>.getVector() = Pair(second.x - first.x, second.y - first.y)

    private fun isConnectedTo(l1: Pair<PointF, PointF>, l2: Pair<PointF, PointF>) =
        l1.first == l2.first || l1.first == l2.second || l1.second == l2.first || l1.second == l2.second
}
