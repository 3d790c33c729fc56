/*
 * Holds the options as a mutable data class, so equality, copy and toString cover every field
 * listed here. Only url and format lack defaults and must be passed; a null url is still allowed.
 */
package uniffi.pbcli

data class Opts (
    var `url`: kotlin.String?, 
    var `host`: kotlin.String? = null, 
    var `format`: PasteFormat, 
    var `expire`: kotlin.String = "1week", 
    var `sizeLimit`: kotlin.ULong? = null, 
    var `json`: kotlin.Boolean = false, 
    var `burn`: kotlin.Boolean = false, 
    var `discussion`: kotlin.Boolean = false, 
    var `download`: kotlin.String? = null, 
    var `overwrite`: kotlin.Boolean = false, 
    var `upload`: kotlin.String? = null, 
    var `password`: kotlin.String? = null, 
    var `oidcTokenUrl`: kotlin.String? = null, 
    var `oidcClientId`: kotlin.String? = null, 
    var `oidcUsername`: kotlin.String? = null, 
    var `oidcPassword`: kotlin.String? = null
) {
    /**
     * The empty companion object lets other code attach extension functions to Opts.
     */
    companion object
}
