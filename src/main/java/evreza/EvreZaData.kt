package evreza

/** The digital key data that the vehicle connection providers watch. */
typealias EvreZaData = syrivan.EvreZaData
