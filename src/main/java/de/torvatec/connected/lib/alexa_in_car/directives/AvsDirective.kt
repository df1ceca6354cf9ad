/*
 * isPreparing reads the preparing flag of the directive's payload id.
 */
package de.torvatec.connected.lib.alexa_in_car.directives

interface AvsDirective {
    val directivePayloadId: DirectivePayloadId

    val isPreparing: Boolean get() = directivePayloadId.preparing
}
