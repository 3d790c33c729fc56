/*
 * Interface whose only member is a shared, stateless Companion singleton.
 */
package uniffi.pbcli;

public interface PostCommentResponseInterface {
    final Companion INSTANCE = Companion.INSTANCE;

    public static final class Companion {
        static final Companion INSTANCE = new Companion();
        /**
         * Private constructor leaves INSTANCE as the sole Companion.
         */
        private Companion() {}
    }
}
