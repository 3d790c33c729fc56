/*
 * Stateless singleton with no members, usable as a unique marker value.
 */
package uniffi.pbcli

object NoPointer
