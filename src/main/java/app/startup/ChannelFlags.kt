/*
 * Derives distribution-channel flags from a fixed flavor string and process flags from the current
 * process name, each computed lazily once and exposed through the is functions.
 */
package app.startup

import android.app.Application

object ChannelFlags {
    /**
     * With this value, china and mini are true, while hongkong, universal China and development
     * are false because none of their prefix or suffix tests match.
     */
    private const val FLAVOR = "minichinaappstore"

    fun isChinaChannel() = chinaChannel
    fun isHongKongChannel() = hongkongChannel
    fun isMiniChannel() = miniChannel
    fun isUniversalChinaChannel() = universalChinaChannel
    fun isQuameviaProcess() = quameviaProcess
    fun isChildProcess() = childProcess

    fun isDevelopmentChannel() = developmentChannel

    private val chinaChannel: Boolean by lazy {
        FLAVOR.contains("china")
    }

    private val hongkongChannel: Boolean by lazy {
        FLAVOR.contains("hongkong")
    }

    private val northAmericaChannel: Boolean by lazy {
        FLAVOR.contains("northamerica")
    }

    private val universalChinaChannel: Boolean by lazy {
        FLAVOR.endsWith("universalchina") || FLAVOR.endsWith("miniuniversal")
    }

    private val universalRowChannel: Boolean by lazy {
        FLAVOR.contains("universalrow")
    }

    private val miniChannel: Boolean by lazy {
        FLAVOR.contains("mini")
    }

    private val developmentChannel: Boolean by lazy {
        FLAVOR.startsWith("development") || FLAVOR.startsWith("integration") || FLAVOR.endsWith("universal") || FLAVOR.endsWith("miniuniversal")
    }

    private val childProcess: Boolean by lazy {
        // A null process name becomes empty, which gives false. A name containing a colon marks a
        // secondary process, so isQuameviaProcess being true implies this is true as well.
        Application.getProcessName().orEmpty().contains(":")
    }

    private val quameviaProcess: Boolean by lazy {
        Application.getProcessName().orEmpty().contains(":com.criticalblue.approovsdk")
    }

}
