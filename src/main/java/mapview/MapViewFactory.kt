/*
 * Creates one TencentMapController per Flutter platform-view request, giving it the messenger and
 * host lifecycle and initializing it from the decoded creation arguments. Only the most recent
 * controller is kept, so dispatchLifecycle reaches that view alone and does nothing before the
 * first create.
 */
package mapview

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.fenmetix.tencent.map.TencentMapController
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * 腾讯地图视图工厂
 */
class MapViewFactory(
    private val binaryMessenger: BinaryMessenger,
    private val lifecycle: Lifecycle
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    
    private var mapController: TencentMapController? = null
    
    /**
     * 分发生命周期事件到地图控制器
     */
    fun dispatchLifecycle(state: LifecycleEvent) {
        mapController?.dispatchLifecycleEvent(state)
    }
    
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        @Suppress("UNCHECKED_CAST")
        val creationParams = args as Map<String, Any>
        val controller = TencentMapController(viewId, context, binaryMessenger, lifecycle)
        mapController = controller
        controller.initialize(creationParams)
        return controller
    }
}
