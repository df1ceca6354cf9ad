/*
 * Groups map items sent from Flutter into clusters and redraws the map's markers to suit the
 * camera's zoom band. Item groups arrive through addClusters and removeClusters. They are stored
 * both per group in clusters and as one flat list in allItems, and each change ends in a forced
 * updateClusters that clears every marker and redraws. Below zoom 11 each stored group is drawn as
 * one counted marker; from 11 up to 13 the items are regrouped by distance in buildClusters; from
 * 13 upward every item is drawn alone. Marker taps are mapped back through markerIdToClusterId to
 * either zoom the camera or notify Flutter.
 */
package map.circle

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenmetix.tencent.map.view.BlackInvertTriangle
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import io.flutter.plugin.common.MethodChannel
import model.ClusterData
import model.ClusterItem
import model.ZoomLevel
import res.R
import convert.CircleArgsParser

/**
 * “标记聚合器”，用于在地图上添加和管理标记集群。
 *
 * “标记聚合器”从 Flutter 层接收聚合项列表，
 * 并根据当前地图的缩放级别，在地图上显示不同形式的标记：
 *
 * - 在低放大倍数下，显示聚合项聚合后的项目，并显示项目数量标签。
 * - 在中等放大级别下，通过将邻近的项目扩展为具有相对限制的聚合项目来修正聚合。
 * - 在高放大倍数下，会显示未聚合的标记
 *
 * 如有必要，点击这些集群项目可将地图缩放至下一级别。
 */
class MarkerClusterer(private val context: Context, private val methodChannel: MethodChannel) {

    /**
     * While this is null, addMarker draws nothing and zoom lookups fall back to zoomLowThreshold,
     * which lies in the middle band.
     */
    private var map: TencentMap? = null

    // 如有必要，可关闭窗口提示
    private var tappedMarkerId: String? = null

    /**
     * Band limits used by zoomLevelFor: below 11 is FIRST, from 11 up to but not including 13 is
     * SECOND, and 13 or above is THIRD.
     */
    private val zoomLowThreshold = 11f
    private val zoomHighThreshold = 13f

    /**
     * Holds the groups exactly as received, each with its own items; buildClusters builds new
     * clusters beside these and never changes them.
     */
    private val clusters: ArrayList<ClusterData> = arrayListOf()
    /**
     * All items from all groups in one list, drawn one by one in the highest band and kept in step
     * with the groups by addClusterGroup and removeClusterItems.
     */
    private val allItems: ArrayList<ClusterItem> = arrayListOf()
    /**
     * Maps the SDK's own marker id to the id the marker was drawn under (a group id, a regrouped
     * id or an item markerId); emptied and refilled on every redraw.
     */
    private val markerIdToClusterId: HashMap<String, String> = hashMapOf()

    /**
     * Zoom seen by the previous unforced band check; the negative start value makes the first
     * check always report a change.
     */
    private var lastZoom: Float = -1f

    /**
     * Regrouping radius, compared in findNearbyCluster with the value from
     * CircleArgsParser.distanceBetween, which that code treats as meters.
     */
    private val clusterDistance = 11723

    /**
     * Markers now on the map, keyed by the same drawn ids that are the values of
     * markerIdToClusterId.
     */
    private val markersById: MutableMap<String, Marker> = hashMapOf()

    /**
     * Each entry goes to addClusterGroup, so the map is redrawn once per entry; a null list does
     * nothing.
     */
    fun addClusters(clusters: List<Any?>?) {
        if (clusters != null) {
            for (cluster in clusters) {
                addClusterGroup(cluster)
            }
        }
    }

    /**
     * Only onMarkerTap in the highest band sets tappedMarkerId, so this acts only after such a
     * tap; the id is cleared even if that marker is gone.
     */
    fun hideInfoWindow() {
        if (tappedMarkerId != null) {
            val markerService: Marker? = markersById[tappedMarkerId]
            markerService?.hideInfoWindow()
            tappedMarkerId = null
        }
    }

