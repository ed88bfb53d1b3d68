// Stand-in for the Kotlin standard library type kotlin.jvm.functions.Function1, the host's Kotlin lambda type.
package kotlin.jvm.functions;

public interface Function1<P1, R> {
  R invoke(P1 p1);
}
