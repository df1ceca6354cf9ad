// Stands in for the app-monitoring SDK's kinds of user action.
package core

enum class UserActionType { REFRESH }
