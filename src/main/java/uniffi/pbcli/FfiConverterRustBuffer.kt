/*
 * Supplies lift and lower for converters whose values travel inside a RustBuffer, routing both
 * directions through liftFromRustBuffer and lowerIntoRustBuffer.
 */
package uniffi.pbcli

public interface FfiConverterRustBuffer<KotlinType>: FfiConverter<KotlinType, RustBuffer.ByValue> {
    override fun lift(value: RustBuffer.ByValue): KotlinType {
        return liftFromRustBuffer(value)
    }
    override fun lower(value: KotlinType): RustBuffer.ByValue {
        return lowerIntoRustBuffer(value)
    }
}
