package viewmodel

import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Parameters holder that starts with the values of the provided parameters (or none) and keeps the
 * [CreationExtras] it was created with.
 */
public class ExtrasListViewModel internal constructor(
    parametersProvider: (() -> eb0.a_2)?,
    private val extras: CreationExtras,
) : eb0.a_2(parametersProvider?.invoke()?.b()?.toMutableList() ?: mutableListOf())
