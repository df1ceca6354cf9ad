/*
 * Lays out the widget's content as a full-size, centered Column holding one Box of width by height
 * dp. Inside that Box, DeepLinkCard draws the optional start image, the main image and the
 * optional end image. showErrorText is layered on top only when errorText is non-null. Both calls
 * get the same responsiveSize, width and height, so the error overlay matches the card's area.
 */
package app.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.layout.*
import app.glance.showErrorText
import app.res.ResourceIds

/**
 * 绘制完整的内容布局
 * 
 * @param responsiveSize 响应式尺寸函数
 * @param errorText 错误文本（如果有错误）
 * @param errorIcon 错误图标
 * @param startImage 左侧垂直图片（可选）
 * @param mainImage 中间主图片
 * @param endImage 右侧竖排图片（可选）
 * @param height 高度
 * @param width 宽度
 * @param deepLink 深度链接
 */
@Composable
fun drawContent(
    responsiveSize:(Int)-> Float,
    errorText: String?,
    errorIcon: ByteArray?,
    startImage: ByteArray? = null,
    mainImage: ByteArray?,
    endImage: ByteArray? = null,
    height: Float,
    width: Float,
    deepLink: String
) {
    // Fills the whole widget and centers the fixed-size box both ways, so any leftover space is
    // split evenly around it.
    Column(
        modifier = GlanceModifier.fillMaxSize(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalAlignment = Alignment.CenterHorizontally
    ){
        // A Glance Box stacks its children, so the error text added after the card is drawn over
        // it, not beside it.
        Box(
            modifier = GlanceModifier.width(width.dp).height(height.dp),
            content = {
                DeepLinkCard(
                    responsiveSize,
                    startImage,
                    mainImage,
                    endImage,
                    height,
                    width,
                    deepLink
                )
                // 绘制错误提示文本
                if (errorText != null) {
                    // errorIcon is passed along as received, whether or not it is null.
                    showErrorText(
                        responsiveSize,
                        errorText,
                        errorIcon,
                        ResourceIds.errorFont,
                        width,
                        height
                    )
                }
            }
        )
    }
}
