package app.vehicle

/** Drive trains with a battery that charges from the grid, whose range the charging plan shows. */
fun PowertrainType.isElectrified(): Boolean =
    this == PowertrainType.Electric || this == PowertrainType.ElectricWithRangeExtender || this == PowertrainType.PluginHybrid
