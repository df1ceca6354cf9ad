package typekey

/**
 * Names one of several definitions of the same type; keys such as [TypeKey] compare by their own value.
 */
interface Qualifier
