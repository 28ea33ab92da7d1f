/*
 * Pairs a corner size with a `CornerFamily` and compares by both, so two specs with equal size and
 * family are interchangeable. `IconShape` reads one spec per corner.
 */
package app.icon;

import androidx.annotation.Nullable;

public class CornerSpec {


    public static final CornerFactory FACTORY = new CornerFactory();
    private static final CornerSpec DEFAULT = new CornerSpec(25, CornerFamily.ROUND);
    private final CornerFamily family;
    private final int size;

    public CornerSpec(int size, CornerFamily family) {
        this.size = size;
        this.family = family;

    }

    public CornerFamily getFamily() {
        return this.family;
    }

    public int getSize() {
        return this.size;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof CornerSpec)) return false;
        if (((CornerSpec) other).size != this.size) return false;
        if (((CornerSpec) other).family != this.family) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is 31*size plus the family's hash, or plus 0 for a null family. `equals`
        // compares the enum by identity, which agrees with that hash.
        int sizeCode = this.size * 31;
        CornerFamily familyCode = this.family;
        int result =  familyCode != null ? familyCode.hashCode() : 0;
        return sizeCode + result;
    }
}