    /**
     * 在原生层中处理集群信息窗口点击事件。
     */
    fun onClusterInfoWindowTap(markerId: String?) {
        // Taps on info windows of markers not drawn by this class send nothing to Flutter.
        val clusterId: String? = markerIdToClusterId[markerId]

        clusterId?.let {
            methodChannel.invokeMethod(
                "cluster-infoWindow#onTap",
                CircleArgsParser.markerIdToJson(clusterId)
            )
        }
    }

    /**
     * 在原生层处理集群或非集群标记点击事件。
     */
    fun onMarkerTap(markerId: String?): Boolean {
        // Returns false for markers this class did not draw.
        val clusterId: String = markerIdToClusterId[markerId] ?: return false

        // Passing null makes zoomLevelFor read the current camera zoom.
        val zoomLevel: ZoomLevel = zoomLevelFor(null)

        return if (zoomLevel == ZoomLevel.THIRD) {
            // 如果缩放到最高倍数，则调用 cluster-marker#onTap

            tappedMarkerId = clusterId
            // In the highest band the drawn id is an item markerId from drawMarkers, so Flutter
            // gets the item's own id; storing it lets hideInfoWindow close this marker's window
            // later.
            methodChannel.invokeMethod("cluster-marker#onTap", CircleArgsParser.markerIdToJson(clusterId))
            true
        } else {
            // 否则位置移动到下一个缩放级别并放大
            val markerService: Marker = markersById[clusterId] ?: return false

            // Zooms in by one band, centred on the tapped marker: from the middle band, e.g. zoom
            // 12, the target is 13 (highest band); from the lowest, e.g. zoom 9, it is 11. The
            // last two arguments are passed as 0.
            val newCameraPosition = CameraPosition(
                markerService.position,
                if (zoomLevel == ZoomLevel.SECOND) {
                    zoomHighThreshold
                } else {
                    zoomLowThreshold
                },
                0F,
                0F
            )

            // With no map set the camera does not move, but the tap is still reported as handled.
            map?.animateCamera(CameraUpdateFactory.newCameraPosition(newCameraPosition))
            true
        }
    }

    /**
     * Each entry goes to removeClusterItems, which drops the listed items from the matching group
     * and from allItems.
     */
    fun removeClusters(clusterIds: List<Any?>?) {
        if (clusterIds != null) {
            for (clusterId in clusterIds) {
                removeClusterItems(clusterId)
            }
        }
        // 移除空集群
        for (i in clusters.indices.reversed()) {
            // Groups left with no items are dropped; walking the indices from the end keeps
            // removeAt from shifting entries not yet visited.
            val cluster = clusters[i]
            if (cluster.items.isNullOrEmpty()) {
                clusters.removeAt(i)
            }
        }
        // This forced redraw also covers the path where removeClusterItems returned without
        // redrawing.
        updateClusters(true)
    }

    /**
     * Removes all markers and stored data without redrawing; lastZoom is kept.
     */
    fun clear() {
        clearMarkers()
        clusters.clear()
        allItems.clear()
    }

    fun setMap(map: TencentMap) {
        this.map = map
    }

    // 私有
    private fun parseClusterItem(data: Any?): ClusterItem {
        // Missing keys leave ClusterItem's defaults in place, a non-map argument throws on the
        // cast below, and a fractional zIndex is truncated, e.g. 2.7 becomes 2.
        val item = ClusterItem()
        val cluster: Map<String, Any> = data as Map<String, Any>

        if (cluster["markerId"] != null) {
            item.markerId = cluster["markerId"] as String
        }

        if (cluster["icon"] != null) {
            item.icon = CircleArgsParser.toBitmapDescriptor(cluster["icon"]!!)
        }

        if (cluster["infoWindow"] != null) {
            // Only the info window's title is read.
            val infoWindow: Map<String, Any> = cluster["infoWindow"] as Map<String, Any>

            if (infoWindow["title"] != null) {
                item.title = infoWindow["title"] as String
            }
        }

        if (cluster["position"] != null) {
            item.position = CircleArgsParser.toLatLng(cluster["position"]!!)
        }

        if (cluster["zIndex"] != null) {
            val zIndex: Number = cluster["zIndex"] as Number
            item.zIndex = zIndex.toInt()
        }

        return item
    }

