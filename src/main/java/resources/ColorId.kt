package resources

/** The widgets' colour resources: src/main/res/values/widget_colors.xml. */
typealias ColorId = R.color
