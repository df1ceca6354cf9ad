/*
 * Reports which BuildEnvironment the running app belongs to.
 */
package app.widget10

interface EnvironmentProvider {
    fun getEnvironment(): BuildEnvironment
}
