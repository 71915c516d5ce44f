package util;

/**
 * Three reusable values. A controller fills (channel index, value, fade time) and a fixture
 * (universe, address, value) for LedBinding.sendValues.
 */
public class Triple<A, B, C> {
    private A first;
    private B second;
    private C third;

    public Triple(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    public C getThird() {
        return third;
    }

    public void setFirst(A first) {
        this.first = first;
    }

    public void setSecond(B second) {
        this.second = second;
    }

    public void setThird(C third) {
        this.third = third;
    }

    public void setUniverse(A universe) {
        first = universe;
    }

    public void setAddress(B address) {
        second = address;
    }

    public void setValue(C value) {
        third = value;
    }
}
