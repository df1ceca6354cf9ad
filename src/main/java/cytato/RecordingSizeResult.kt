package cytato

/**
 * The sizes of the running recording's files, the ones that are zipped for the user, in bytes.
 */
data class RecordingSizeResult(val filesToZip: List<Long>)
