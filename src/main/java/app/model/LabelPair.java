/*
 * Immutable pair of two strings. The getters return exactly the values given to the constructor,
 * in the same order.
 */
package app.model;

public class LabelPair {

    private String first;
    private String second;

    public LabelPair(String firstValue, String secondValue) {
        first = firstValue;
        second = secondValue;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