    /**
     * Adds group of markers to clusters.
     */
    private fun addClusterGroup(data: Any?) {
        // A non-map argument throws here; an entry lacking clusterId or markers adds nothing but
        // still reaches the redraw at the end.
        val cluster: Map<String, Any> = data as Map<String, Any>
        var newCluster: ClusterData? = null

        if (cluster["clusterId"] != null && cluster["markers"] != null) {
            // Add cluster item to an existing cluster

            val newClusterItems: List<Any> = cluster["markers"] as List<Any>

            // An empty markers list returns before any redraw.
            if (newClusterItems.isEmpty()) {
                return
            }

            val clusterId: String = cluster["clusterId"] as String

            // For a known clusterId the items are appended, but the cluster's position and icon
            // are not recomputed. The map is redrawn before returning.
            for (existedCluster in clusters) {
                if (clusterId == existedCluster.clusterId) {
                    for (newClusterItem in newClusterItems) {
                        val item: ClusterItem = parseClusterItem(newClusterItem)
                        allItems.add(item)
                        existedCluster.items?.add(item)
                    }

                    updateClusters(true)
                    return
                }
            }

            // For an unknown clusterId, a new group is placed at the mean of its items' positions,
            // e.g. items at (30, 120) and (32, 122) give (31, 121); items without a position are
            // stored but left out of the mean.
            newCluster = ClusterData()
            newCluster.clusterId = clusterId

            val items: MutableList<ClusterItem> = mutableListOf()
            var latitude = 0.0
            var longitude = 0.0
            var count = 0
            for (newClusterItem in newClusterItems) {
                val item: ClusterItem = parseClusterItem(newClusterItem)

                val itemPosition: LatLng? = item.position
                if (itemPosition != null) {
                    latitude += itemPosition.latitude
                    longitude += itemPosition.longitude
                    count++
                }

                allItems.add(item)
                items.add(item)
            }

            newCluster.position = LatLng(latitude / count, longitude / count)
            newCluster.items = items

            // The group icon is used for this group's counted marker and for clusters seeded from
            // it in buildClusters; drawClusters needs it to be set.
            if (cluster["icon"] != null) {
                newCluster.icon = CircleArgsParser.toBitmapDescriptor(cluster["icon"]!!)
            }

            clusters.add(newCluster)
        }

        updateClusters(true)
    }

    /**
     * Greedy regrouping for the middle band: items are visited group by group, and each one joins
     * the first new cluster within clusterDistance or else seeds a new cluster at its own
     * position. A cluster stays at its seed's position and takes the seed group's icon, with the
     * seed group id plus seed position as its id. Items from different groups can therefore share
     * a cluster under the seed's icon.
     */
    private fun buildClusters() {
        var newClusters: MutableList<ClusterData> = mutableListOf()

        for (existedCluster in clusters) {
            val existedClusterItems: List<ClusterItem> = existedCluster.items ?: continue

            for (item in existedClusterItems) {
                val newCluster: ClusterData? = findNearbyCluster(item, newClusters)

                if (newCluster == null) {
                    val createdCluster = ClusterData()
                    createdCluster.position = item.position
                    val newClusterItems: MutableList<ClusterItem> = mutableListOf()
                    newClusterItems.add(item)
                    createdCluster.items = newClusterItems
                    createdCluster.icon = existedCluster.icon
                    createdCluster.clusterId = existedCluster.clusterId + item.position
                    newClusters.add(createdCluster)
                }
            }
        }

        // Each regrouped cluster is drawn with its own item count.
        drawClusters(newClusters)
    }

    /**
     * Draws list of clusters on a map.
     */
    private fun drawClusters(clusters: List<ClusterData>) {
        for (cluster in clusters) {
            // Empty groups are skipped; for the rest the id, icon and position must be set, or the
            // non-null assertions throw.
            if (cluster.items.isNullOrEmpty()) continue

            val clusterId: String = cluster.clusterId!!
            val icon: BitmapDescriptor? = cluster.icon
            val position: LatLng? = cluster.position
            val clusterItems: List<ClusterItem>? = cluster.items

            // Passing the item count makes createClusterIcon show the count label.
            addMarker(clusterId, icon!!, position!!, clusterItems!!.size, null)
        }
    }

