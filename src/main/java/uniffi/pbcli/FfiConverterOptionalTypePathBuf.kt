package uniffi.pbcli

/**
 * A PathBuf crosses the FFI as its text, so an optional one has the layout of an optional string.
 */
public object FfiConverterOptionalTypePathBuf : FfiConverterRustBuffer<String?> by FfiConverterOptionalString
