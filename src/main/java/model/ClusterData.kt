package model

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

/** A group of cluster items drawn as one marker with their count. */
class ClusterData {
    var clusterId: String? = null
    var position: LatLng? = null
    var icon: BitmapDescriptor? = null
    var items: MutableList<ClusterItem>? = null
}
