/*
 * Represents a width-to-height ratio that is always reduced to lowest terms and shared through a
 * two-level cache keyed by width, then by height. get is the only creator, so equal ratios resolve
 * to the same instance. Ratios parcel as two ints and are rebuilt through get. Comparison orders
 * ratios by their float value.
 */
package xin.lsxjh.camera;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

/**
 *
 * 像素纵横比 明明就是宽高比
 *
 * Immutable class for describing proportional relationship between width and height.
 */
public class AspectRatio implements Parcelable,Comparable {
    /**
     * The outer array is keyed by reduced width and the inner arrays by reduced height. Entries
     * are added and never removed.
     */
    private static final SparseArray<SparseArray<AspectRatio>> ratioCache = new SparseArray<>(16);
    public static final Parcelable.Creator<AspectRatio> CREATOR = new Parcelable.Creator<AspectRatio>() {
        @Override
        public AspectRatio createFromParcel(Parcel parcel) {
            return readFromParcel(parcel);
        }

        @Override
        public AspectRatio[] newArray(int size) {
            return newArrayOf(size);
        }

        public AspectRatio readFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so width is read before height, matching
            // writeToParcel.
            return AspectRatio.get(parcel.readInt(), parcel.readInt());
        }

        public AspectRatio[] newArrayOf(int size) {
            return new AspectRatio[size];
        }
    };
    private final int width;
    private final int height;

    @Override
    public int compareTo(Object object) {
        // Throws ClassCastException for anything that is not an AspectRatio.
        return compareRatio((AspectRatio) object);
    }

    /**
     * @param width 宽度
     * @param height 高度
     */
    private AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * @param object 对象
     * @return 宽高比例相等返回true
     */
    public boolean equals(Object object) {
        boolean result = false;
        if (object == null) {
            return false;
        } else if (this == object) {
            return true;
        } else {
            if (object instanceof AspectRatio) {
                AspectRatio other = (AspectRatio) object;
                // Since get stores reduced values, 6:9 and 2:3 both hold 2:3 and compare equal.
                if (this.width == other.width && this.height == other.height) {
                    result = true;
                }
            }

            return result;
        }
    }

    /**
     * @return 返回格式为 (宽度:高度)
     */
    public String toString() {
        return this.width + ":" + this.height;
    }

    //宽高比值
    public float getRatio() {
        // Float division, so 16:9 gives about 1.778.
        return (float) this.width / (float) this.height;
    }

    public int hashCode() {
        // Rotates width by 16 bits and XORs in height. For 2:3 this is (2<<16)^3 = 131075.
        return this.height ^ (this.width << 16 | this.width >>> 16);
    }

    /**
     * 比较自己相对于传入的宽度和高度比 是都大
     *
     * @param object 是要比较的对象
     * @return 相等返回0
     * 如果调用方的像素纵横比较大，则返回 1 ，
     * 如果调用方的较小，则返回 -1 。
     */
    public int compareRatio(AspectRatio object) {
        if (this.equals(object)) {
            return 0;
        } else {
            // Unequal ratios give 1 or -1 from the sign of the float difference. For 16:9 against
            // 4:3, 1.778 - 1.333 > 0 gives 1.
            return this.getRatio() - object.getRatio() > 0 ? 1 : -1;
        }
    }

    /**
     * @param width 宽度
     * @param height 高度
     * @return 获取两者比例
     * 比如6:9，12:18 结果会返回最简比例：2:3
     */
    public static AspectRatio get(int width, int height) {
        // For 6:9 the divisor is 3, giving 2:3.
        int divisor = gcd(width, height);
        width /= divisor;
        height /= divisor;
        SparseArray heightCache = ratioCache.get(width);
        // The first ratio for a width creates that width's inner array. Later calls reuse it and
        // only add a missing height.
        if (heightCache == null) {
            AspectRatio created = new AspectRatio(width, height);
            heightCache = new SparseArray();
            heightCache.put(height, created);
            ratioCache.put(width, heightCache);
            return created;
        } else {
            AspectRatio cached = (AspectRatio) heightCache.get(height);
            if (cached == null) {
                cached = new AspectRatio(width, height);
                heightCache.put(height, cached);
            }

            return cached;
        }
    }

    private static int gcd(int x, int y) {
        // Euclid's algorithm. gcd(6,9): remainders 6, 3, then 0, ending with x = 3.
        while (y != 0) {
            int remainder = x % y;
            x = y;
            y = remainder;
        }

        return x;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
    }

    public int describeContents() {
        return 0;
    }
}
