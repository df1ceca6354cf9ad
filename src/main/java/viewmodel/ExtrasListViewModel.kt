package viewmodel

import androidx.lifecycle.viewmodel.CreationExtras
import di.parameters.ParametersHolder

/**
 * Parameters holder that starts with the values of the provided parameters (or none) and keeps the
 * [CreationExtras] it was created with.
 */
public class ExtrasListViewModel internal constructor(
    parametersProvider: (() -> ParametersHolder)?,
    private val extras: CreationExtras,
) : ParametersHolder(parametersProvider?.invoke()?.getValues()?.toMutableList() ?: mutableListOf())
