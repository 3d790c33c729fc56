/*
 * Declares destroy, through which a native handle is released early.
 */
package uniffi.pbcli

/**
 * An object that holds a native handle and can release it before it is collected.
 */
interface Disposable {
    fun destroy()
}
