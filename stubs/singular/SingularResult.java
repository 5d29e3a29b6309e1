// Stand-in for Singular's deep link result.
package singular;

public final class SingularResult {
}
