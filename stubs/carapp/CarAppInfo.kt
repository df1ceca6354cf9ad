// Stand-in for the car-app SDK's app description (Android-for-Android head units): the compatibility an app declares.
package carapp

class CarAppInfo {
    enum class AppCompatibility
}
