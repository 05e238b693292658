/*
 * Lists five count kinds, each holding a fixed numeric value, 0 to 4 in declared order, returned
 * by getValue.
 */
package unnamed;

public enum DexCountType
{
    DEX_FILES(0L),
    EXTRA_DESCRIPTORS(1L),
    CLASSES(2L),
    METHODS(3L),
    AGGREGATION_COUNT(4L);

    public final long value;

    private DexCountType(final long value)
    {

        this.value = value;
    }

    public long getValue()
    {

        return this.value;
    }
}
