/*
 * Checks RendererConfig.create. A missing argument fails with the key's name, and a missing model
 * file fails with its full path. An executionPath that points at an empty folder is replaced by
 * the default passed as the first argument.
 */
package app.renderer

import errors2.MessageException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

class RendererConfigTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun missingArgumentsAndFilesFailAndAnEmptyExecutionPathFallsBack() {
        val ego = folder.newFolder("ego")
        File(ego, "carModel").mkdirs()
        File(ego, "calibrationMasks/ri").mkdirs()
        File(ego, "EgoCarSettings.xml").writeText("<settings/>")
        // With isLeftSteering false, the mask path resolves to calibrationMasks/ri, the only mask
        // folder created.
        val args = mapOf("isLeftSteering" to false, "egoCarModelName" to "G70", "egoCarModelPath" to ego.path,
            "modelFileName" to "car.ramses", "executionPath" to folder.newFolder("empty").path)

        assertEquals("expecting argument: egoCarModelName",
            assertThrows(MessageException::class.java) { RendererConfig.create("/default", args - "egoCarModelName") }.message)
        assertEquals("File/Directory does not exist: ${ego.path}/carModel/car.ramses",
            assertThrows(MessageException::class.java) { RendererConfig.create("/default", args) }.message)

        // Once the model file exists, the same arguments succeed.
        File(ego, "carModel/car.ramses").writeText("scene")
        val config = RendererConfig.create("/default", args)
        assertEquals("/default", config.executionPath)
        assertEquals("${ego.path}/calibrationMasks/ri", config.resolveCalibrationMaskPath())
    }
}
