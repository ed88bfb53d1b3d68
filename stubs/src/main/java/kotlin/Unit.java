// Stand-in for the Kotlin standard library type kotlin.Unit, named by Scala code that implements host Kotlin lambdas.
package kotlin;

public final class Unit {
  public static final Unit INSTANCE = new Unit();

  private Unit() {
  }
}
