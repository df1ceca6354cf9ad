package model

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

/** One marker of a cluster, as Flutter sent it. */
class ClusterItem {
    var markerId: String? = null
    var icon: BitmapDescriptor? = null
    var title: String? = null
    var position: LatLng? = null
    var zIndex: Int = 0
}
