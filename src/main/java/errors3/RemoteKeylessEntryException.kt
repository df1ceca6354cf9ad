package errors3

/**
 * A remote keyless entry call that the manager could not carry out.
 */
class RemoteKeylessEntryException(description: String = "") : DescribedException(description)
