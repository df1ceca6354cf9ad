/*
 * Declares one query that lists the WidgetType of each placed widget.
 */
package app.widget10

import com.torvatec.native_extension_flutter_plugin.src.model.WidgetType

interface WidgetTypeProvider {
        fun getWidgetTypes(): List<WidgetType>
    }
