/*
 * Four build environment constants with no behavior of their own.
 */
package app.widget10

enum class BuildEnvironment {
    DEV,
    INT,
    PROD,
    STORE
}
