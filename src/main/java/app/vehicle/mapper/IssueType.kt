/*
 * Closed set of issue types (defect, wear or unknown), each a singleton whose toString returns a
 * fixed label.
 */
package app.vehicle.mapper

sealed interface IssueType {

    data object DefectType: IssueType {
        override fun toString(): String = "Defect"
    }

    data object WearType: IssueType {
        override fun toString(): String = "Wear"
    }

    data object UnknownIssueType:IssueType {
        override fun toString(): String = "Unknown"
    }
}
