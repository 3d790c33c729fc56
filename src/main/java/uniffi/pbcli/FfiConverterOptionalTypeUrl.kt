package uniffi.pbcli

/**
 * A Url crosses the FFI as its text, so an optional one has the layout of an optional string.
 */
public object FfiConverterOptionalTypeUrl : FfiConverterRustBuffer<String?> by FfiConverterOptionalString
