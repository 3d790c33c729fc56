/*
 * Abstracts the cleaner that frees native objects, here backed by java.lang.ref.Cleaner.
 */
package uniffi.pbcli

import java.lang.ref.Cleaner

/**
 * Runs a clean-up task once its object is unreachable, or earlier through Cleanable.clean().
 */
interface UniffiCleaner {
    interface Cleanable {
        fun clean()
    }

    fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable

    companion object {
        fun create(): UniffiCleaner = JavaLangRefCleaner()
    }
}

internal class JavaLangRefCleanable(val cleanable: Cleaner.Cleanable) : UniffiCleaner.Cleanable {
    /**
     * Forwards to the Java Cleanable, which runs its task at most once however often clean is
     * called.
     */
    override fun clean() = cleanable.clean()
}
