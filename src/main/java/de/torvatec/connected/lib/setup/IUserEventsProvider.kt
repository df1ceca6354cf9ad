package de.torvatec.connected.lib.setup

/**
 * Where the library's user events come from; the module hands one to the component.
 */
interface IUserEventsProvider