    /**
     * Removes the listed markerIds from the group with the given clusterId and from allItems;
     * unknown groups or ids change nothing. When a group matches, the method returns without
     * redrawing and leaves that to removeClusters.
     */
    private fun removeClusterItems(data: Any?) {
        val cluster: Map<String, Any> = data as Map<String, Any>
        if (cluster["clusterId"] != null && cluster["markers"] != null) {
            val markerIds: List<Any> = cluster["markers"] as List<Any>
            if (markerIds.isEmpty()) {
                return
            }
            val clusterId: String = cluster["clusterId"] as String
            for (existedCluster in clusters) {
                if (clusterId == existedCluster.clusterId) {
                    for (markerData in markerIds) {
                        val data2: Map<String, Any> = markerData as Map<String, Any>
                        if (data2["markerId"] != null) {
                            val markerId: String = data2["markerId"] as String
                            removeItemFromCluster(markerId, existedCluster)
                            removeItemFromAll(markerId)
                        }
                    }
                    return
                }
            }
        }
        updateClusters(true)
    }

    /**
     * Reports whether zoom lies in a different band from lastZoom, then stores zoom. E.g. lastZoom
     * 11.5 and zoom 12.9 are both in the middle band, giving false; 12.9 followed by 13.2 crosses
     * 13 and gives true.
     */
    private fun hasZoomBandChanged(zoom: Float): Boolean {
        var hasChanged = true
        if (lastZoom >= 0f
            && ((lastZoom < zoomLowThreshold && zoom < zoomLowThreshold) ||
                    (lastZoom < zoomHighThreshold && lastZoom >= zoomLowThreshold && zoom < zoomHighThreshold && zoom >= zoomLowThreshold) ||
                    (lastZoom >= zoomHighThreshold && zoom >= zoomHighThreshold))
        ) {
            hasChanged = false
        }
        lastZoom = zoom

        return hasChanged
    }

    /**
     * Redraws only when forced or when the band changed since the last unforced call. With force
     * set the band check is skipped, so forced redraws do not update lastZoom; an empty group list
     * is still redrawn when forced, which removes all markers.
     */
    fun updateClusters(force: Boolean) {
        if (clusters.isEmpty() && !force) return

        // Without a map or camera the zoom counts as 11, the middle band.
        val zoom = map?.cameraPosition?.zoom ?: zoomLowThreshold

        if (force || hasZoomBandChanged(zoom)) {
            // Each redraw starts from an empty map and empty id lookups.
            clearMarkers()
            when (zoomLevelFor(zoom)) {
                ZoomLevel.FIRST -> {
                    drawClusters(clusters)
                }
                ZoomLevel.SECOND -> {
                    buildClusters()
                }
                ZoomLevel.THIRD -> {
                    drawMarkers()
                }
            }
        }
    }

    private fun clearMarkers() {
        // 移除地图上的所有标记
        for (markerService in markersById.values) {
            markerService.remove()
        }
        // Both lookups are emptied so that taps on removed markers no longer match.
        markersById.clear()
        markerIdToClusterId.clear()
    }

    private fun drawMarkers() {
        for (item in allItems) {
            // Each item needs markerId, icon and position, or the assertions throw; no count is
            // passed, so the marker shows just the icon, with the item title.
            addMarker(item.markerId!!, item.icon!!, item.position!!, null, item.title)
        }
    }

    private fun addMarker(
        id: String,
        icon: BitmapDescriptor,
        position: LatLng,
        clustersCount: Int?,
        title: String?
    ) {
        // An anchor at the horizontal centre and bottom edge puts the icon's bottom centre on
        // position.
        val markerOptions = MarkerOptions(position)
        markerOptions
            .anchor(0.5f, 1.0f)
            .icon(createClusterIcon(icon, clustersCount)).title(title)
        val marker: Marker? = map?.addMarker(markerOptions)
        if (marker != null) {
            // The drawn id is set on the marker and in both lookups, so onMarkerTap can map the
            // SDK id back and then find the marker by its drawn id.
            marker.contentDescription = id
            markersById[id] = marker
            markerIdToClusterId[marker.id] = id
        }
    }

