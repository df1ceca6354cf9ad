package app.di
object ServiceContainer {
    val broadcaster: app.logging2.WidgetLogger get() = TODO()
    val imageService: com.torvatec.native_extension_flutter_plugin.src.service.widget.image.ImageService get() = TODO()
}
