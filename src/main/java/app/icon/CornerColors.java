/*
 * Value holder for four corner colors, with field-by-field equality and a 31-based hash. Equal
 * color sets therefore compare and hash alike. The bottom-right color is a public non-final field,
 * so assigning it changes later `equals` and `hashCode` results.
 */
package app.icon;

public class CornerColors {

    public final int topLeft;
    public final int bottomLeft;
    public final int topRight;

    public int mBottomRight;

    public CornerColors(int topLeft, int bottomLeft, int topRight, int bottomRight) {
        this.topLeft = topLeft;
        this.bottomLeft = bottomLeft;
        this.topRight = topRight;
        mBottomRight = bottomRight;
    }
    // Set bits in mask replace the matching argument with its default
    public CornerColors(int topLeft, int bottomLeft, int topRight, int bottomRight, int mask) {
        // Only bits 2, 4 and 8 are read, and order matters: bit 8 copies `bottomLeft` after bit 2
        // may already have replaced it. So mask 10 gives bottomRight equal to topLeft, and mask 14
        // gives all four equal to topLeft.
        if ((mask&2)!=0) {
            bottomLeft = topLeft;
        }
        if ((mask&4)!=0) {
            topRight = topLeft;
        }
        if ((mask&8)!=0) {
            bottomRight = bottomLeft;
        }
        this.topLeft = topLeft;
        this.bottomLeft = bottomLeft;
        this.topRight = topRight;
        mBottomRight = bottomRight;
    }


    @Override
    public boolean equals(Object other) {
        // Compares the four ints in fixed order and stops at the first mismatch; a null or
        // non-`CornerColors` argument gives false.
        if (this==other) return true;
        if (!(other instanceof CornerColors)) return false;
        int temp = this.topLeft;
        int i = ((CornerColors) other).topLeft;
        if (!(temp==i)) return false;
        temp = this.bottomLeft;
        i = ((CornerColors) other).bottomLeft;
        if (!(temp==i)) return false;
        temp = this.topRight;
        i = ((CornerColors) other).topRight;
        if (!(temp==i)) return false;
        temp = this.mBottomRight;
        i = ((CornerColors) other).mBottomRight;
        if (!(temp==i)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Computes ((topLeft*31 + bottomLeft)*31 + topRight)*31 + bottomRight in int arithmetic,
        // which wraps silently on overflow.
        int result = this.topLeft * 31 + this.bottomLeft;
        result *= 31;
        result += this.topRight;
        result *= 31;
        result += this.mBottomRight;
        return result;
    }

    @Override
    public String toString() {
        return "CornerColors(topLeft=" + this.topLeft + ", bottomLeft=" + this.bottomLeft + ", topRight=" + this.topRight + ", mBottomRight=" + this.mBottomRight + ")";
    }
}