    /**
     * Creates a marker bitmap that displays the original marker icon and, for a cluster,
     * the number of markers in it.
     */
    private fun createClusterIcon(icon: BitmapDescriptor, clustersCount: Int?): BitmapDescriptor {
        // A fresh view is inflated for each marker, so labels are not shared between icons.
        val marker =
            LayoutInflater.from(context).inflate(R.layout.cluster_marker, null)
        val clusterSizeText = marker.findViewById<TextView>(R.id.cluster_size)
        val clusterContainer = marker.findViewById<LinearLayout>(R.id.cluster_size_container)
        val clusterMarker = marker.findViewById<ImageView>(R.id.marker)
        val clusterMarkerTriangle = marker.findViewById<BlackInvertTriangle>(R.id.triangle)
        // If the font asset cannot be loaded, the exception is ignored and the layout's own
        // typeface stays.
        try {
            val typeNextTTRegular: Typeface = Typeface.createFromAsset(context.assets,
                "flutter_assets/packages/joy_ui/fonts/BMWTypeNextTT-Regular.ttf")
            clusterSizeText.typeface = typeNextTTRegular
        } catch (e: Exception) {
        }
        // Without a count, the label, its container and the triangle are hidden, leaving only the
        // icon.
        if (clustersCount == null) {
            clusterSizeText.visibility = View.GONE
            clusterContainer.visibility = View.GONE
            clusterMarkerTriangle.visibility = View.GONE
        } else {
            clusterSizeText.visibility = View.VISIBLE
            clusterContainer.visibility = View.VISIBLE
            clusterMarkerTriangle.visibility = View.VISIBLE
            clusterSizeText.text = clustersCount.toString()
        }
        clusterMarker.setImageBitmap(icon.getBitmap(context))
        // The composed view becomes the marker bitmap.
        return BitmapDescriptorFactory.fromView(marker)
    }

    /**
     * Appends item to the first cluster in list order that lies within clusterDistance and returns
     * that cluster; both positions must be non-null. Returns null when no cluster is close enough,
     * including for an empty list.
     */
    private fun findNearbyCluster(item: ClusterItem, newClusters: List<ClusterData>): ClusterData? {
        for (cluster in newClusters) {
            val clusterPosition: LatLng = cluster.position!!
            val position: LatLng = item.position!!
            val distanceInMeters: Double = CircleArgsParser.distanceBetween(position, clusterPosition)

            if (distanceInMeters < clusterDistance) {
                val tempItems: MutableList<ClusterItem> = cluster.items!!
                tempItems.add(item)
                cluster.items = tempItems
                return cluster
            }
        }
        return null
    }

    /**
     * An explicit zoom wins, then the camera zoom, then 11. E.g. 10.9 gives FIRST, 11 and 12.99
     * give SECOND, and 13 gives THIRD.
     */
    private fun zoomLevelFor(zoom: Float?): ZoomLevel {
        val z = zoom ?: map?.cameraPosition?.zoom ?: zoomLowThreshold
        return if (z < zoomLowThreshold) {
            ZoomLevel.FIRST
        } else if (z >= zoomHighThreshold) {
            ZoomLevel.THIRD
        } else {
            ZoomLevel.SECOND
        }
    }

    /**
     * Removes only the first item with this markerId; stopping right after the removal avoids
     * changing the list while it is still being iterated.
     */
    private fun removeItemFromCluster(markerId: String, cluster: ClusterData) {
        val clusteredItems: List<ClusterItem> = cluster.items ?: emptyList()
        for (item in clusteredItems) {
            if (item.markerId.equals(markerId)) {
                cluster.items?.remove(item)
                break
            }
        }
    }

    /**
     * Same rule as removeItemFromCluster: only the first match leaves allItems, and the loop stops
     * straight after the removal.
     */
    private fun removeItemFromAll(markerId: String) {
        for (item in allItems) {
            if (markerId == item.markerId) {
                allItems.remove(item)
                break
            }
        }
    }
}
