// Stand-in for Singular's deep link callback.
package singular;

public interface SingularCallback {
    void onResult(SingularResult singularResult);
}
